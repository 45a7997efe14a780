/*
 * Runs a minigame in which three vertically scrolling strips are stopped one at a time with three
 * buttons, and the player wins when all three stop at nearly the same offset. show() picks strip
 * periods and a time limit from the difficulty, then the door-opening and intro animations chain
 * into setup(), which builds the strips, buttons and countdown clock. While fine is false,
 * render() advances the timer of each unstopped strip and shifts its texture region. gestisci()
 * records each stop and judges the result once all three strips are stopped. A mismatch or the
 * clock running out both lead to end(); a match plays the ok animation, and either outcome closes
 * the door.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class ScrollingScreen extends GameScreen {

    private static ScrollingScreen istanza;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ScrollingScreen getInstance() {
        if (istanza == null) {
            istanza = new ScrollingScreen();
        }
        return istanza;
    }

    Image dietro, bg;
    /**
     * While true, render() leaves the clock and strips untouched and the buttons ignore touches.
     */
    boolean fine = false;
    Orologio orologio;
    /**
     * Y coordinate shared by all three button positions below.
     */
    int gap = 75;
    Image[] bottoni = new Image[3];
    /**
     * Per-button flag cleared on touch down and restored on touch up, so one press counts only
     * once.
     */
    boolean[] libero = new boolean[3];

    Vector2[] bottoniPos = new Vector2[]{
            new Vector2(0, gap),
            new Vector2(160, gap),
            new Vector2(320, gap),
    };
    /**
     * True once the matching strip has been stopped; set only in gestisci() and reset to false in
     * setup().
     */
    boolean[] premuto = new boolean[3];
    Texture[] scrollTexture = new Texture[3];
    TextureRegion[] scrollTextureRegion = new TextureRegion[3];
    Image[] scroll = new Image[3];
    /**
     * Seconds elapsed in each strip's current cycle, kept between 0 and durata[i].
     */
    float[] scrollTimer = new float[3];
    float[] xScroll = new float[]{30, 185, 335};
    float[] yScroll = new float[]{180, 180, 180};
    /**
     * Seconds for each strip to scroll one full texture height; show() replaces these defaults.
     */
    float[] durata = new float[]{4f, 6f, 8f};
    float tempoTotale = 0;


    SpineActor animazioneInizio, fail, ok;

    public ScrollingScreen() {
        init();
    }


    @Override
    public void init() {
        // Runs from the constructor and again on every show(), so a reused instance starts with
        // fine cleared and every button free.
        super.init();
        fine = false;
        for (int i = 0; i < libero.length; i++) {
            libero[i] = true;
        }
    }


    @Override
    public void show() {
        init();
        texture.push(new Texture(Gdx.files.internal("data/scrolling/dietro.jpg")));
        dietro = new Image(texture.peek());
        stage.addActor(dietro);
        // For example, difficulty 0 gives periods of 5, 3 and 4 seconds and a 15 second limit,
        // while any value above 3 gives 6 seconds.
        switch (difficolta) {
            case 0:
                durata = new float[]{5f, 3f, 4f};
                tempoTotale = 15;
                break;
            case 1:
                durata = new float[]{4f, 3f, 2.5f};
                tempoTotale = 12;
                break;
            case 2:
                durata = new float[]{4f, 3f, 2.5f};
                tempoTotale = 10;
                break;
            case 3:
                durata = new float[]{4f, 3f, 2.5f};
                tempoTotale = 8;
                break;
            default:
                durata = new float[]{4f, 3f, 2.5f};
                tempoTotale = 6;
        }


        animazioneIniziale();

    }


    private void animazioneIniziale() {
        // Set before the door opens, so render() does not touch orologio or the strips, which
        // setup() has not created yet.
        fine = true;
        // The intro actors are built only after the door has finished opening.
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {

                animazioneInizio = new SpineActor("data/scrolling/inizio/skeleton.atlas",
                        "data/scrolling/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(150, 220);
                animazioneInizio.setTouchable(Touchable.disabled);

                animazioneInizio.setSize(100, 100);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    // setup() runs only after the "Match!" label finishes, so the clock and
                    // buttons appear after the intro is over.
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Match!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });

                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                // fail and ok are created hidden and are not added to the stage here; end() and
                // gestisci() add them when an outcome is reached.
                fail = new SpineActor("data/scrolling/fail/skeleton.atlas",
                        "data/scrolling/fail/skeleton.json");

                fail.setPosition(300, 160);
                fail.setTouchable(Touchable.disabled);

                fail.setSize(100, 100);
                Common.centraOrigine(fail);
                fail.setVisible(false);

                ok = new SpineActor("data/scrolling/ok/skeleton.atlas",
                        "data/scrolling/ok/skeleton.json");

                ok.setPosition(240, 400);
                ok.setTouchable(Touchable.disabled);

                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                ok.setVisible(false);
            }
        });

    }


    private void setup() {


        for (int i = 0; i < scrollTimer.length; i++) {
            // Gives each strip a random starting offset within its own cycle.
            scrollTimer[i] = MathUtils.random(durata[i]);
        }

        for (int i = 0; i < scroll.length; i++) {
            scrollTexture[i] = new Texture(Gdx.files.internal("data/scrolling/verti2.png"));
            texture.push(scrollTexture[i]);
            scrollTextureRegion[i] = new TextureRegion(scrollTexture[i], 0, 0, scrollTexture[i].getWidth(), scrollTexture[i].getHeight());
            // With Repeat wrapping, a region that starts partway down the texture continues from
            // the top, so the shifted strip shows no gap.
            scrollTexture[i].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            scroll[i] = new Image(scrollTextureRegion[i]);
            scroll[i].setPosition(xScroll[i], yScroll[i]);
            stage.addActor(scroll[i]);
        }

        // Added after the strips, so it is drawn on top of them.
        texture.push(new Texture(Gdx.files.internal("data/scrolling/bg.png")));
        bg = new Image(texture.peek());
        stage.addActor(bg);


        for (int i = 0; i < bottoni.length; i++) {
            bottoni[i] = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottone" + (i + 1) + ".jpg", Texture.class));
            Common.centraOrigine(bottoni[i]);
            bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
            stage.addActor(bottoni[i]);
            // Copies the loop index so each listener keeps its own button number.
            int indice = i;
            bottoni[i].addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Acts only during play and only when the press was not already handled.
                    if (!fine && libero[indice]) {
                        Common.animaBottone(bottoni[indice], manager);
                        gestisci(indice);
                        libero[indice] = false;
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    libero[indice] = true;
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            premuto[i] = false;
        }


        // When the time runs out, the clock calls end(), the same path as a mismatch.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        }, tempoTotale);
        orologio.start();


        // Cleared last, so render() and the buttons become active only once every object they use
        // exists.
        fine = false;

    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!fine) {
            orologio.act(delta);
            for (int i = 0; i < scrollTimer.length; i++) {
                if (!premuto[i]) {
                    // Advances by the frame time and wraps to zero after one period: with durata
                    // 2.5 and a timer at 2.49, a 0.02 step gives 2.51, which resets to 0. The
                    // offset then jumps from nearly the full height back to 0, which shows the
                    // same image under Repeat wrapping.
                    scrollTimer[i] += Gdx.graphics.getDeltaTime();
                    if (scrollTimer[i] > durata[i]) {
                        scrollTimer[i] = 0;
                    }

                    // scroll the strip by shifting the visible region of the repeating texture
                    scrollTextureRegion[i].setRegion(0, (int) (scrollTexture[i].getHeight()*(scrollTimer[i] / durata[i])),
                            scrollTexture[i].getWidth(), scrollTexture[i].getHeight());
                }
            }
        }


        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }

        camera.update();
        // Caps the stage step at a thirtieth of a second, so a long frame does not jump animations
        // far ahead.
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


    private void gestisci(int num) {

        // A strip can be stopped only once; later presses on its button do nothing.
        if (premuto[num]) {
            return;
        }
        premuto[num] = true;
        SuoniSingleton.getInstance().playDing();

        // finito stays true only if every strip is stopped.
        boolean finito = true;
        for (int i = 0; i < premuto.length; i++) {
            if (!premuto[i]) {
                finito = false;
            }
        }

        boolean corretto = false;

        if (finito) {
            float val0,val1,val2;
            // Uses the same formula as render(), so the compared offsets match what is on screen.
            val0 = scrollTexture[0].getHeight()*(scrollTimer[0] / durata[0]);
            val1 = scrollTexture[1].getHeight()*(scrollTimer[1] / durata[1]);
            val2 = scrollTexture[2].getHeight()*(scrollTimer[2] / durata[2]);

            // the three strips must be stopped within 40 pixels of each other, measured round
            // the repeating texture, where an offset just past 0 meets one just short of its end
            float altezza = scrollTexture[0].getHeight();
            // For a texture 400 pixels tall, offsets 10 and 390 differ by 380 directly but by 20
            // around the wrap, so they count as matched. Only the 0-1 and 1-2 pairs are checked,
            // so strips 0 and 2 can be up to almost 80 pixels apart.
            if (Math.min(Math.abs(val0 - val1), altezza - Math.abs(val0 - val1)) < 40 &&
                    Math.min(Math.abs(val1 - val2), altezza - Math.abs(val1 - val2)) < 40) {
                corretto = true;
            }
            if (!corretto) {
                end();
                return;
            } else {

                // Stops the clock, so end() cannot also fire after a win.
                fine = true;
                ok.setVisible(true);
                stage.addActor(ok);
                ok.animStart("animation", false);
                ok.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // Closes the door with false, where the failure path in end() passes true.
                        Common.chiudiPortaInizale(ScrollingScreen.this, stage, manager, camera, null, false);
                    }
                });
                Common.showMessaggioOK(stage, manager, null);
            }
        }

    }

    /**
     * Shows the fail message and animation, then closes the door once the animation completes.
     */
    private void end() {
        Common.showMessaggioFail(stage, manager, null);
        fine = true;
        stage.addActor(fail);
        fail.setVisible(true);
        fail.animStart("animation", false);
        fail.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                Common.chiudiPortaInizale(ScrollingScreen.this, stage, manager, camera, null, true);
            }
        });
    }


    @Override
    public void dispose() {
        // Disposes the three Spine actors after the base screen's own cleanup.
        super.dispose();
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }


}
