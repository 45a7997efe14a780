/*
 * A ContatoreActor that the first finger can drag, so a position can be found by hand. touchDown
 * claims pointer 0 while fineDrag is false, which makes scene2d send later drag events for that
 * pointer to this listener. Each drag centres the actor on the touch point and prints the new
 * position.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ContatoreActorDebug extends ContatoreActor {
    boolean fineDrag = false;
    public  ContatoreActorDebug(){
        super();

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // Returning true is what routes touchDragged and touchUp for this pointer to this
                // listener. Other pointers are ignored.
                return pointer == 0 && !fineDrag;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {


                if (pointer == 0 && !fineDrag) {
                    // Subtracting half the group's size from the stage coordinates centres the
                    // group on the finger.
                    float x1 = event.getStageX() - (getWidth()/ 2);
                    float y1 = event.getStageY() - (getHeight()/ 2);

                        ContatoreActorDebug.this.setPosition(x1, y1);

                        System.out.println("X :" + x1 + " Y:" + y1);



                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0 && fineDrag) {

                }

            }
        });
    }
}
