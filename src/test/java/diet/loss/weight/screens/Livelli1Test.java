/*
 * Plays levels 1 to 6 (balloons, alarm, planes, pencil, blackboard, card sequence) by sending taps
 * and drags through the game's input. Each test ends with alIntermezzo, which expects the
 * intermission with the given loss flag. The loss tests mostly just wait for the clock. pronto
 * waits for a level's actor to reach its stage, toccaFinche keeps tapping targets, strofina
 * scrubs, and primoVisibile picks the next target.
 */
package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

public class Livelli1Test {

	@BeforeClass
	public static void start() {
		avvia();
	}

	/**
	 * Waits up to 30 s until the callable returns an actor attached to this screen's stage; a null
	 * result counts as not ready.
	 */
	private static void pronto(String cosa, GameScreen s, Callable<Actor> attore) {
		attendi(cosa, 30, () -> {
			Actor a = attore.call();
			return a != null && a.getStage() == s.stage;
		});
	}

	/** Taps the actor prossimo names (null: none reachable now) until finito holds. */
	private static void toccaFinche(String cosa, Callable<Boolean> finito, Callable<Actor> prossimo) {
		// A 20-second deadline is checked on each pass. The target is looked up again on the game
		// thread each time, so a hidden target is never tapped twice.
		long limite = System.currentTimeMillis() + 20000;
		while (!sulThread(finito)) {
			assertTrue("timed out " + cosa, System.currentTimeMillis() < limite);
			Actor a = sulThread(prossimo);
			if (a != null) {
				toccaAttore(() -> a);
			} else {
				pausa(0.02f);
			}
		}
	}

	/** A scrub on the game thread: down at (x, y), then back and forth to (x+25, y-25) in stage coordinates, then up. */
	private static void strofina(float x, float y, int passi) {
		sulThread(() -> {
			InputProcessor p = Gdx.input.getInputProcessor();
			// Input takes screen coordinates with y down, so the stage's y is flipped against the
			// 800-pixel height.
			int sx = (int) x, sy = (int) (800 - y);
			p.touchDown(sx, sy, 0, 0);
			for (int i = 0; i < passi; i++) {
				// Even moves go 25 px right and 25 px down on screen, and odd moves return; 12
				// moves make six outward strokes.
				p.touchDragged(i % 2 == 0 ? sx + 25 : sx, i % 2 == 0 ? sy + 25 : sy, 0);
			}
			p.touchUp(sx, sy, 0, 0);
		});
	}

	private static Image primoVisibile(java.util.List<Image> immagini, boolean inSchermo) {
		for (Image i : immagini) {
			float cx = i.getX() + i.getWidth() / 2, cy = i.getY() + i.getHeight() / 2;
			// With inSchermo, the centre must lie more than 5 px inside the 480×800 area;
			// otherwise any visible image qualifies.
			if (i.isVisible() && (!inSchermo || cx > 5 && cx < 475 && cy > 5 && cy < 795)) {
				return i;
			}
		}
		return null;
	}

	// Palloncini: tap every balloon (popped ones hide) before the clock runs out.
	@Test
	public void palloncini_poppingEveryBalloonWins() {
		PallonciniScreen p = apriLivello(1);
		// Waits until all numPalloncini balloons exist and the first is on the stage.
		pronto("the balloons", p, () -> p.palloncini.size() == p.numPalloncini ? p.palloncini.get(0) : null);
		toccaFinche("popping the balloons", () -> primoVisibile(p.palloncini, false) == null,
				() -> primoVisibile(p.palloncini, false));
		alIntermezzo(false);
	}

	@Test
	public void palloncini_theClockLoses() {
		PallonciniScreen p = apriLivello(1);
		pronto("the balloons", p, () -> p.palloncini.size() == p.numPalloncini ? p.palloncini.get(0) : null);
		alIntermezzo(true);
	}

	// Sveglia: tap the RING button until percentuale reaches 100 faster than it drains.
	@Test
	public void sveglia_ringingFastEnoughWins() {
		SvegliaScreen s = apriLivello(2);
		pronto("the ring button", s, () -> s.bottoni);
		toccaFinche("ringing", () -> s.fine, () -> s.bottoni);
		// A win leaves statoAnim at 2.
		assertEquals(2, (int) sulThread(() -> s.statoAnim));
		alIntermezzo(false);
	}

	@Test
	public void sveglia_theClockLoses() {
		SvegliaScreen s = apriLivello(2);
		pronto("the ring button", s, () -> s.bottoni);
		alIntermezzo(true);
	}

	// Aereo: tap every flying plane (tapped ones hide) before the clock runs out.
	@Test
	public void aereo_catchingEveryPlaneWins() {
		AereoScreen a = apriLivello(3);
		pronto("the planes", a, () -> a.aerei != null && !a.aerei.isEmpty() ? a.aerei.get(0) : null);
		// Done when the level ends or no plane is visible anywhere, but only planes whose centre
		// is on screen are tapped.
		toccaFinche("catching the planes", () -> a.fine || primoVisibile(a.aerei, false) == null, () -> primoVisibile(a.aerei, true));
		alIntermezzo(false);
	}

	@Test
	public void aereo_theClockLoses() {
		AereoScreen a = apriLivello(3);
		pronto("the planes", a, () -> a.aerei != null && !a.aerei.isEmpty() ? a.aerei.get(0) : null);
		alIntermezzo(true);
	}

	// Matita: tap (anywhere; here on the hand) while the falling pencil is at 80 < y <= 250.
	@Test
	public void matita_grabbingThePencilInReachWins() {
		MatitaScreen m = apriLivello(4);
		pronto("the pencil", m, () -> m.matita);
		// Taps the hand once the countdown has finished and the pencil is above 80 and at most
		// 250.
		toccaAlMomento("the pencil in reach", () -> m.contatoreFinito && m.matita.getY() <= 250 && m.matita.getY() > 80,
				() -> m.manoAperta);
		alIntermezzo(false);
	}

	@Test
	public void matita_grabbingTooEarlyLoses() {
		MatitaScreen m = apriLivello(4);
		pronto("the pencil", m, () -> m.matita);
		// A tap while the pencil is still above 400 is judged at once: premuto and fine are both
		// set, and the level is lost.
		toccaAlMomento("the pencil falling", () -> m.contatoreFinito && m.matita.getY() > 400, () -> m.manoAperta);
		assertTrue(sulThread(() -> m.premuto && m.fine));
		alIntermezzo(true);
	}

	@Test
	public void matita_aTapAfterTheClockEndedIsIgnored() {
		MatitaScreen m = apriLivello(4);
		pronto("the pencil", m, () -> m.matita);
		// Waits until the fail image is up and the pencil is hidden. The tap that follows must not
		// set premuto, and after 1.5 s the intermission is still showing.
		attendi("the fail animation", 30, () -> schermo() == m && m.fail.getStage() == m.stage && !m.matita.isVisible());
		tocca(240, 400);
		assertFalse("the tap after the clock was judged", sulThread(() -> m.premuto));
		alIntermezzo(true);
		pausa(1.5f);
		attendi("the intermission to stay", 5, () -> schermo() instanceof IntermezzoScreen);
	}

	// Lavagna: scrub each drawing (pans faster than 20 px per move inside it) 10 times.
	@Test
	public void lavagna_scrubbingEveryDrawingWins() {
		LavagnaScreen l = apriLivello(5);
		pronto("the drawings", l, () -> l.cancellino);
		// The count is read once. Drawings already scrubbed totaleTocchi times are skipped, and
		// each of the others gets 12 moves.
		int n = sulThread(() -> l.disegni.size());
		for (int i = 0; i < n; i++) {
			final int k = i;
			float[] c = sulThread(() -> {
				Image d = l.disegni.get(k);
				return l.numeroTocchi.get(k) < l.totaleTocchi ? new float[] { d.getX() + d.getWidth() / 2, d.getY() + d.getHeight() / 2 } : null;
			});
			if (c != null) {
				strofina(c[0], c[1], 12);
			}
		}
		assertTrue(sulThread(() -> l.fine && l.ok.isVisible()));
		alIntermezzo(false);
	}

	@Test
	public void lavagna_leftwardAndDownwardScrubsEraseToo() {
		LavagnaScreen l = apriLivello(5);
		pronto("the drawings", l, () -> l.cancellino);
		float[] c = centro(() -> l.disegni.get(0));
		sulThread(() -> {
			// each counted move goes 25 px left or down; the way back is taken in steps too short to count
			InputProcessor p = Gdx.input.getInputProcessor();
			int sx = (int) c[0], sy = (int) (800 - c[1]);
			p.touchDown(sx, sy, 0, 0);
			p.touchDragged(sx - 25, sy, 0);
			p.touchDragged(sx - 12, sy, 0);
			p.touchDragged(sx, sy, 0);
			p.touchDragged(sx, sy + 25, 0);
			p.touchUp(sx, sy + 25, 0, 0);
		});
		// Two counted moves, one left and one down, leave the first drawing's count at 2.
		assertEquals(2, (int) sulThread(() -> l.numeroTocchi.get(0)));
		alIntermezzo(true);
	}

	@Test
	public void lavagna_theClockLoses() {
		LavagnaScreen l = apriLivello(5);
		pronto("the drawings", l, () -> l.cancellino);
		alIntermezzo(true);
	}

	/** Opens Sequenza and waits until this round's reveal timer exists. */
	private static SequenzaScreen sequenza() {
		SequenzaScreen s = apriLivello(6);
		// The old timer is captured so that a timer left from an earlier round is not taken as
		// this round's reveal.
		Timer vecchio = sulThread(() -> s.timer);
		attendi("the reveal", 30, () -> s.timer != null && s.timer != vecchio);
		return s;
	}

	private static int[] soluzione(SequenzaScreen s) {
		// Taps count only after every number image is hidden again, all numeroMassimo cards have
		// been shown and the first card takes touches.
		attendi("the cards to take taps", 30, () -> {
			for (Image n : s.numeri) {
				if (n.isVisible()) {
					return false;
				}
			}
			return s.contatoreVisualizzazioni == s.numeroMassimo && s.flip[0].isTouchable();
		});
		return sulThread(() -> java.util.Arrays.copyOf(s.soluzione, s.numeroMassimo));
	}

	// Sequenza: after the reveal, tap the cards in the order they were shown (soluzione).
	@Test
	public void sequenza_tappingTheCardsInOrderWins() {
		SequenzaScreen s = sequenza();
		// Tapping the cards in the revealed order brings sequenza to numeroMassimo, which wins.
		for (int carta : soluzione(s)) {
			toccaAttore(() -> s.flip[carta]);
		}
		assertTrue(sulThread(() -> s.fine && s.sequenza == s.numeroMassimo));
		alIntermezzo(false);
	}

	@Test
	public void sequenza_aWrongCardLoses() {
		SequenzaScreen s = sequenza();
		int[] ordine = soluzione(s);
		// Starting with the second card of the solution is wrong at once and loses.
		toccaAttore(() -> s.flip[ordine[1]]);
		alIntermezzo(true);
	}

	@Test
	public void sequenza_aTapBeforeTheCardsTurnBackIsIgnored() {
		SequenzaScreen s = sequenza();
		// A tap while the last card is still shown leaves sequenza at 0, and alMenu then leaves
		// the level.
		attendi("the last card shown", 30, () -> s.contatoreVisualizzazioni == s.numeroMassimo
				&& s.numeri[s.soluzione[s.numeroMassimo - 1]].isVisible());
		int prima = sulThread(() -> s.soluzione[0]);
		toccaAttore(() -> s.flip[prima]);
		assertEquals(0, (int) sulThread(() -> s.sequenza));
		alMenu();
	}

	@Test
	public void sequenza_backDuringTheRevealReturnsToTheMenu() {
		SequenzaScreen s = sequenza();
		// BACK after two cards but before the last returns to the menu, and 2.5 s later the menu
		// is still showing.
		attendi("two cards shown", 30, () -> s.contatoreVisualizzazioni >= 2);
		assertTrue(sulThread(() -> s.contatoreVisualizzazioni < s.numeroMassimo));
		tasto(Input.Keys.BACK);
		attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
		pausa(2.5f);
		attendi("the menu to stay", 5, () -> schermo() instanceof MenuScreen);
	}
}
