package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;

public class SelectionTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	@After
	public void menu() {
		alMenu();
	}

	@Test
	public void aTapOnANumberOpensThatLevel() {
		GameScreen selezione = sulThread(() -> {
			GameScreen screen = EnumScreen.getScreen(-1);
			MyGdxGame.istanza.setScreen(screen);
			return screen;
		});
		assertTrue(selezione instanceof SelectionScreen);
		Label numero = ((SelectionScreen) selezione).numeri[20];
		assertEquals("21", sulThread(() -> numero.getText().toString()));
		Vector2 centro = sulThread(() -> numero.localToStageCoordinates(new Vector2(numero.getWidth() / 2, numero.getHeight() / 2)));
		tocca(centro.x, centro.y);
		attendi("Tris", 10, () -> schermo() instanceof TrisScreen);
	}

	/** The levels only EnumScreen offers are unfinished; they open and run as their code is. */
	@Test
	public void theLevelsOnlyTheSelectionOffersOpen() {
		for (int n : new int[] { 10, 13, 16, 26 }) {
			GameScreen livello = apriLivello(n);
			pausa(1.5f);
			attendi("level " + n + " running", 5, () -> schermo() == livello);
			sulThread(() -> Common.showMenuScreen(livello));
			attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
			pausa(1);
		}
	}
}
