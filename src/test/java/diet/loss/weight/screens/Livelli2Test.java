package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

public class Livelli2Test {

	@BeforeClass
	public static void start() {
		avvia();
	}

	/** touchDown, touchDragged and touchUp at stage coordinates through the game's input processor. */
	private static void trascina(float x1, float y1, float x2, float y2) {
		sulThread(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Input y runs down from the top of the 800-pixel screen, so stage y is flipped.
			input.touchDown((int) x1, (int) (800 - y1), 0, 0);
			input.touchDragged((int) x2, (int) (800 - y2), 0);
			input.touchUp((int) x2, (int) (800 - y2), 0, 0);
		});
	}

	// AperturaLibro: one left swipe turns one page; turning all numPagine wins.
	private static AperturaLibroScreen sfoglia(int lasciate) {
		AperturaLibroScreen libro = apriLivello(7);
		attendi("the pages", 30, () -> libro.contatoreActor != null && libro.contatoreActor.getStage() == libro.stage);
		int pagine = sulThread(() -> libro.numPagine);
		// lasciate pages are left unturned, so 1 leaves the level one page short.
		for (int i = 0; i < pagine - lasciate; i++) {
			// A 300 px swipe to the left with a 10 px rise turns one page.
			trascina(400, 400, 100, 410);
		}
		return libro;
	}

	@Test
	public void aperturaLibro_swipingLeftOverEveryPageWins() {
		sfoglia(0);
		alIntermezzo(false);
	}

	@Test
	public void aperturaLibro_onePageLeftWhenTheClockEndsLoses() {
		sfoglia(1);
		alIntermezzo(true);
	}

	@Test
	public void aperturaLibro_theFailAnimationClosesTheDoorOnce() {
		IntermezzoScreen intermezzo = IntermezzoScreen.getInstance();
		// init resets the lives, so one loss must leave exactly 3.
		sulThread(intermezzo::init);
		AperturaLibroScreen libro = sfoglia(1);
		attendi("the fail animation", 30, () -> libro.fail.getStage() == libro.stage);
		// two of its lengths pass before the door has closed
		sulThread(() -> {
			// 100 steps of 0.05 act 5 seconds on the fail animation directly.
			for (int i = 0; i < 100; i++) {
				libro.fail.act(0.05f);
			}
		});
		alIntermezzo(true);
		pausa(1);
		// The animation runs past its end, yet only one life is lost: 4 becomes 3.
		assertEquals(3, (int) campo(intermezzo, "numVite"));
	}

	// Centra: tap while the hand's x + 40 lies between the two bars.
	private static CentraScreen centra() {
		CentraScreen centra = apriLivello(8);
		attendi("the hand", 30, () -> centra.oggetto != null && centra.oggetto.getStage() == centra.stage && !centra.fine);
		return centra;
	}

	@Test
	public void centra_tappingWithTheHandBetweenTheBarsWins() {
		CentraScreen centra = centra();
		// Entering the gap in its direction of travel, with room for a few frames before it leaves.
		attendi("the hand entering the gap", 20, () -> {
			float p = centra.oggetto.getX() + 40, s = centra.sinistra.getX(), d = centra.destra.getX();
			// The hand counts at x + 40. Moving right, it must be past the left bar by 10 and not
			// yet at the midpoint; moving left, the mirror image.
			return centra.aDestra ? p > s + 10 && p < (s + d) / 2 : p < d - 10 && p > (s + d) / 2;
		});
		tocca(240, 400);
		alIntermezzo(false);
	}

	@Test
	public void centra_tappingWithTheHandOutsideTheBarsLoses() {
		CentraScreen centra = centra();
		attendi("the hand moving away from the gap", 20, () -> {
			float p = centra.oggetto.getX() + 40;
			// The hand is 30 px past the bar it is moving away from.
			return centra.aDestra ? p > centra.destra.getX() + 30 : p < centra.sinistra.getX() - 30;
		});
		tocca(240, 400);
		alIntermezzo(true);
	}

	// Buca: drag every item so its corner lands within delta of (xCentro, yCentro).
	private static void butta(float dx, float dy) {
		BucaScreen buca = apriLivello(9);
		attendi("the items", 30, () -> buca.rifiuti.get(0).getStage() == buca.stage && buca.rifiuti.get(0).isVisible());
		int n = sulThread(() -> buca.rifiuti.size());
		for (int i = 0; i < n; i++) {
			// Items may overlap and the one on top is dragged, so each drag takes the first item not yet in.
			int k = sulThread(() -> Math.max(buca.stato.indexOf(false), 0));
			float[] c = centro(() -> buca.rifiuti.get(k));
			// Dragging puts the item's corner half its size below-left of the finger.
			float[] t = sulThread(() -> new float[] { buca.xCentro + dx + buca.rifiuti.get(k).getWidth() / 2,
					buca.yCentro + dy + buca.rifiuti.get(k).getHeight() / 2 });
			trascina(c[0], c[1], t[0], t[1]);
		}
	}

	@Test
	public void buca_draggingEveryItemIntoTheHoleWins() {
		butta(0, 0);
		alIntermezzo(false);
	}

	@Test
	public void buca_itemsDroppedOutsideTheHoleDoNotCountAndTheClockLoses() {
		butta(0, 200);
		alIntermezzo(true);
	}

	// Coppie: tap the face-down card whose object matches the face-up card estratto.
	private static void coppia(boolean uguale) {
		CoppieScreen coppie = apriLivello(11);
		attendi("the face-down cards", 30, () -> coppie.carteMostrate && coppie.carte[0].getStage() == coppie.stage);
		int scelta = sulThread(() -> {
			for (int i = 0; i < coppie.carte.length; i++) {
				// estratto itself is skipped, and uguale chooses a matching or a differing card.
				// The result is -1 if there is none.
				if (i != coppie.estratto && (coppie.posizioneSemi[i] == coppie.posizioneSemi[coppie.estratto]) == uguale) {
					return i;
				}
			}
			return -1;
		});
		toccaAttore(() -> coppie.carte[scelta]);
	}

	@Test
	public void coppie_tappingTheMatchingCardWins() {
		coppia(true);
		alIntermezzo(false);
	}

	@Test
	public void coppie_tappingADifferentCardLoses() {
		coppia(false);
		alIntermezzo(true);
	}

	// Scrolling: stop the three strips (buttons 0, 1, 2) with their offsets within 40 px of each other.
	private static float offset(ScrollingScreen s, int i) {
		// The offset is the strip height times the fraction of durata elapsed; for example, timer
		// 1 of 2 on a 400 px strip gives 200.
		return s.scrollTexture[i].getHeight() * (s.scrollTimer[i] / s.durata[i]);
	}

	private static void ferma(ScrollingScreen s, int i, String cosa, Callable<Boolean> momento) {
		attendi(cosa, 20, momento);
		toccaAttore(() -> s.bottoni[i]);
	}

	private static ScrollingScreen scrolling() {
		ScrollingScreen s = apriLivello(12);
		attendi("the strips", 30, () -> s.bottoni[2] != null && s.bottoni[2].getStage() == s.stage && !s.fine);
		// Strip 0 is stopped between 150 and 350 px, away from both ends.
		ferma(s, 0, "strip 0 mid-way", () -> offset(s, 0) > 150 && offset(s, 0) < 350);
		return s;
	}

	@Test
	public void scrolling_stoppingTheStripsAlignedWins() {
		ScrollingScreen s = scrolling();
		float v = sulThread(() -> offset(s, 0));
		for (int i = 1; i < 3; i++) {
			int k = i;
			// Offsets grow while a strip runs, so it is caught just before it reaches strip 0's.
			ferma(s, k, "strip " + k + " aligned", () -> offset(s, k) > v - 35 && offset(s, k) < v + 5);
		}
		alIntermezzo(false);
	}

	@Test
	public void scrolling_stripsAlignedAcrossTheWrapWin() {
		ScrollingScreen s = apriLivello(12);
		attendi("the strips", 30, () -> s.bottoni[2] != null && s.bottoni[2].getStage() == s.stage && !s.fine);
		// strip 0 just short of its end, the others just past their wrap to 0
		toccaAlMomento("strip 0 just short of its end", () -> offset(s, 0) > s.scrollTexture[0].getHeight() - 10, () -> s.bottoni[0]);
		toccaAlMomento("strip 1 past its wrap", () -> offset(s, 1) < 8, () -> s.bottoni[1]);
		toccaAlMomento("strip 2 past its wrap", () -> offset(s, 2) < 8, () -> s.bottoni[2]);
		alIntermezzo(false);
	}

	@Test
	public void scrolling_stoppingTheStripsMisalignedLoses() {
		ScrollingScreen s = scrolling();
		float v = sulThread(() -> offset(s, 0));
		// More than 120 px away from strip 0; strip 2 is then stopped wherever it is.
		ferma(s, 1, "strip 1 far from strip 0", () -> Math.abs(offset(s, 1) - v) > 120);
		toccaAttore(() -> s.bottoni[2]);
		alIntermezzo(true);
	}

	// FoglieCadenti2: tap every falling leaf once.
	private static FoglieCadenti2Screen foglie() {
		FoglieCadenti2Screen foglie = apriLivello(14);
		attendi("the leaves", 30, () -> foglie.fogli != null && foglie.fogli.get(0).getStage() == foglie.stage && !foglie.fine);
		return foglie;
	}

	@Test
	public void foglieCadenti2_tappingEveryLeafWins() {
		FoglieCadenti2Screen foglie = foglie();
		float[] c = new float[2];
		// The loop ends when every leaf has been hit or the level has ended.
		while (sulThread(() -> !foglie.fine && foglie.colpito.contains(false))) {
			attendi("a leaf in view", 10, () -> {
				for (int i = 0; i < foglie.fogli.size(); i++) {
					Actor f = foglie.fogli.get(i);
					c[0] = f.getX() + f.getWidth() / 2;
					c[1] = f.getY() + f.getHeight() / 2;
					// The centre must lie 25 px inside the 480 x 800 stage so the tap lands on the
					// leaf.
					if (!foglie.colpito.get(i) && c[0] > 25 && c[0] < 455 && c[1] > 25 && c[1] < 775) {
						return true;
					}
				}
				return foglie.fine;
			});
			tocca(c[0], c[1]);
		}
		alIntermezzo(false);
	}

	@Test
	public void foglieCadenti2_theClockLoses() {
		foglie();
		alIntermezzo(true);
	}

	// Rotazione: tap STOP while the highlight (prossimo) is on the target object numTarget.
	private static void rotazione(boolean bersaglio) {
		RotazioneScreen r = apriLivello(15);
		attendi("the ring", 30, () -> r.bottoni != null && r.bottoni.getStage() == r.stage && !r.fine);
		// Away from the target means neither on it nor on the one before it, so the highlight
		// cannot reach the target before the tap lands.
		attendi("the highlight " + (bersaglio ? "on" : "away from") + " the target", 20, () -> bersaglio
				? r.prossimo == r.numTarget && r.contatore > 0.15f
				: r.prossimo != r.numTarget && (r.prossimo + 1) % r.oggetti.length != r.numTarget);
		toccaAttore(() -> r.bottoni);
	}

	@Test
	public void rotazione_stoppingOnTheTargetWins() {
		rotazione(true);
		alIntermezzo(false);
	}

	@Test
	public void rotazione_stoppingAwayFromTheTargetLoses() {
		rotazione(false);
		alIntermezzo(true);
	}
}
