package diet.loss.weight.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a particle effect on the stage. The effect is moved, started and freed by the screens.
 */
public class ParticleEffectActor extends Actor {

    ParticleEffect effect;

    public void setEffect(ParticleEffect effect) {
        this.effect = effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The effect must be set before the first act() or draw(), or these throw
        // NullPointerException.
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws at the effect's own position, not the actor's, and parentAlpha is not applied.
        effect.draw(batch);
    }
}
