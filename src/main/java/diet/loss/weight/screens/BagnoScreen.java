/*
 * Plays a door-memory minigame. After an intro, doors open one at a time in a random order, each
 * with a sound, and the player must repeat that order on three buttons before a clock built with
 * the value 10 finishes. show() resets state, picks the number of openings and their interval from
 * the difficulty, and builds the scene; a chain of callbacks then leads to mostraSequenza, whose
 * Timer replays the order and finally creates the buttons. Each press goes through gestisci, which
 * advances, wins after the last step, or calls end() on a mistake; end() is also the clock's
 * finish callback. The flags inizio and fine gate input and the clock, and one shared Timer
 * carries every delayed task.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.Random;

public class BagnoScreen extends GameScreen {

    /**
     * Single shared instance, so every visit reuses the same object and show() must reset its
     * state.
     */
    private static BagnoScreen istanza;
    Image[] bottoni = new Image[3];
    /**
     * Vertical position of the button row; bottoniPos places the three buttons 160 units apart at
     * this height.
     */
    int gap = 75;
    Image[] porta = new Image[3];
    Vector2[] bottoniPos = {new Vector2(0, gap), new Vector2(160, gap), new Vector2(320, gap)};
    /**
     * Set once the round is won or lost; it stops the clock in render and makes button presses do
     * nothing.
     */
    boolean fine = false;
    /**
     * One flag per button, cleared on touchDown and restored on touchUp, so a button already held
     * down ignores a second press until it is released.
     */
    boolean[] libero = new boolean[3];
    /**
     * Holds the door indices (0 to 2) to repeat; only the first numeroAperture entries are used,
     * at most 8, so 15 slots are enough.
     */
    int[] sequenza = new int[15];
    /**
     * Stays false until the "Repeat!" label finishes, so gestisci ignores input during playback.
     */
    boolean inizio = false;
    /**
     * Count of correct presses so far, which is also the position in sequenza that the next press
     * must match.
     */
    int numSequenza = 0;
    /**
     * Tick counter of the playback task: tick k shows door sequenza[k/2] when k is even and closes
     * all doors when k is odd.
     */
    int indice;
    Image bg;
    SpineActor spineActor1;
    SpineActor spineActor2;
    SpineActor spineActor3;
    int numeroAperture;
    SpineActor ok;
    SpineActor fail;
    Texture portaTexture;
    float tempoAperura;
    SpineActor animazioneInizio;
    Orologio orologio;
    // Runs the playback, the door reopenings and the closing delay; dispose() stops it.
    Timer timer;

    public BagnoScreen() {
        init();
    }

    public static BagnoScreen getInstance() {
        if (istanza == null)
            istanza = new BagnoScreen();
        return istanza;
    }

    /**
     * Clears the round flags and frees every button; called from both the constructor and show()
     * because the instance is reused.
     */
    @Override
    public void init() {
        super.init();
        fine = false;
        inizio = false;
        for (int i = 0; i < libero.length; i++)
            libero[i] = true;
    }

    @Override
    public void show() {

        init();

        // Higher difficulty means more openings and a shorter interval; any value above 3 falls to
        // the default of 8 openings every 0.6 s.
        switch (difficolta) {
            case 0:
                numeroAperture = 2;
                tempoAperura = 1.5f;
                break;
            case 1:
                numeroAperture = 3;
                tempoAperura = 1.2f;
                break;
            case 2:
                numeroAperture = 5;
                tempoAperura = 1f;
                break;
            case 3:
                numeroAperture = 7;
                tempoAperura = 0.75f;
                break;
            default:
                numeroAperture = 8;
                tempoAperura = 0.6f;
                break;
        }

        // Pushed onto the inherited texture stack so peek() can hand the same texture to the
        // Image.
        texture.push(new Texture(Gdx.files.internal("data/bagno/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        spineActor1 = new SpineActor("data/bagno/primo/skeleton.atlas",
                "data/bagno/primo/skeleton.json");
        spineActor1.setPosition(96, 300);
        spineActor1.setTouchable(Touchable.enabled);
        spineActor1.animStart("animation", true);
        stage.addActor(spineActor1);

        spineActor2 = new SpineActor("data/bagno/secondo/skeleton.atlas",
                "data/bagno/secondo/skeleton.json");
        spineActor2.setPosition(251, 325);
        spineActor2.setTouchable(Touchable.enabled);
        spineActor2.animStart("animation", true);
        stage.addActor(spineActor2);

        spineActor3 = new SpineActor("data/bagno/terzo/skeleton.atlas",
                "data/bagno/terzo/skeleton.json");
        spineActor3.setPosition(407, 305);
        spineActor3.setTouchable(Touchable.enabled);
        spineActor3.animStart("animation", true);
        stage.addActor(spineActor3);


        // Must come after the background and the three animated actors, because actors added later
        // are drawn on top.
        setup();
    }

    private void setup() {

        Vector2[] portaPos = {new Vector2(22, 210), new Vector2(177, 210), new Vector2(335, 210)};
        portaTexture = new Texture(Gdx.files.internal("data/bagno/porta.png"));
        // The same texture is shared by all three doors and is reused later to redraw a door after
        // it has been hidden.
        texture.push(portaTexture);
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(texture.peek());
            Common.centraOrigine(porta[i]);
            porta[i].setPosition(portaPos[i].x, portaPos[i].y);
            stage.addActor(porta[i]);
        }

        // When the clock finishes, end() runs the failure path, so running out of time counts as a
        // loss.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        }, 10);
        ok = new SpineActor("data/bagno/ok/skeleton.atlas",
                "data/bagno/ok/skeleton.json");
        ok.setPosition(234, 285);
        ok.setSize(100, 100);
        ok.setTouchable(Touchable.disabled);
        stage.addActor(ok);
        // The result animations are built hidden and are only shown by the win branch of gestisci
        // or by end().
        ok.setVisible(false);

        fail = new SpineActor("data/bagno/fail/skeleton.atlas",
                "data/bagno/fail/skeleton.json");
        fail.setPosition(200, 285);
        fail.setSize(100, 100);
        fail.setTouchable(Touchable.disabled);
        stage.addActor(fail);
        fail.setVisible(false);
        animazioneIniziale();
    }

    /**
     * Chains three asynchronous steps: the door-opening transition, then the one-shot intro
     * animation, then the "Pay attention!" label, after which the sequence is shown.
     */
    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                animazioneInizio = new SpineActor("data/bagno/inizio/skeleton.atlas",
                        "data/bagno/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(200, 140);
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

                    // Runs when the non-looping intro finishes, which is the only thing that moves
                    // the game on to the "Pay attention!" label.
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Pay attention!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                mostraSequenza();
                            }
                        });
                    }
                });

                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);


            }
        });
    }

    /**
     * Draws a fresh random order on each call, then replays it with a Timer and sets up the input
     * buttons once playback ends.
     */
    private void mostraSequenza() {
        for (int i = 0; i < numeroAperture; i++)
            sequenza[i] = new Random().nextInt(3);
        indice = 0;
        timer = new Timer();
        // even ticks open a door from the sequence, odd ticks close all doors
        Timer.Task r = new Timer.Task() {

            @Override
            public void run() {

                // Opening a door means removing its drawable so the image draws nothing; closing
                // means giving it a new drawable made from portaTexture.
                if (indice % 2 == 0) {
                    fart(sequenza[indice / 2]);
                    porta[sequenza[indice / 2]].setDrawable(null);
                } else
                    for (int i = 0; i < porta.length; i++)
                        porta[i].setDrawable(new TextureRegionDrawable(new TextureRegion(portaTexture)));
                // The last tick is the final close; for 2 openings the ticks are 0 to 3, so the
                // label appears at indice 3.
                if (indice == numeroAperture * 2 - 1) {
                    Common.showAzioneLabel("Repeat!", stage, manager, new FinishInterface() {
                        @Override
                        public void finish() {
                            inizio = true;
                            orologio.start();

                            for (int i = 0; i < bottoni.length; i++) {
                                bottoni[i] = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottone" + (i + 1) + ".jpg", Texture.class));
                                Common.centraOrigine(bottoni[i]);
                                bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
                                stage.addActor(bottoni[i]);

                                // Local copy of i for the listener to capture, since i changes
                                // each time the loop runs; it hides the indice field inside this
                                // block.
                                int indice = i;

                                bottoni[i].addListener(new InputListener() {
                                    @Override
                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        if (!fine)
                                            if (libero[indice]) {
                                                Common.animaBottone(bottoni[indice], manager);
                                                gestisci(indice);
                                                libero[indice] = false;
                                            }
                                        // Returning true claims the touch, which scene2d requires
                                        // before it will deliver the matching touchUp that frees
                                        // the button again.
                                        return true;
                                    }

                                    @Override
                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                                        libero[indice] = true;
                                        super.touchUp(event, x, y, pointer, button);
                                    }
                                });

                            }


                        }
                    });
                }
                indice++;
            }
        };
        // The task runs repeatCount + 1 times, here 2 × numeroAperture; at difficulty 2 that is 10
        // ticks 1 s apart, from 0 s to 9 s.
        timer.scheduleTask(r, 0, tempoAperura, numeroAperture * 2 - 1);
        timer.start();
        // Reset after scheduling; this is safe because no press is accepted until inizio becomes
        // true at the end of playback.
        numSequenza = 0;
    }

    /**
     * Shows the pressed door briefly, then compares the press with sequenza[numSequenza]. A match
     * moves to the next step, and matching all numeroAperture steps wins; any mismatch loses at
     * once.
     */
    private void gestisci(int indice) {
        if (inizio) {
            fart(indice);
            porta[indice].setDrawable(null);
            Timer.Task r = new Timer.Task() {

                @Override
                public void run() {
                    porta[indice].setDrawable(new TextureRegionDrawable(new TextureRegion(portaTexture)));
                }
            };
            // Puts the door back after half a second on the shared timer, independently of whether
            // the press was right.
            timer.scheduleTask(r, 0.5f, 0, 1);
            timer.start();
            if (sequenza[numSequenza] == indice) {
                numSequenza++;
                if (numSequenza == numeroAperture) {
                    // Setting fine before the delayed close stops the clock and blocks further
                    // presses during the two-second OK animation.
                    fine = true;
                    Common.showMessaggioOK(stage, manager, null);
                    ok.setVisible(true);
                    ok.animStart("ok", true);
                    timer.scheduleTask(new Timer.Task() {

                        @Override
                        public void run() {
                            // The last argument is false here and true in end(), and it is the
                            // only difference between the win and loss exits.
                            Common.chiudiPortaInizale(BagnoScreen.this, stage, manager, camera, new FinishInterface() {
                                @Override
                                public void finish() {

                                }
                            }, false);
                        }
                    }, 2, 0, 0);
                }
            } else
                end();
        }
    }

    @Override
    public void render(float delta) {
        // OpenGL clamps each component to the 0–1 range, so this clears to yellow.
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The clock only advances while the round is running, so it freezes once the round is won
        // or lost.
        if (!fine)
            orologio.act(delta);
        if (manager != null)
            manager.update(Gdx.graphics.getDeltaTime());
        camera.update();
        // Caps the step at 1/30 s, so a long frame of 0.1 s advances actors by only about 0.033 s.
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

    @Override
    public void dispose() {
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
        Common.dispose(timer);
        Common.dispose(spineActor1);
        Common.dispose(spineActor2);
        Common.dispose(spineActor3);

    }

    /**
     * Failure path for both a wrong press and a clock timeout; it sets fine so render stops
     * advancing the clock and buttons stop responding, then closes the screen after two seconds.
     */
    private void end() {
        Common.showMessaggioFail(stage, manager, null);
        fail.setVisible(true);
        fail.animStart("fail", false);
        fine = true;
        timer.scheduleTask(new Timer.Task() {

            @Override
            public void run() {
                Common.chiudiPortaInizale(BagnoScreen.this, stage, manager, camera, new FinishInterface() {
                    @Override
                    public void finish() {

                    }
                }, true);
            }
        }, 2, 0, 0);


    }

    /**
     * Maps a door index to one of three sounds; any index outside 0 to 2 plays nothing.
     */
    private void fart(int i) {
        switch (i) {
            case 0:
                SuoniSingleton.getInstance().playFart1();
                break;
            case 1:
                SuoniSingleton.getInstance().playFart2();
                break;
            case 2:
                SuoniSingleton.getInstance().playFart3();
                break;
        }
    }
}
