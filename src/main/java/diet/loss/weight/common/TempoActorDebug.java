package diet.loss.weight.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Time display that can be dragged with the first finger, printing its position so a layout can be
 * read off.
 */
public class TempoActorDebug extends TempoActor {

	boolean fineDrag = false;

	public TempoActorDebug() {

		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent ev, float x, float y,
					int pointer, int button) {
				// Accepting touchDown is what routes the later drag and up events to this
				// listener; any other pointer, or a touch after fineDrag is set, is refused.
				if (pointer == 0) {
					if (fineDrag)
						return false; // Se sto rilasciando allora non vogliamo
										// piu drag
					else
						return true;
				} else
					return false; // Ignoro il secondo pointer
			}

			@Override
			public void touchDragged(InputEvent ev, float x, float y,
					int pointer) {
				if (pointer == 0) {
					if (fineDrag)
						return; // Se sto rilasciando allora non vogliamo piu
					// drag
					else
					{
						float dx = ev.getStageX() - getWidth() / 2f;
						float dy = ev.getStageY() - getHeight() / 2f;
						// Centres the group on the touch point; the printed dx and dy are the same
						// values, ready to reuse as coordinates.
						setPosition(dx, dy);
						System.out.println("X :"+dx+" Y:"+dy);
					}
				}
			}

			@Override
			public void touchUp(InputEvent ev, float x, float y, int pointer,
					int button) {

				// fineDrag is never set in this class, so dragging stays enabled and this branch
				// does nothing.
				if (pointer == 0) {
					if (fineDrag == true) // Sono in fine di drag
					{

					}
				}
			}
		});

	}

	
}
