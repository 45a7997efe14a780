/*
 * Runs a timed bubble-inflating minigame. show builds the background, character, clock and
 * counter, then a door-opening intro and a label lead to setup, which adds the bubble and two
 * dashed outlines and starts play in initNext. While fine is false, render grows the bubble each
 * frame by velocita times delta, and the player must press STOP while its scale lies strictly
 * between minimo and 1. A press in that range plays the success animation; a press outside it, the
 * bubble reaching full size or the clock running out each call end, which plays the pop and fail
 * animation. The fine flag is shared by render, the button listener and both outcomes, and once
 * set it stops growth, the clock and further presses.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.ContatoreActor;
import diet.loss.weight.common.ContatoreActorDebug;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SpineActorDebug;
import diet.loss.weight.common.SuoniSingleton;

import java.util.Random;

public class BubbleScreen extends GameScreen {

    /**
     * Shared instance handed out by getInstance, created on the first request and reused
     * afterwards, so per-round state is reset by init on each show rather than by a new object.
     */
    private static BubbleScreen istanza;

    int gap = 75;

    /**
     * True whenever play is not running: init sets it, initNext clears it, and each win or fail
     * sets it again. While it is true, render neither advances the clock nor touches bubble, which
     * also keeps render from using bubble before setup has created it.
     */
    boolean fine = false;

    /**
     * Press latches. Only index 0 is read, by the STOP button: touchDown clears it and touchUp
     * restores it, so one touch calls gestisci at most once.
     */
    boolean libero[] = new boolean[3];

    Image bg, bubble, tratteggio, tratteggioMinimo, bottone;

    /**
     * Current bubble scale, advanced by render and checked by gestisci; initNext starts it between
     * 0.10 and 0.59.
     */
    float dimensione = 0;
    int gapBolla = 150;
    SpineActor personaggio, fail, ok, animazioneInizio;

    Orologio orologio;

    /**
     * Growth rate in scale units per second, chosen in show from difficolta.
     */
    float velocita;
    /**
     * Exclusive lower bound of the winning scale range; the upper bound is 1.
     */
    float minimo;

    ContatoreActor contatoreActor;

    public static BubbleScreen getInstance() {
        if (istanza == null)
            istanza = new BubbleScreen();
        return istanza;
    }

    public BubbleScreen() {
        init();
    }

    @Override
    public void init() {
        super.init();

        fine = true;

        dimensione = 0;
        for (int i = 0; i < libero.length; i++)
            libero[i] = true;
    }

    @Override
    public void show() {
        init();

        // Higher levels both speed up growth and narrow the window. At level 0 the range from 0.7
        // to 1 takes 0.3 / 0.1 = 3 seconds to cross, while at level 2 the range from 0.85 to 1
        // takes 0.15 / 0.6 = 0.25 seconds. Any other value gets a rate of 1.0.
        switch (difficolta) {
            case 0:
                velocita = 0.1f;
                minimo = 0.7f;
                break;
            case 1:
                velocita = 0.4f;
                minimo = 0.8f;
                break;
            case 2:
                velocita = 0.6f;
                minimo = 0.85f;
                break;
            case 3:
                velocita = 0.8f;
                minimo = 0.85f;
                break;
            default:
                velocita = 1.0f;
                minimo = 0.85f;
                break;
        }

        texture.push(new Texture(Gdx.files.internal("data/bubble/bg.jpg")));

        bg = new Image(texture.peek());
        stage.addActor(bg);
        // The intro runs through callbacks: show returns right after it is queued, and play only
        // starts once those callbacks reach setup.
        animazioneIniziale();

        personaggio = new SpineActorDebug("data/bubble/skeleton.atlas", "data/bubble/skeleton.json");
        personaggio.animStart("animation", true);
        personaggio.setPosition(135 + 70, gap + 185 + 50);
        personaggio.setVisible(false);
        Common.centraOrigine(personaggio);
        stage.addActor(personaggio);

        // The clock's finish callback treats running out of time as a failure.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });

        contatoreActor = new ContatoreActorDebug();
        Common.centraOrigine(contatoreActor);
        contatoreActor.setPosition(186, 589);
        contatoreActor.setText("0");
        stage.addActor(contatoreActor);
        contatoreActor.setVisible(false);
    }

    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {

                // fail and ok are built inside this door callback, so end and the success path
                // rely on it having run. It always has by the time play starts, because setup is
                // only reached from this intro animation's completion.
                animazioneInizio = new SpineActor("data/bubble/inizio/skeleton.atlas", "data/bubble/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(234, gap + 240);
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

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        // setup adds the bubble and starts play only after the intro animation
                        // completes and the instruction label finishes.
                        Common.showAzioneLabel("Stop inflate!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                fail = new SpineActor("data/bubble/fail/skeleton.atlas", "data/bubble/fail/skeleton.json");
                fail.setPosition(135 + 70, gap + 240);
                fail.setTouchable(Touchable.disabled);
                fail.setSize(100, 100);
                Common.centraOrigine(fail);
                fail.setVisible(false);

                ok = new SpineActor("data/bubble/ok/skeleton.atlas", "data/bubble/ok/skeleton.json");
                ok.setPosition(135 + 70, 285);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                ok.setVisible(false);
            }
        });
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Clock and growth both advance only while fine is false, so they stop together when a
        // round ends.
        if (!fine)
            orologio.act(delta);

        if (manager != null)
            manager.update(Gdx.graphics.getDeltaTime());
        camera.update();

        if (!fine) {
            // the bubble keeps growing; reaching full size makes it pop
            dimensione += velocita * delta;
            if (dimensione > 1) {
                dimensione = 1;

                bubble.setVisible(false);

                end();
            }
            // This still runs in the frame that pops the bubble, but by then the bubble is already
            // hidden.
            bubble.setScale(dimensione);
        }

        // The stage step is capped so that a long frame advances actors by at most 1/30 s, while
        // the bubble growth and the clock above use the full delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    private void setup() {


        texture.push(new Texture(Gdx.files.internal("data/bubble/tratteggio.png")));

        tratteggio = new Image(texture.peek());
        Common.centraOrigine(tratteggio);
        tratteggio.setPosition(0, gapBolla + 100);
        stage.addActor(tratteggio);
        tratteggio.setVisible(false);

        // Both outlines are built from the texture just pushed, which sits on top of the stack;
        // only this one is rescaled.
        tratteggioMinimo = new Image(texture.peek());
        Common.centraOrigine(tratteggioMinimo);
        tratteggioMinimo.setPosition(0, gapBolla + 100);
        // tratteggioMinimo is drawn at minimo scale so it marks the lower edge of the winning
        // range, while tratteggio at full scale marks the popping size.
        tratteggioMinimo.setScale(minimo);

        stage.addActor(tratteggioMinimo);
        tratteggioMinimo.setVisible(false);

        // Both outlines are animated as yoyo tweens with a repeat count of -1, so they run without
        // end on manager, which render updates each frame. The inner outline takes 0.5 seconds
        // each way and the outer one 0.3.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(tratteggioMinimo, 6, 0.5f).target(255, 0, 0).ease(Linear.INOUT))
                .end().repeatYoyo(-1, 0).start(manager);

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(tratteggio, 6, 0.3f).target(0, 0, 255).ease(Linear.INOUT))
                .end().repeatYoyo(-1, 0).start(manager);

        texture.push(new Texture(Gdx.files.internal("data/bubble/bubblegum.png")));

        bubble = new Image(texture.peek());
        Common.centraOrigine(bubble);
        bubble.setPosition(0, gapBolla + 100);
        stage.addActor(bubble);
        bubble.setVisible(false);

        inizializza();
    }

    void inizializza() {
        initNext();
    }

    private void initNext() {

        // nextInt(50) gives 0 to 49, so the start scale lies from 0.10 to 0.59, always below the
        // lowest minimo of 0.7. For 30 it is 0.40, and at level 0 growth then takes 3 seconds to
        // reach 0.7.
        dimensione = new Random().nextInt(50) / 100f + 0.1f;

        bubble.setVisible(true);
        tratteggio.setVisible(true);
        tratteggioMinimo.setVisible(true);
        personaggio.setVisible(true);

        bottone = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottoneSingolo.jpg", Texture.class));
        Common.centraOrigine(bottone);
        bottone.setPosition(0, gap);

        stage.addActor(bottone);
        bottone.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!fine && libero[0]) {
                    gestisci();
                    libero[0] = false;
                }
                // Returning true in every case makes scene2d deliver this touch's touchUp to the
                // listener, which releases the latch.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                libero[0] = true;
                super.touchUp(event, x, y, pointer, button);
            }
        });
        Common.showBottoneLabel(135, 72, "STOP", stage);

        // Clearing fine last makes render start growth only after the bubble, outlines and button
        // exist.
        fine = false;
        orologio.start();
    }

    private void gestisci() {

        Common.animaBottone(bottone, manager);

        // Both bounds are strict, so a press at exactly minimo fails. A size of 1 can't be pressed
        // because render has already ended the round by then. Example: with minimo 0.8, a size of
        // 0.82 wins and passes 82 to formattaPercentuale.
        if (dimensione < 1 && dimensione > minimo) {

            // Setting fine freezes the size and the clock, so the shown percentage stays the one
            // that won.
            fine = true;

            contatoreActor.setText(Common.formattaPercentuale(dimensione * 100));
            contatoreActor.setVisible(true);

            Common.showMessaggioOK(stage, manager, null);
            // The callback fires when the two-second sequence completes; only then are the
            // character, bubble and outlines hidden and the success animation started.
            Timeline.createSequence()
                    .beginSequence()
                    .push(Tween.to(bubble, 6, 2).waypoint(1, 0, 0).target(0, 1, 0).ease(Linear.INOUT))
                    .end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    ok.setVisible(true);
                    stage.addActor(ok);
                    personaggio.setVisible(false);

                    bubble.setVisible(false);
                    tratteggio.setVisible(false);
                    tratteggioMinimo.setVisible(false);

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
                            // Closing the door with false and an empty callback ends the screen on
                            // the success branch; the fail branch passes true.
                            Common.chiudiPortaInizale(BubbleScreen.this, stage, manager, camera, new FinishInterface() {
                                @Override
                                public void finish() {
                                }
                            }, false);
                        }
                    });
                }
            }).start(manager);
        } else {
            // A press before the size passes minimo counts as a failure.
            end();
        }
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


    /**
     * Shared failure path, reached from the clock, from render when the size passes 1, and from an
     * early press. Each of these can only happen after initNext has run, so bubble, fail and the
     * outlines exist by then.
     */
    private void end() {
        SuoniSingleton.getInstance().playPop();
        fine = true;
        bubble.setVisible(false);
        stage.addActor(fail);
        fail.setVisible(true);
        personaggio.setVisible(false);
        tratteggio.setVisible(false);
        tratteggioMinimo.setVisible(false);

        fail.animStart("fail", false);

        Common.showMessaggioFail(stage, manager, null);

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
                Common.chiudiPortaInizale(BubbleScreen.this, stage, manager, camera, null, true);
            }
        });
    }

    @Override
    public void dispose() {
        // The spine actors are disposed through Common after the base class dispose has run.
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }
}
