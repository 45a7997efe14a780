/*
 * Runs a balance mini-game in which tilting the device along the X axis rotates a girl figure
 * around a pivot, while a built-in drift pushes her away from balance. show() builds its own
 * 480x800 camera and stretched stage, then opens the door and starts the clock. render integrates
 * the position each frame and turns it into a rotation.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.ImageDebug;
import diet.loss.weight.common.Orologio;

public class EquilibrioScreen extends GameScreen {

    private static EquilibrioScreen istanza;

    boolean fine = false;

    OrthographicCamera camera;

    Orologio orologio;

    Label label;

    float rotazioneTesta;

    Image braccio, bimba, bg;


    /**
     * Balance state in arbitrary units; render multiplies it by 9 to get degrees, so 10 units is
     * 90 degrees.
     */
    float posizione = 0;

    public EquilibrioScreen() {
        init();
    }

    public static EquilibrioScreen getInstance() {
        if (istanza == null) {
            istanza = new EquilibrioScreen();
        }
        return istanza;
    }

    public void init() {
        super.init();

        fine = false;
        posizione = 0;
    }

    public void show() {
        init();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        // Input is routed to this new stage, so its actors receive touches.
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        texture.push(new Texture(Gdx.files.internal("data/equilibrio/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        texture.push(new Texture(Gdx.files.internal("data/equilibrio/braccio.png")));
        braccio = new ImageDebug(texture.peek());
        braccio.setPosition(192, 152);
        Common.centraOrigine(braccio);
        stage.addActor(braccio);

        texture.push(new Texture(Gdx.files.internal("data/equilibrio/bimba.png")));
        bimba = new Image(texture.peek());
        bimba.setPosition(0, 200);
        // Rotation pivot for the figure, in the image's local coordinates.
        bimba.setOrigin(210, 40);
        stage.addActor(bimba);
        bimba.setTouchable(Touchable.disabled);

        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
            }
        });

        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                orologio.start();
            }
        });

    }

    public void render(float delta) {


        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        if (!fine) {

            // Tilt adds accelerometer X times the frame time; a reading of 2 over a 0.1 s frame
            // adds 0.2.
            posizione += Gdx.input.getAccelerometerX() * delta;

            // The squared term is never negative, so it always nudges the value upward, more
            // strongly the farther it is from zero: at 5 units and a 0.1 s frame it adds 0.025.
            posizione += (posizione * posizione) / 100 * delta;

            // Pushes away from 1 at 5 units per second: from 0 with a 0.1 s frame and no tilt, the
            // value drops to -0.5, or -4.5 degrees; at exactly 1 there is no push.
            if (posizione < 1) {
                posizione -= 5*delta;
            } else if (posizione > 1){
                posizione += 5*delta;
            }
            float rotazione = posizione * 9F;
            System.out.println(rotazione);
            bimba.setRotation(rotazione);
            if (posizione > 10) {
            }

            if (!fine) {
                orologio.act(delta);
            }
        }

        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }
        camera.update();

        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    private void checkFinito() {
        boolean finito = true;

        if (finito) {
            fine = true;
            Common.chiudiPortaInizale(this, stage, manager, camera, new FinishInterface() {
                @Override
                public void finish() {

                }
            });
        }
    }

    public void resize(int width, int height) {

    }

    public void pause() {

    }

    public void resume() {

    }


}
