/*
 * Lets the Universal Tween Engine read and write actor properties. The engine calls getValues to
 * learn the start values and how many there are, then calls setValues on each step with
 * interpolated values of that same count. MyGdxGame registers it for Actor, so every tween on an
 * actor goes through these two switches, for example OkaySingleton's scale tween of type 3.
 */
package diet.loss.weight.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween types used on actors: 1 position x,y; 3 scale x,y; 4 rotation; 5 alpha; 6 colour r,g,b.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        // Returns how many floats were written into returnValues; an unlisted type writes nothing
        // and returns -1.
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 3:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            case 4:
                returnValues[0] = target.getRotation();
                return 1;
            case 5:
                returnValues[0] = target.getColor().a;
                return 1;
            case 6:
                returnValues[0] = target.getColor().r;
                returnValues[1] = target.getColor().g;
                returnValues[2] = target.getColor().b;
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        // An unlisted type matches no case and changes nothing.
        switch (tweenType) {
            case 1:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 3:
                target.setScale(newValues[0], newValues[1]);
                break;
            case 4:
                target.setRotation(newValues[0]);
                break;
            case 5:
                Common.setOpacity(target, newValues[0]);
                break;
            case 6:
                // Alpha is read back from the current colour, so a type 6 tween leaves a type 5
                // fade as it is.
                target.setColor(newValues[0], newValues[1], newValues[2], target.getColor().a);
                break;
        }
    }
}
