/*
 * SpineActorDebug is a SpineActor that the first pointer can drag across the stage, and it prints
 * each new position to standard output.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class SpineActorDebug extends SpineActor {
	boolean fineDrag = false;

	public SpineActorDebug(String atlasName, String jsonName) {
		super(atlasName, jsonName);
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {

				// Returning true claims the touch, which is what lets touchDragged receive events
				// for this pointer.
				return pointer == 0 && !fineDrag;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(pointer == 0 && !fineDrag){
					// Centers the actor under the pointer: at stage point 300,200 its size of 200
					// by 50 gives position 200,175.
					float x1 = event.getStageX() - getWidth()/2;
					float y1 = event.getStageY()-getHeight()/2;
					setPosition(x1, y1);
					System.out.println("X :"+ x1 +" Y:"+ y1);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				if(pointer == 0 && fineDrag ){
					
				}
			}

		});
	}
}
