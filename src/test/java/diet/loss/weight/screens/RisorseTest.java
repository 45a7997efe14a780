package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.assertArrayEquals;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;

/** What a screen loads is given back when the player leaves it: textures, and batches (each compiles its own shader). */
public class RisorseTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	private static int[] risorse() {
		// Counts of managed textures and shader programs, compared before and after each level.
		return sulThread(() -> new int[] { Texture.getNumManagedTextures(), ShaderProgram.getNumManagedShaderPrograms() });
	}

	/** Shows the level as the game does, lets its round start, and goes back to the menu. */
	private static void giocaEdEsci(Callable<GameScreen> livello) {
		GameScreen l = sulThread(() -> {
			GameScreen screen = livello.call();
			// init comes before setScreen, in the order the game uses.
			screen.init();
			MyGdxGame.istanza.setScreen(screen);
			return screen;
		});
		pausa(2);
		esci(l);
	}

	@Test
	public void levelsLeftForTheMenuGiveBackWhatTheyLoaded() {
		alMenu();
		giocaEdEsci(() -> EnumScreen.getScreen(3)); // what earlier tests left is freed by now
		int[] prima = risorse();
		for (int n : new int[] { 3, 13, 19, 22 }) {
			giocaEdEsci(() -> EnumScreen.getScreen(n));
			assertArrayEquals("level " + n, prima, risorse());
		}
		giocaEdEsci(FoglieCadentiScreen::getInstance);
		assertArrayEquals("FoglieCadenti", prima, risorse());
	}

	@Test
	public void theDoorsLoadNoTexture() {
		int[] prima = risorse();
		sulThread(() -> {
			Stage stage = new Stage(new StretchViewport(480, 800), new PolygonSpriteBatch());
			Common.apriPortaInizale(stage, new TweenManager(), null);
			Common.chiudiPortaInizale(null, stage, new TweenManager(), null, null);
			stage.dispose();
			((PolygonSpriteBatch) stage.getBatch()).dispose();
		});
		assertArrayEquals(prima, risorse());
	}
}
