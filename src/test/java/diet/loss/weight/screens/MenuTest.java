package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.BeforeClass;
import org.junit.Test;

import diet.loss.weight.MyGdxGame;

public class MenuTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	@Test
	public void loadingEndsOnTheMenuWithEveryAsset() {
		AssetManager assets = MyGdxGame.istanza.assets;
		assertEquals(1f, assets.getProgress(), 0);
		assertTrue(assets.isLoaded("data/okay.png"));
		assertTrue(schermo() instanceof MenuScreen);
	}
}
