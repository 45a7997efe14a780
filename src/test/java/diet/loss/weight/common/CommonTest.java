/*
 * Unit tests of the static helpers in Common: inRange with exclusive bounds, the two collisione
 * overloads (two actors with a shrink delta, and an actor against a point), and shuffleArray
 * permuting its argument in place.
 */
package diet.loss.weight.common;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.Arrays;

public class CommonTest {

	/**
	 * Builds a bare Actor with only its bounds set, so the collision checks run without a stage or
	 * textures.
	 */
	private static Actor actor(float x, float y, float w, float h) {
		Actor actor = new Actor();
		actor.setBounds(x, y, w, h);
		return actor;
	}

	@Test
	public void inRangeIsStrictOnBothBounds() {
		// A value 0.9 from 10 passes, one exactly 1 away fails, and with a range of 0 even equal
		// values fail.
		assertTrue(Common.inRange(10, 10.9f, 1));
		assertTrue(Common.inRange(10, 9.1f, 1));
		assertFalse(Common.inRange(10, 11, 1));
		assertFalse(Common.inRange(10, 9, 1));
		assertFalse(Common.inRange(10, 10, 0));
	}

	@Test
	public void collisioneShrinksTheBoxesOnTheLeftAndBottomOnly() {
		Actor a = actor(0, 0, 100, 100);
		assertTrue(Common.collisione(a, actor(95, 0, 100, 100), 0));
		// with delta 10 the second box starts at 105, past the first one's right edge at 100
		assertFalse(Common.collisione(a, actor(95, 0, 100, 100), 10));
		// the first box still reaches 100, so one that starts at 99 plus 10 still overlaps it
		assertTrue(Common.collisione(a, actor(89, 0, 100, 100), 10));
		assertFalse(Common.collisione(a, actor(200, 200, 10, 10), 0));
		// The box's top-right corner (100, 100) still counts as a hit, while 100.1 just past the
		// right edge does not.
		assertTrue(Common.collisione(a, 100, 100));
		assertFalse(Common.collisione(a, 100.1f, 50));
	}

	@Test
	public void shuffleArrayPermutesInPlace() {
		int[] numeri = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// The returned array is the same object, and sorting a clone proves it holds exactly the
		// original nine values; an empty array comes back with length 0 and no error.
		int[] mescolati = Common.shuffleArray(numeri);
		assertSame(numeri, mescolati);
		int[] ordinati = mescolati.clone();
		Arrays.sort(ordinati);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, ordinati);
		assertEquals(0, Common.shuffleArray(new int[0]).length);
	}
}
