package diet.loss.weight.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An Image that can be dragged with the first pointer, printing its position so coordinates can be
 * copied into code.
 */
public class ImageDebug extends Image {

	public ImageDebug(Texture texture) {
		super(texture);
		addListener(trascina(this));
	}

	/**
	 * Keeps the actor centred under the first pointer while it drags, printing where it lands.
	 */
	static InputListener trascina(final Actor actor) {
		return new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Claiming pointer 0 makes the stage send that pointer's drags here. Other
				// pointers are left alone.
				return pointer == 0;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer == 0) {
					// These are stage coordinates, so the printed values can go straight into
					// setPosition. Subtracting half the size keeps the pointer on the centre.
					float x1 = event.getStageX() - actor.getWidth() / 2;
					float y1 = event.getStageY() - actor.getHeight() / 2;
					actor.setPosition(x1, y1);
					System.out.println("X :" + x1 + " Y:" + y1);
				}
			}
		};
	}
}
