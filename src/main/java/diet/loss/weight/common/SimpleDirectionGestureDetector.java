package diet.loss.weight.common;

import com.badlogic.gdx.InputAdapter;

/**
 * Turns a swipe into a call to the listener method of its direction: the longer of the two moves
 * between touch down and touch up decides between horizontal and vertical. Events are not
 * consumed, so the processors after it still get them.
 */
public class SimpleDirectionGestureDetector extends InputAdapter {

	public interface DirectionListener {
		void onLeft();

		void onRight();

		void onUp();

		void onDown();
	}

	// Shorter moves are taps, not swipes.
	private static final int MINIMO = 20;

	DirectionListener directionListener;
	/**
	 * Only one start point is kept, so with several fingers the last touchDown wins.
	 */
	int inizioX, inizioY;

	public SimpleDirectionGestureDetector(DirectionListener directionListener) {
		this.directionListener = directionListener;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		inizioX = screenX;
		inizioY = screenY;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		int dx = screenX - inizioX;
		// Screen y grows downwards.
		int dy = inizioY - screenY;
		// For example, dx 15 and dy -12: the larger is 15, below 20, so no direction fires.
		if (Math.max(Math.abs(dx), Math.abs(dy)) < MINIMO) {
			return false;
		}
		// A tie between |dx| and |dy| counts as vertical.
		if (Math.abs(dx) > Math.abs(dy)) {
			if (dx > 0) {
				directionListener.onRight();
			} else {
				directionListener.onLeft();
			}
		} else if (dy > 0) {
			directionListener.onUp();
		} else {
			directionListener.onDown();
		}
		return false;
	}
}
