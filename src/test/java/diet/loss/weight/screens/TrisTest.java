/*
 * Plays level 21 through its two buttons. It taps X or O according to whether `vinceX` matches the
 * wanted outcome and expects a win or a loss at the intermission. A win in the clock's last 1.5 s
 * must leave the clock unfinished.
 */
package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrisTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	/** Taps the X button if the side that made the tris is the one asked for, else the O button. */
	private static void tocca(TrisScreen tris, boolean vincitore) {
		attendi("the board", 30, () -> tris.bottoneX != null && tris.bottoneX.getStage() == tris.stage);
		boolean x = sulThread(() -> tris.vinceX) == vincitore;
		// X is at (100, 100) and O at (300, 100). The full name is needed because this method's
		// own `tocca` hides `Gioco.tocca`.
		diet.loss.weight.Gioco.tocca(x ? 100 : 300, 100);
	}

	@Test
	public void theWinnersButtonWins() {
		TrisScreen tris = apriLivello(21);
		tocca(tris, true);
		alIntermezzo(false);
	}

	@Test
	public void theOtherButtonLoses() {
		TrisScreen tris = apriLivello(21);
		tocca(tris, false);
		alIntermezzo(true);
	}

	@Test
	public void aWinInTheClocksLastSecondIsLeftAloneByIt() {
		TrisScreen tris = apriLivello(21);
		attendi("the board", 30, () -> tris.bottoneX != null && tris.bottoneX.getStage() == tris.stage);
		attendi("the last second", 20, () -> (float) campo(tris.orologio, "tempo") < 1.5f);
		tocca(tris, true);
		alIntermezzo(false);
		// `finito` is read by name; after the win it must still be false.
		assertFalse(campo(tris.orologio, "finito"));
	}
}
