/*
 * Runs a hit-the-hidden-balloon game: six balloons rest in a row under a cover. After a random
 * wait of 0.2 to 0.6 seconds, one picked at random slides down out from under the cover and back.
 * render drives that cycle with inMovimento, selezionato, direzione and attesa, and a click counts
 * only on the balloon that is moving. show rebuilds the camera and stage, takes the balloon and
 * cover textures from the game's asset manager, and starts the clock once the opening door
 * finishes.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.ImageDebug;
import diet.loss.weight.common.Orologio;

import java.util.ArrayList;

public class ColpisciNascostiScreen extends GameScreen {
    private static ColpisciNascostiScreen istanza;
    OrthographicCamera camera;
    Image bg;
    ArrayList<Image> palloncini;
    /**
     * Balloons start at x 10 and are spaced deltaX apart, so the 6 of them, 50 wide, span x 10 to
     * 460 under the 450-wide cover.
     */
    Vector2 posPalloncino = new Vector2(10, 400);
    float deltaX = 80;
    int numPalloncini = 6;
    /**
     * Index of the balloon in motion; -1 until the first pick.
     */
    int selezionato = -1;
    float velocita = 150;
    /**
     * How far below its rest height a balloon travels before turning back.
     */
    float deltaYmovimento = 90;
    boolean inMovimento = false;
    /**
     * -1 moves the active balloon down and 1 moves it back up.
     */
    float direzione = 1;
    /**
     * Seconds left before the next balloon moves; counts down only while none is moving.
     */
    float attesa;
    Float MIN_ATTESA = 0.2f;
    Float MAX_ATTESA = 0.6f;


    Orologio orologio;

    boolean fine = false;


    public static ColpisciNascostiScreen getInstance() {
        if (istanza == null) {
            istanza = new ColpisciNascostiScreen();
        }
        return istanza;
    }

    public ColpisciNascostiScreen() {
        init();
    }

    @Override
    public void init() {
        super.init();
        fine = false;
        // init runs in the constructor and again in show, so each showing starts with a fresh
        // wait.
        attesa = MathUtils.random(MIN_ATTESA, MAX_ATTESA);
    }

    @Override
    public void show() {
        init();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        // The stage uses a fixed 480 by 800 world stretched to the window, and it becomes the
        // input processor so the balloon clicks arrive.
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        bg = new Image(MyGdxGame.istanza.assets.get("data/loading.jpg", Texture.class));


        palloncini = new ArrayList<>();
        for (int i = 0; i < numPalloncini; i++) {
            Image palloncino = new Image(MyGdxGame.istanza.assets.get("data/verde.png", Texture.class));
            palloncino.setSize(50, 100);
            palloncino.setColor(Color.RED);
            palloncino.setPosition(posPalloncino.x + deltaX * i, posPalloncino.y);
            Common.centraOrigine(palloncino);
            stage.addActor(palloncino);
            // A per-iteration copy of i for the listener to capture.
            int indice = i;
            palloncino.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A click scores only on the balloon that is moving; resting ones sit under
                    // the cover.
                    if (inMovimento && indice == selezionato) {
                        System.out.println("Colpito");
                    }
                }
            });
            palloncini.add(palloncino);
        }

        // covers the resting balloons so only the ones moving down are visible
        Image copertura = new ImageDebug(MyGdxGame.istanza.assets.get("data/verde.png", Texture.class));
        copertura.setSize(450, 90);
        copertura.setColor(Color.YELLOW);
        // y = 400 + 100 - 90 = 410, so the cover's top edge lines up with the balloon tops at 500;
        // because it is added after the balloons, it is drawn over them.
        copertura.setPosition(posPalloncino.x, posPalloncino.y + palloncini.get(0).getHeight() - copertura.getHeight());
        Common.centraOrigine(copertura);
        stage.addActor(copertura);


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
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (inMovimento) {
            Image p = palloncini.get(selezionato);
            // Example: at 150 pixels per second, the 90 pixel trip down takes about 0.6 seconds,
            // and the trip back the same.
            p.setY(p.getY() +  velocita * delta * direzione);
            if (p.getY() < posPalloncino.y - deltaYmovimento) {
                direzione = 1;
            }
            // Snaps back to the rest height to remove the overshoot of the last step, then ends
            // the move and draws a new wait.
            if (p.getY() >= posPalloncino.y){
                p.setY(posPalloncino.y);
                inMovimento = false;
                attesa = MathUtils.random(MIN_ATTESA, MAX_ATTESA);
            }
        }

        if (!inMovimento) attesa -= delta;

        if (attesa < 0 && !inMovimento) {
            inMovimento = true;
            direzione = -1;
            // The int overload of MathUtils.random includes both ends, so any of the 6 balloons
            // can be picked.
            selezionato = MathUtils.random(0, numPalloncini - 1);
        }

        // The clock ticks only while fine is false.
        if (!fine) {
            orologio.act(delta);
        }

        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }

        camera.update();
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
            // Setting fine stops render from ticking the clock before the closing door runs.
            fine = true;
            Common.chiudiPortaInizale(this, stage, manager, camera, new FinishInterface() {
                @Override
                public void finish() {

                }
            });
        }
    }
}
