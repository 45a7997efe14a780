/*
 * Opens the level-selection screen and the levels reached only through `EnumScreen` (10, 13, 16,
 * 26). It checks that a tapped number opens its level and that each of these levels runs. It also
 * checks level details: balloons within the width, position reset on re-entry, and a wrong answer
 * ending a round. `@After` returns to the menu after each test.
 */
package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import diet.loss.weight.MyGdxGame;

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
			// Number -1 yields the selection screen, as the next assertion checks.
			GameScreen screen = EnumScreen.getScreen(-1);
			MyGdxGame.istanza.setScreen(screen);
			return screen;
		});
		assertTrue(selezione instanceof SelectionScreen);
		// Labels are indexed from 0, so index 20 shows "21", the Tris level.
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
			// After 1.5 s the level must still be the current screen.
			pausa(1.5f);
			attendi("level " + n + " running", 5, () -> schermo() == livello);
			esci(livello);
		}
	}

	@Test
	public void colpisciNascosti_everyBalloonIsInView() {
		ColpisciNascostiScreen c = apriLivello(10);
		for (int i = 0; i < 6; i++) {
			int k = i;
			assertTrue("balloon " + i, sulThread(() -> c.palloncini.get(k).getX() + c.palloncini.get(k).getWidth() <= 480));
		}
		esci(c);
	}

	@Test
	public void equilibrio_aSecondEntryStartsLevel() {
		EquilibrioScreen e = apriLivello(13);
		// The test waits for the girl to tilt so that a non-zero `posizione` is left behind.
		// Re-entry through `init` must bring it back to 0.
		attendi("the girl tilting", 10, () -> Math.abs(e.posizione) > 5);
		esci(e);
		assertEquals(0, sulThread(() -> {
			e.init();
			MyGdxGame.istanza.setScreen(e);
			return e.posizione;
		}), 0);
		esci(e);
	}

	// Facce: the button of the colour with fewer faces is wrong, and it ends the round.
	@Test
	public void facce_aWrongButtonEndsTheRound() {
		FacceScreen f = apriLivello(26);
		int sbagliato = -1;
		while (sbagliato < 0) {
			attendi("a round", 20, () -> !f.fine && f.bottoni[1].getStage() == f.stage);
			// A tie gives -1. Otherwise fewer blondes means button 0, and `invertito` swaps it:
			// with 2 blondes, 4 brunettes and `invertito` false, the result is 0; with `invertito`
			// true, it is 1.
			sbagliato = sulThread(() -> f.contBionde == f.contBrune ? -1 : (f.contBionde < f.contBrune) ^ f.invertito ? 0 : 1);
			if (sbagliato < 0) {
				// On a tie the test taps button 0 and waits for that round to end.
				toccaAttore(() -> f.bottoni[0]); // a tie: either button is right
				attendi("the next round", 10, () -> f.fine);
			}
		}
		int giusto = 1 - sbagliato, contatore = sulThread(() -> f.contatore);
		toccaAttore(() -> f.bottoni[1 - giusto]);
		assertTrue(sulThread(() -> f.fine && f.out.isVisible()));
		// A later right answer must not raise `contatore` once the round has ended.
		toccaAttore(() -> f.bottoni[giusto]);
		pausa(1);
		assertEquals(contatore, (int) sulThread(() -> f.contatore));
		esci(f);
	}
}
