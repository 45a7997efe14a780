/*
 * Runs a reflex minigame in which a pencil drops from the top of the stage and the player must
 * touch the screen to close a hand on it. show resets the state, picks a random delay and a fall
 * speed from the difficulty, and creates the clock. It then chains callbacks: the door opens, the
 * intro Spine animation plays, a "Catch!" label shows, and finally setup builds the hand and
 * pencil actors, registers the touch listener and starts the clock. While fine is false, render
 * drives the countdown and the fall frame by frame. A touch judges the pencil's height, and the
 * too-early, too-late and clock-expired outcomes all lead into end.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;

public class MatitaScreen extends GameScreen {
    /**
     * Single shared instance handed out by getInstance, created lazily on the first request.
     */
    private static MatitaScreen istanza;
    /**
     * Animazione iniziale
     */
    SpineActor animazioneInizio;
    /**
     * Result animations built in the intro callback and kept hidden; fail joins the stage only in
     * end, ok only after a successful catch.
     */
    SpineActor fail;
    SpineActor ok;
    /**
     * Array di frame con le due immagini della mano (aperta e chiusa)
     */
    TextureRegion manoFrames[];

    /**
     * True whenever the round is not in play, both before setup finishes and after any outcome;
     * render and the touch listener skip their work while it is set, which also keeps them away
     * from matita before it exists.
     */
    boolean fine = true;
    /**
     * Seconds left before the pencil starts to fall; show replaces this default with a random
     * value.
     */
    float contatore = 3;
    /**
     * Set by render once contatore drops below zero; from then on the countdown stops and touches
     * are judged.
     */
    boolean contatoreFinito = false;
    /**
     * Marks that the single allowed touch has been used.
     */
    boolean premuto = false;
    /**
     * Velocita di caduta della matita, dipende dalla difficolta
     */
    float velocita = 300;
    /**
     * Countdown clock created in show and started in setup; when it runs out it calls end, so a
     * player who never touches loses.
     */
    Orologio orologio;

    Image bg;
    Image manoAperta;
    Image manoChiusa;
    Image matita;

    public MatitaScreen() {
        init();
    }
    public static MatitaScreen getInstance(){
        if(istanza==null){

            istanza = new MatitaScreen();
        }
        return  istanza;
    }



    /**
     * Resets the round flags to their idle state; runs from the constructor and again at the start
     * of every show, so the reused singleton starts each round over.
     */
    public void init() {
        super.init();
        fine = true;
        contatore = 3;
        premuto = false;
        contatoreFinito = false;
    }

    @Override
    public void show() {
        init();
        // Each loaded texture is pushed on the inherited texture stack, and peek returns the one
        // just pushed.
        texture.push(new Texture(Gdx.files.internal("data/matita/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Random float between 2 and 4.5 seconds, so the moment the fall starts cannot be
        // predicted.
        contatore = MathUtils.random(2, 4.5f);
        // At difficulty 1 the pencil moves 1000 pixels per second, so the drop from 700 to the top
        // of the catch zone at 250 takes 0.45 s and the 170-pixel zone lasts 0.17 s; at 2000 that
        // zone lasts only 0.085 s. Any value above 3 falls to the default of 2000.
        switch (difficolta) {
            case 0:
                velocita = 800;
                break;
            case 1:
                velocita = 1000;
                break;
            case 2:
                velocita = 1500;
                break;

            case 3:
                velocita = 1800;
                break;
            default:
                velocita = 2000;
                break;
        }


        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }

        });


        animazioneIniziale();


    }

    /**
     * Animazione iniziale
     */
    private void animazioneIniziale() {

        // All intro actors are built only after the door has opened; fail and ok are prepared here
        // too but stay hidden and off the stage until a result.
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                animazioneInizio = new SpineActor("data/matita/inizio/skeleton.atlas", "data/matita/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(234, 290);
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
                        // When the intro has played once it is hidden, and the Catch! label then
                        // leads into setup, so play cannot begin before both have finished.
                        animazioneInizio.setVisible(false);


                        Common.showAzioneLabel("Catch!", stage, manager, new FinishInterface() {

                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                fail = new SpineActor("data/matita/fail/skeleton.atlas", "data/matita/fail/skeleton.json");

                fail.setPosition(0, 0);
                fail.setTouchable(Touchable.disabled);


                fail.setSize(100, 100);
                Common.centraOrigine(fail);

                fail.setVisible(false);


                ok = new SpineActor("data/matita/ok/skeleton.atlas", "data/matita/ok/skeleton.json");
                ok.setPosition(220, 185);
                ok.setTouchable(Touchable.disabled);


                ok.setSize(100, 100);
                Common.centraOrigine(ok);


                ok.setVisible(false);
            }
        });

    }

    private void setup() {


        final Texture manoTexture = new Texture(Gdx.files.internal("data/matita/mano.png"));
        texture.push(manoTexture);

        // Splits the hand sheet into two equal-width halves on one row: frame 0 is the open hand
        // and frame 1 the closed one, both placed at the same spot so that swapping visibility
        // looks like the hand closing.
        manoFrames = TextureRegion.split(manoTexture, manoTexture.getWidth() / 2, manoTexture.getHeight())[0];
        manoAperta = new Image(new TextureRegionDrawable(manoFrames[0]));
        Common.centraOrigine(manoAperta);
        manoAperta.setPosition(89, 243);
        stage.addActor(manoAperta);

        texture.push(new Texture(Gdx.files.internal("data/matita/penna.png")));
        matita = new Image(texture.peek());
        Common.centraOrigine(matita);
        // The pencil waits at y 700 and only moves once render finds the countdown over.
        matita.setPosition(220, 700);
        stage.addActor(matita);


        // Added after the pencil so it draws on top of it, while the open hand, added earlier,
        // draws beneath; the closed hand therefore appears to grip the pencil.
        manoChiusa = new Image(new TextureRegionDrawable(manoFrames[1]));
        Common.centraOrigine(manoChiusa);
        manoChiusa.setPosition(89, 243);
        stage.addActor(manoChiusa);
        manoChiusa.setVisible(false);













        // The listener sits on the whole stage, so a touch anywhere counts.
        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first touch after the fall has begun counts. premuto blocks further
                // touches, and touches during the countdown or once the round is decided are ignored.
                if (!fine && !premuto && contatoreFinito) {
                    premuto = true;
                    manoAperta.setVisible(false);
                    manoChiusa.setVisible(true);
                    // The pencil's y decides the result: above 250 is too early, from 250 down to
                    // just above 80 is a catch, and 80 or below is too late. For example, a touch
                    // at y 300 fails and one at y 150 succeeds.
                    if (matita.getY() > 250) {//presa troppo presto
                        // fine is set at once so render stops moving the pencil and the clock,
                        // leaving the tween in control until end runs.
                        fine = true;
                        Timeline.createSequence()
                                .beginParallel()
                                .push(Tween.to(matita, 4, 1.5f).target(720).ease(Sine.INOUT))
                                .push(Tween.to(matita, 1, 1.5f).target(-50, 700).ease(Sine.INOUT))
                                .end()

                                .setCallback(new TweenCallback() {

                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        end();
                                    }
                                })
                                .start(manager);
                    } else if (matita.getY() <= 250 && matita.getY() > 80) {//presa riuscita
                        // On a catch the OK message plays first; then the hand and pencil are
                        // replaced by the ok animation, and when it completes the door closes with
                        // false, whereas end passes true.
                        fine = true;
                        Common.showMessaggioOK(stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                matita.setVisible(false);
                                manoAperta.setVisible(false);
                                manoChiusa.setVisible(false);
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


                                        Common.chiudiPortaInizale(MatitaScreen.this, stage, manager, camera, new FinishInterface() {

                                            @Override
                                            public void finish() {
                                            }


                                        }, false);

                                    }
                                });

                            }
                        });
                    } else {//presa troppo tardi
                        // Same exit as too early, except the pencil is tweened toward (-50, -50)
                        // instead of (-50, 700).
                        fine = true;
                        Timeline.createSequence()
                                .beginParallel()
                                .push(Tween.to(matita, 4, 1.5f).target(720).ease(Sine.INOUT))
                                .push(Tween.to(matita, 1, 1.5f).target(-50, -50).ease(Sine.INOUT))
                                .end()

                                .setCallback(new TweenCallback() {

                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        end();
                                    }
                                })
                                .start(manager);
                    }
                }
                // Passing the event on lets ClickListener keep its own press tracking.
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        orologio.start();
        // fine is cleared last, after the pencil, hands and listener exist, because render and the
        // listener use matita as soon as it is false.
        fine = false;

    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The clock advances only during play, so it stays idle through the intro and stops once a
        // result is decided.
        if (!fine)
            orologio.act(delta);

        if (!fine) {
            if (!contatoreFinito)
                contatore -= delta;
            // contatore no longer decreases after passing zero, so it stays negative and the
            // pencil falls every frame by velocita times delta, e.g. 1000 × 0.016 ≈ 16 pixels at
            // about 60 frames per second.
            if (contatore < 0) {
                contatoreFinito = true;
                if (!fine)
                    matita.setPosition(matita.getX(), matita.getY() - velocita * delta);
            }
        }


        // Tweens use the raw frame time, while stage actions are capped at 1/30 s, so one long
        // frame cannot push actor animations further than that.
        if (manager != null) manager.update(Gdx.graphics.getDeltaTime());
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

    // Fallita il livello
    private void end() {

        // Shared failure path for a touch outside the catch zone and for the clock running out: it
        // hides the play actors, freezes the round, plays the fail animation together with the
        // fail message, and closes the door with true once that animation completes.
        matita.setVisible(false);
        manoAperta.setVisible(false);
        manoChiusa.setVisible(false);
        fine = true;
        stage.addActor(fail);
        fail.setVisible(true);
        fail.animStart("animation", false);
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

                Common.chiudiPortaInizale(MatitaScreen.this, stage, manager, camera, null, true);

            }
        });

    }


    @Override
    public void dispose() {
        // After the inherited cleanup the three Spine actors are released through Common.dispose,
        // including fail and ok even if they never joined the stage.
        super.dispose();
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);



    }
}
