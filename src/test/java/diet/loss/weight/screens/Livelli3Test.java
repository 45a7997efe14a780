package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Levels 17-25 (but Tris): each won as its code means and lost, through the game's input. */
public class Livelli3Test {

	@BeforeClass
	public static void start() {
		avvia();
	}

	/** Waits until the round is on: the actor exists on the screen's current stage and the extra condition holds. */
	private static void pronto(GameScreen s, Callable<Actor> attore, Callable<Boolean> inoltre) {
		attendi("the round", 40, () -> {
			Actor a = attore.call();
			return a != null && a.getStage() == s.stage && inoltre.call();
		});
	}

	/** Taps the actor's centre, as many times as asked. */
	private static void premi(Callable<Actor> attore, int volte) {
		for (int i = 0; i < volte; i++) {
			toccaAttore(attore);
		}
	}

	/** The index of the smallest count. */
	private static int minimo(int[] conti) {
		int m = 0;
		for (int i = 1; i < conti.length; i++) {
			if (conti[i] < conti[m]) {
				m = i;
			}
		}
		return m;
	}

	// Lattine: DROP while the moving bottle is under the press; every bottle must be hit, and the first hit after the hidden clock wins.
	@Test
	public void lattine_hittingEveryBottleUntilAfterTheClockWins() {
		// The press window is 270 to 380 on the bottle's x, taken only while the bottle moves and
		// the press is at rest.
		LattineScreen l = apriLivello(17);
		pronto(l, () -> l.bottoni, () -> !l.fine);
		// Each pass waits for one bottle and drops the press once, until the game thread reports
		// the round over.
		while (!sulThread(() -> l.fine)) {
			// The wait also ends on fine, so the loop cannot hang after the last hit.
			attendi("the bottle under the press", 20, () -> l.fine
					|| (l.inMoto && l.statoPressa == 0 && l.lattina.getX() > 270 && l.lattina.getX() < 380));
			if (!sulThread(() -> l.fine)) {
				toccaAttore(() -> l.bottoni);
			}
		}
		// Read before leaving for the intermission, while the level still holds this round's
		// state.
		boolean ultima = sulThread(() -> l.ultima);
		alIntermezzo(false);
		assertTrue("the winning hit came before the hidden clock ran out", ultima);
	}

	@Test
	public void lattine_aBottleLetThroughLoses() {
		LattineScreen l = apriLivello(17);
		pronto(l, () -> l.bottoni, () -> !l.fine);
		// No tap at all, so the first bottle passes unpressed.
		alIntermezzo(true);
	}

	// Palestra: the two buttons alternately, first one first, numeroRipetizioni times.
	@Test
	public void palestra_alternatingTheButtonsWins() {
		PalestraScreen p = apriLivello(18);
		pronto(p, () -> p.bottoni[1], () -> true);
		int n = sulThread(() -> p.numeroRipetizioni);
		for (int k = 0; k < n; k++) {
			// Alternates 0, 1, 0, 1, starting on button 0; n = 5 gives 0, 1, 0, 1, 0.
			int i = k % 2;
			toccaAttore(() -> p.bottoni[i]);
		}
		alIntermezzo(false);
	}

	@Test
	public void palestra_pressingOneButtonOnlyLetsTheClockLose() {
		PalestraScreen p = apriLivello(18);
		pronto(p, () -> p.bottoni[1], () -> true);
		// Every press is on button 0, so no press alternates and only the clock can end the round.
		premi(() -> p.bottoni[0], sulThread(() -> p.numeroRipetizioni));
		alIntermezzo(true);
	}

	// Bagno: after the playback, repeat the doors of sequenza in order.
	@Test
	public void bagno_repeatingTheSequenceWins() {
		BagnoScreen b = apriLivello(19);
		pronto(b, () -> b.bottoni[2], () -> b.inizio);
		// Only the first numeroAperture doors of sequenza are the ones played back; the copy is
		// taken on the game thread.
		for (int i : sulThread(() -> Arrays.copyOf(b.sequenza, b.numeroAperture))) {
			toccaAttore(() -> b.bottoni[i]);
		}
		alIntermezzo(false);
	}

	@Test
	public void bagno_aWrongDoorLoses() {
		BagnoScreen b = apriLivello(19);
		pronto(b, () -> b.bottoni[2], () -> b.inizio);
		// Adding 1 mod 3 always gives another of the three doors; door 2 gives door 0.
		int sbagliata = (sulThread(() -> b.sequenza[0]) + 1) % 3;
		toccaAttore(() -> b.bottoni[sbagliata]);
		alIntermezzo(true);
	}

	// Cartelle: tap each column's button num[i] times.
	@Test
	public void cartelle_fillingEveryColumnToItsTargetWins() {
		CartelleScreen c = apriLivello(20);
		pronto(c, () -> c.bottoni[2], () -> !c.fine);
		// Cloned so the loop uses the targets as they were when the round began.
		int[] num = sulThread(() -> c.num.clone());
		for (int i = 0; i < 3; i++) {
			int col = i;
			premi(() -> c.bottoni[col], num[i]);
		}
		alIntermezzo(false);
	}

	@Test
	public void cartelle_theClockLoses() {
		CartelleScreen c = apriLivello(20);
		pronto(c, () -> c.bottoni[2], () -> !c.fine);
		alIntermezzo(true);
	}

	@Test
	public void cartelle_aSixthBookOnAFiveBookColumnLosesAtDifficulty4() {
		CartelleScreen c = apriLivello(20, 4);
		pronto(c, () -> c.bottoni[2], () -> !c.fine);
		// Picks a column whose target is already 5, else forces column 0 to 5.
		int col = sulThread(() -> {
			for (int i = 0; i < 3; i++) {
				if (c.num[i] == 5) {
					return i;
				}
			}
			c.num[0] = 5; // the target is random: make one column need 5 books
			return 0;
		});
		premi(() -> c.bottoni[col], 6);
		// All six taps dropped a book, so the loss comes from the sixth book and not from lost
		// taps.
		assertEquals("books dropped", 6, (int) sulThread(() -> c.contatore[col]));
		alIntermezzo(true);
	}

	// Bus: after the bus passes, press each passenger's button as many times as it was in a window.
	@Test
	public void bus_countingEveryPassengerWins() {
		BusScreen b = apriLivello(22);
		pronto(b, () -> b.bottoni[2], () -> b.started);
		for (int i = 0; i < 3; i++) {
			int tipo = i;
			premi(() -> b.bottoni[tipo], sulThread(() -> b.getNumeri(tipo)));
		}
		alIntermezzo(false);
	}

	@Test
	public void bus_onePressTooManyLoses() {
		BusScreen b = apriLivello(22);
		pronto(b, () -> b.bottoni[2], () -> b.started);
		// All three counts are read in one game-thread call.
		int[] conti = sulThread(() -> new int[] { b.getNumeri(0), b.getNumeri(1), b.getNumeri(2) });
		int tipo = minimo(conti);
		// One press past the smallest count; counts 3, 1, 2 give button 1 pressed twice.
		premi(() -> b.bottoni[tipo], conti[tipo] + 1);
		alIntermezzo(true);
	}

	// Bubble: STOP once the bubble has grown past minimo, before it pops.
	@Test
	public void bubble_stoppingInsideTheRangeWins() {
		BubbleScreen b = apriLivello(23);
		pronto(b, () -> b.bottone, () -> !b.fine);
		attendi("the bubble past minimo", 20, () -> b.dimensione > b.minimo);
		toccaAttore(() -> b.bottone);
		alIntermezzo(false);
	}

	@Test
	public void bubble_stoppingTooEarlyLoses() {
		BubbleScreen b = apriLivello(23);
		pronto(b, () -> b.bottone, () -> !b.fine);
		// Tapped as soon as the round is on, before the bubble can pass minimo.
		toccaAttore(() -> b.bottone);
		alIntermezzo(true);
	}

	// Palloncini2: press the colour of the top balloon (the last of disposizione) each time.
	@Test
	public void palloncini2_poppingEveryBalloonTopFirstWins() {
		Palloncini2Screen p = apriLivello(24);
		pronto(p, () -> p.bottoni[2], () -> !p.fine);
		List<Integer> colori = sulThread(() -> new ArrayList<Integer>(p.disposizione));
		// The top balloon is the last element, so the colours are walked from the end.
		for (int k = colori.size() - 1; k >= 0; k--) {
			int colore = colori.get(k);
			toccaAttore(() -> p.bottoni[colore]);
		}
		alIntermezzo(false);
	}

	@Test
	public void palloncini2_aWrongColourLoses() {
		Palloncini2Screen p = apriLivello(24);
		pronto(p, () -> p.bottoni[2], () -> !p.fine);
		// numElementi - 1 is the top balloon; its colour plus 1 mod 3 is always a wrong one.
		int sbagliato = (sulThread(() -> p.disposizione.get(p.numElementi - 1)) + 1) % 3;
		toccaAttore(() -> p.bottoni[sbagliato]);
		alIntermezzo(true);
	}

	/** How many visible ducks there are of each colour (the texture each one shows). */
	private static int[] papere(PapereScreen p) {
		return sulThread(() -> {
			int[] conti = new int[3];
			for (int i = 0; i < p.papere.length; i++) {
				if (p.papere[i].isVisible()) {
					Texture t = ((TextureRegionDrawable) p.papere[i].getDrawable()).getRegion().getTexture();
					// A duck's colour is the index of its texture in texturePapere; a texture not
					// in it gives -1 and the count throws.
					conti[Arrays.asList(p.texturePapere).indexOf(t)]++;
				}
			}
			return conti;
		});
	}

	// Papere: press each duck's colour once per duck.
	@Test
	public void papere_shootingEveryDuckWins() {
		PapereScreen p = apriLivello(25);
		pronto(p, () -> p.bottoni[2], () -> true);
		int[] conti = papere(p);
		for (int i = 0; i < 3; i++) {
			int colore = i;
			premi(() -> p.bottoni[colore], conti[i]);
		}
		alIntermezzo(false);
	}

	@Test
	public void papere_theLastDuckShotAsTheClockEndsWins() {
		PapereScreen p = apriLivello(25);
		pronto(p, () -> p.bottoni[2], () -> true);
		int[] conti = papere(p);
		// Holds back one duck of the first colour that has any; with no ducks it picks 2, its
		// count becomes -1, and premi then taps nothing.
		int ultimo = conti[0] > 0 ? 0 : conti[1] > 0 ? 1 : 2;
		conti[ultimo]--;
		for (int i = 0; i < 3; i++) {
			int colore = i;
			premi(() -> p.bottoni[colore], conti[i]);
		}
		// its removal takes 0.75 s, longer than the clock has left
		attendi("the clock's last half second", 20, () -> (float) campo(p.orologio, "tempo") < 0.5f);
		toccaAttore(() -> p.bottoni[ultimo]);
		alIntermezzo(false);
	}

	@Test
	public void papere_aShotWithNoDuckOfThatColourLoses() {
		PapereScreen p = apriLivello(25);
		pronto(p, () -> p.bottoni[2], () -> true);
		int[] conti = papere(p);
		// The colour with fewest ducks, pressed once more than it has; with 0 ducks that is one
		// press.
		int colore = minimo(conti);
		premi(() -> p.bottoni[colore], conti[colore] + 1);
		alIntermezzo(true);
	}
}
