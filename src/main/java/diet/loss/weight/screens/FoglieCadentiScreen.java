/*
 * Runs a simpler falling-leaves round in which leaves drop straight down with a sideways sine
 * sway. show() builds the stage, chooses the leaf count from difficolta, creates one image per
 * leaf with random fall parameters kept in parallel lists, and starts the timer after the door
 * opens. Leaves move every frame whatever the state of fine, while the timer ticks only while fine
 * is false. A click on a leaf hides it and hands over to checkFinito(), which sets fine and closes
 * the door.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;

import java.util.ArrayList;

public class FoglieCadentiScreen extends GameScreen {
    private static FoglieCadentiScreen istanza;
    /**
     * Starts false and is reset to false by init(), so clicks are handled as soon as show() has
     * run.
     */
    boolean fine = false;
    Orologio orologio;
    int numFogli = 0;
    /**
     * coloreFogli is not read anywhere in this class.
     */
    Color coloreFogli[] = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.DARK_GRAY, Color.NAVY};
    Image bg;
    ArrayList<Image> fogliList;
    ArrayList<Vector2> pos;
    /**
     * Parallel to fogliList, indexed by leaf: a time counter, a fall speed, a sway amplitude and a
     * sway frequency.
     */
    ArrayList<Float> contatore, velocitaCaduta, ampiezzaCaduta, variazioneCaduta;

    public FoglieCadentiScreen() {
        init();
    }

    public static FoglieCadentiScreen getInstance() {
        if (istanza == null) {
            istanza = new FoglieCadentiScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        fine = false;

    }

    @Override
    public void show() {
        init();
        texture.push(new Texture(Gdx.files.internal("data/fogli/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Same mapping as in FoglieCadenti2Screen: 0 to 3 give 6, 8, 12 and 18 leaves, and
        // anything else gives 20.
        switch (difficolta) {
            case 0:
                numFogli = 6;
                break;
            case 1:
                numFogli = 8;
                break;
            case 2:
                numFogli = 12;
                break;
            case 3:
                numFogli = 18;
                break;
            default:
                numFogli = 20;
                break;
        }

        fogliList = new ArrayList<Image>();
        pos = new ArrayList<Vector2>();
        contatore = new ArrayList<Float>();
        velocitaCaduta = new ArrayList<Float>();
        ampiezzaCaduta = new ArrayList<Float>();
        variazioneCaduta = new ArrayList<Float>();

        for (int i = 0; i < numFogli; i++) {
            // Each leaf loads its own Texture, pushed on the stack so dispose() frees it.
            texture.push(new Texture(Gdx.files.internal("data/fogli/foglio.png")));
            Image foglio = new Image(texture.peek());
            foglio.setSize(100, 100);
            // Shown only until the first render(), which repositions the leaf from pos, whose x is
            // drawn separately in [0, 480].
            float posX = MathUtils.random(480f);
            float posY = 850;
            foglio.setPosition(posX, posY);
            Common.centraOrigine(foglio);
            stage.addActor(foglio);
            final int indice = i;
            foglio.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    System.out.println(fine);
                    if (!fine) {
                        fogliList.get(indice).setVisible(false);
                        fogliList.get(indice).setTouchable(Touchable.disabled);
                        checkFinito();
                    }
                }
            });

            fogliList.add(foglio);
            pos.add(new Vector2(MathUtils.random(0f, 480f), 850));
            contatore.add(0f);
            // Fall speed is 30–90 units per second, amplitude 10–90 units and sway frequency 1–9
            // per time unit.
            velocitaCaduta.add(MathUtils.random(30, 90f));
            ampiezzaCaduta.add(MathUtils.random(10, 90f));
            variazioneCaduta.add(MathUtils.random(1, 9f));
        }

        // A timeout calls an empty callback, so on this screen it has no effect.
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


    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(255.0f, 255.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        for (int i = 0; i < fogliList.size(); i++) {
            // The counter only decreases, so the sine argument runs negative; this just changes
            // the phase of the sway.
            contatore.set(i, contatore.get(i) - delta);
            pos.get(i).y -= velocitaCaduta.get(i) * delta;
            // x = base x + amplitude·sin(counter·frequency). For example, amplitude 50, frequency
            // 2 and counter -0.5 give sin(-1) ≈ -0.84, a shift of about -42. y has no wrap, so
            // leaves keep falling past the bottom.
            fogliList.get(i).setPosition(pos.get(i).x + ampiezzaCaduta.get(i) * MathUtils.sin(contatore.get(i) * variazioneCaduta.get(i)), pos.get(i).y);
        }
        if (!fine) {
            orologio.act(delta);
        }
        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }
        camera.update();

        // Capping the step at 1/30 s stops a long frame from making stage actions jump.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }


    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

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

}
