/*
 * Drives IntermezzoScreen through mostra, where each setScreen call counts as one level's end, won
 * or lost by errore. The tests check the score and the best score, the handler calls for scores
 * and achievements, the four lives and game over, and the difficulty steps with their music. Every
 * test starts on the menu signed in, with sound on, a best of 5 and a freshly initialised
 * intermission, which is reset again afterwards.
 */
package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;

/** The intermission between levels, shown as a level's door close shows it. */
public class IntermezzoTest {

	/**
	 * One shared instance; init() between tests resets its counters.
	 */
	static IntermezzoScreen intermezzo;

	@BeforeClass
	public static void start() {
		avvia();
		intermezzo = IntermezzoScreen.getInstance();
	}

	@Before
	public void nuovaPartita() {
		alMenu();
		registro.signedIn = true;
		registro.chiamate.clear();
		sulThread(() -> {
			Common.setSound(true);
			// A stored best of 5 means only scores above 5 are reported: "score 5" never appears,
			// but 6 through 10 do.
			Common.setMax(5);
			intermezzo.init();
		});
	}

	@After
	public void finePartita() {
		alMenu();
		sulThread(intermezzo::init);
	}

	private static void mostra(boolean errore, int volte) {
		for (int i = 0; i < volte; i++) {
			sulThread(() -> {
				// errore true marks the level as lost.
				intermezzo.errore = errore;
				MyGdxGame.istanza.setScreen(intermezzo);
			});
		}
	}

	@Test
	public void wonLevelsAddPointsKeepTheBestAndUnlockAchievements() {
		// Five wins give a score of 5, equal to the best, so nothing is reported. Five more reach
		// 10, unlocking achievement 1 but not 2. Lives stay at 4 with no losses.
		mostra(false, 5);
		assertEquals(5, (int) campo(intermezzo, "punteggio"));
		assertEquals(5, (int) sulThread(Common::getMax));
		assertFalse(registro.chiamate.contains("score 5"));
		mostra(false, 5);
		assertEquals(10, (int) sulThread(Common::getMax));
		assertTrue(registro.chiamate.contains("score 6"));
		assertTrue(registro.chiamate.contains("score 10"));
		assertTrue(registro.chiamate.contains("unlock 1"));
		assertFalse(registro.chiamate.contains("unlock 2"));
		assertEquals(4, (int) campo(intermezzo, "numVite"));
	}

	@Test
	public void signedOutNothingReachesTheHandler() {
		// Signed out, the best of 10 is still saved, but the handler gets no calls at all.
		registro.signedIn = false;
		mostra(false, 10);
		assertEquals(10, (int) sulThread(Common::getMax));
		assertTrue(registro.chiamate.toString(), registro.chiamate.isEmpty());
	}

	@Test
	public void theFourthLossIsGameOverAndATapReturnsToTheMenu() {
		// Three losses take the lives from 4 to 1 without game over; the fourth sets fine. A tap
		// then returns to the menu, and lives are back to 4.
		mostra(true, 3);
		assertEquals(1, (int) campo(intermezzo, "numVite"));
		assertEquals(0, (int) campo(intermezzo, "punteggio"));
		assertFalse(sulThread(() -> intermezzo.fine));
		mostra(true, 1);
		assertTrue(sulThread(() -> intermezzo.fine));
		tocca(240, 400);
		attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
		assertEquals(4, (int) campo(intermezzo, "numVite"));
	}

	@Test
	public void theSpeedRisesEverySixthShowingUpToFourWithItsTrack() {
		// The speed rises on each sixth showing: 5 showings leave 0 and the sixth gives 1, with
		// track 1 playing instead of 0. 24 more make 30 showings, which would be 5, but the speed
		// stops at 4.
		mostra(false, 5);
		assertEquals(0, IntermezzoScreen.difficolta);
		mostra(true, 1);
		assertEquals(1, IntermezzoScreen.difficolta);
		assertTrue(suona(1));
		assertFalse(suona(0));
		mostra(false, 24);
		assertEquals(4, IntermezzoScreen.difficolta);
		assertTrue(suona(4));
		assertFalse(suona(3));
	}
}
