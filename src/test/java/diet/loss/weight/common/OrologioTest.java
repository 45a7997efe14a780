/*
 * Tests the Orologio countdown on a real 480×800 Stage, inside sulThread. The clock does nothing
 * until start(), then shrinks its bar's x scale with the time left and calls the finish callback
 * once. It defaults to ten seconds, and a constructor flag keeps the bar off the stage.
 */
package diet.loss.weight.common;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.BeforeClass;
import org.junit.Test;

public class OrologioTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	/**
	 * A one-element array lets the callback lambdas increment a shared count; each test resets it
	 * first.
	 */
	private static final int[] finiti = new int[1];

	private static Stage stage() {
		return new Stage(new StretchViewport(480, 800), new PolygonSpriteBatch());
	}

	@Test
	public void countsOnlyAfterStartShrinksAndFinishesOnce() {
		sulThread(() -> {
			finiti[0] = 0;
			Orologio orologio = new Orologio(stage(), null, () -> finiti[0]++, 4f);
			orologio.act(10);
			assertEquals(0, finiti[0]);
			assertFalse(orologio.barra.isVisible());
			orologio.start();
			// After 3 of 4 seconds, 1 second is left, so the bar's x scale is 1/4 = 0.25.
			orologio.act(3);
			assertTrue(orologio.barra.isVisible() && orologio.icona.isVisible());
			assertEquals(0.25f, orologio.barra.getScaleX(), 0.001f);
			// A second start() does not restart the count: 3 + 0.5 = 3.5 stays under 4, and a
			// further 0.6 reaches 4.1 and finishes. Later time adds no second call.
			orologio.start();
			orologio.act(0.5f);
			assertEquals(0, finiti[0]);
			orologio.act(0.6f);
			assertEquals(1, finiti[0]);
			orologio.act(10);
			assertEquals(1, finiti[0]);
		});
	}

	@Test
	public void tenSecondsUnlessToldAndHiddenWhenAsked() {
		sulThread(() -> {
			finiti[0] = 0;
			Stage stage = stage();
			// With the flag set, the bar is never attached to a stage. Without a duration the
			// clock runs 10 s: 9.9 s does not finish it, 10.1 s does.
			Orologio orologio = new Orologio(stage, null, () -> finiti[0]++, true);
			orologio.start();
			assertNull(orologio.barra.getStage());
			orologio.act(9.9f);
			assertEquals(0, finiti[0]);
			orologio.act(0.2f);
			assertEquals(1, finiti[0]);
			// Without the flag, the constructor attaches the bar to the given stage.
			assertSame(stage, new Orologio(stage, null, () -> { }).barra.getStage());
		});
	}
}
