/*
 * Runs a memory pairing mini-game: six cards show three pairs of object pictures for a time set by
 * difficulty, then all but one randomly chosen card turn face down, and the player must tap that
 * card's partner before the clock runs out. show() builds the background and cards and wires their
 * click handlers. animazioneIniziale then opens the door and plays the intro, whose completion
 * leads through a label to mostraCarte, which deals the cards, later turns them and starts the
 * clock. The flags fine, scelto and carteMostrate are shared by the click handler, the timers and
 * render, and end() handles both a wrong pick and a timeout.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class CoppieScreen extends GameScreen {

    /**
     * Shared instance returned by getInstance, created lazily on the first call.
     */
    private static CoppieScreen istanza;

    /**
     * Set once a card is chosen or the round fails; render stops advancing the clock while it is
     * true.
     */
    boolean fine = false;
    SpineActor animazioneInizio, ok, fail;
    Orologio orologio;

    /**
     * The ten equal-width pictures cut from oggetti.png; frame 0 is the card back and frames 1 to
     * 9 are faces.
     */
    TextureRegion oggettiFrames[];

    Image bg, carte[] = new Image[6];
    /**
     * Horizontal shift subtracted from every card x below, moving all six slots 35 units left.
     */
    float d1 = 35;
    Vector2 cartePos[] = {
            new Vector2(96 - d1, 505),
            new Vector2(323 - d1, 490),
            new Vector2(56 - d1, 305),
            new Vector2(283 - d1, 276),
            new Vector2(105 - d1, 134),
            new Vector2(344 - d1, 113)
    };

    /**
     * Each card gets a random tilt in degrees between -rotazioneMax and +rotazioneMax when it is
     * built.
     */
    float rotazioneMax = 90F;
    /**
     * Guards the click handler so only the first valid tap starts a reveal.
     */
    boolean scelto = false;
    /**
     * Face frame index for each of the six card slots, filled by mostraCarte with three values
     * each used twice.
     */
    int posizioneSemi[] = new int[6];
    /**
     * Pool of the nine face frames; mostraCarte shuffles it and uses its first three entries.
     */
    int semi[] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Seconds the dealt faces stay visible before turning; show() overwrites it from the
     * difficulty.
     */
    float tempoCarteScoperte = 5F;
    /**
     * Becomes true only after the cards are turned, and from then on clicks are accepted.
     */
    boolean carteMostrate = false;
    /**
     * Slot of the card left face up, whose partner the player must find.
     */
    int estratto = 0;

    public CoppieScreen() {
        init();
    }

    public static CoppieScreen getInstance() {
        if (istanza == null) {
            istanza = new CoppieScreen();
        }
        return istanza;
    }

    /**
     * Resets the round flags; show() calls it again so a reused instance starts clean.
     */
    public void init() {
        super.init();

        fine = false;
        scelto = false;
        carteMostrate = false;
        estratto = 0;
    }

    public void show() {
        init();


        texture.push(new Texture(Gdx.files.internal("data/coppie/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);


        // Higher difficulty means a shorter look: 0 gives 2 s, 1 gives 1 s, 2 gives 0.75 s, 3
        // gives 0.5 s and any other value 0.2 s.
        switch (difficolta) {
            case 0:
                tempoCarteScoperte = 2F;
                break;
            case 1:
                tempoCarteScoperte = 1F;
                break;
            case 2:
                tempoCarteScoperte = .75F;
                break;
            case 3:
                tempoCarteScoperte = .5F;
                break;
            default:
                tempoCarteScoperte = .2F;
                break;
        }

        Texture oggettiTexture = new Texture(Gdx.files.internal("data/coppie/oggetti.png"));
        texture.push(oggettiTexture);
        // Splits the sheet into one row of ten regions, each a tenth of the width and the full
        // height.
        oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 10, oggettiTexture.getHeight())[0];

        for (int i = 0; i < carte.length; i++) {
            // Every card starts on the back frame and hidden; mostraCarte later swaps in the faces
            // and shows them.
            Image carta = new Image(new TextureRegionDrawable(oggettiFrames[0]));

            carta.setPosition(cartePos[i].x, cartePos[i].y);
            Common.centraOrigine(carta);
            carta.setRotation(MathUtils.random(-rotazioneMax, rotazioneMax));
            stage.addActor(carta);
            // Copied to a final local so the listener and tween callbacks below refer to this
            // card's slot.
            final int indice = i;
            carta.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Ignores taps before the cards are turned and taps on the face-up card
                    // itself; setting fine freezes the clock even on repeated taps.
                    if (carteMostrate && indice != estratto) {
                        fine = true;
                        if (!scelto) {
                            scelto = true;
                            // Because the face-up card has exactly one partner among the other
                            // five, exactly one slot plays applause here.
                            if (posizioneSemi[indice] == posizioneSemi[estratto]) {
                                SuoniSingleton.getInstance().playApplausi();
                            } else {
                                SuoniSingleton.getInstance().playErrore();
                            }
                            // Turns the tapped card: a 0.6 s tween to (0, 1), then the callback
                            // swaps in its face and tweens back to (1, 1).
                            Timeline.createSequence()
                                    .beginParallel()
                                    .push(Tween.to(carte[indice], 3, .6F).target(0, 1).ease(Linear.INOUT))
                                    .end()
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            carte[indice].setDrawable(new TextureRegionDrawable(oggettiFrames[posizioneSemi[indice]]));

                                            // The 1.5 s pause sits in the same parallel group as
                                            // the 0.6 s tween, keeping the face on screen before
                                            // the outcome runs.
                                            Timeline.createSequence()
                                                    .beginParallel()
                                                    .push(Tween.to(carte[indice], 3, .6F).target(1, 1).ease(Linear.INOUT))
                                                    .pushPause(1.5F)
                                                    .end()
                                                    .setCallback(new TweenCallback() {
                                                        @Override
                                                        public void onEvent(int type, BaseTween<?> source) {
                                                            // Checks the pair again, so a match plays the OK
                                                            // animation and closes the door with false, while a
                                                            // mismatch goes to end().
                                                            if (posizioneSemi[indice] == posizioneSemi[estratto]) {
                                                                for (int k = 0; k < carte.length; k++) {
                                                                    carte[k].setVisible(false);
                                                                }

                                                                Common.showMessaggioOK(stage, manager, null);

                                                                ok.setVisible(true);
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
                                                                        // Runs when the OK animation completes and leaves
                                                                        // the screen; the last argument is false here and
                                                                        // true in end().
                                                                        Common.chiudiPortaInizale(CoppieScreen.this, stage, manager, camera, null, false);
                                                                    }
                                                                });
                                                            } else {
                                                                end();
                                                            }
                                                        }
                                                    }).start(manager);
                                        }
                                    }).start(manager);
                        }
                    }
                }
            });
            carta.setVisible(false);
            carte[i] = carta;
        }

        // When the clock runs out, the round fails through the same end() path as a wrong pick.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });


        animazioneIniziale();
    }

    private void animazioneIniziale() {
        // The OK, fail and intro actors are built only after the door opens, so ok and fail stay
        // null until then; clicks and the clock act only after mostraCarte has run, by which time
        // they exist.
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                ok = new SpineActor("data/coppie/ok/skeleton.atlas", "data/coppie/ok/skeleton.json");
                ok.setPosition(150, 303);
                ok.setSize(100, 100);

                Common.centraOrigine(ok);
                ok.setTouchable(Touchable.disabled);
                stage.addActor(ok);
                ok.setVisible(false);

                fail = new SpineActor("data/coppie/fail/skeleton.atlas", "data/coppie/fail/skeleton.json");
                fail.setPosition(150, 303);
                fail.setSize(100, 100);

                Common.centraOrigine(fail);
                fail.setTouchable(Touchable.disabled);
                stage.addActor(fail);
                fail.setVisible(false);

                animazioneInizio = new SpineActor("data/coppie/inizio/skeleton.atlas", "data/coppie/inizio/skeleton.json");
                animazioneInizio .animStart("animation", false);
                animazioneInizio .setPosition(150, 303);
                animazioneInizio .setTouchable(Touchable.disabled);
                animazioneInizio .setSize(100, 100);
                animazioneInizio .addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {}

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {}

                    @Override
                    public void end(AnimationState.TrackEntry entry) {}

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // Hides the intro when it finishes and chains the "Pay attention!" label
                        // into dealing the cards.
                        animazioneInizio .setVisible(false);
                        Common.showAzioneLabel("Pay attention!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                mostraCarte();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio );
                stage.addActor(animazioneInizio );
            }
        });
    }

    private void mostraCarte() {
        // Deals three pairs: after the pool is shuffled, slot i takes semi[i / 2], so slots 0–1,
        // 2–3 and 4–5 share a face; a pool starting 7,2,5 gives 7,7,2,2,5,5 before the slots
        // themselves are shuffled.
        Common.shuffleArray(semi);
        for (int i = 0; i < posizioneSemi.length; i++) {
            posizioneSemi[i] = this.semi[i / 2];
        }
        Common.shuffleArray(posizioneSemi);

        for (int i = 0; i < this.carte.length; i++) {
            carte[i].setDrawable(new TextureRegionDrawable(oggettiFrames[posizioneSemi[i]]));
            carte[i].setVisible(true);
        }

        // After tempoCarteScoperte seconds, turns every card except one back to frame 0.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                // MathUtils.random(5) is inclusive, so any of the six slots 0 to 5 can be the card
                // left face up.
                estratto = MathUtils.random(5);

                SuoniSingleton.getInstance().playGiracarta();

                for (int i = 0; i < carte.length; i++) {
                    final int indice = i;
                    if (i != estratto) {
                        Timeline.createSequence()
                                .beginParallel()
                                .push(Tween.to(carte[i], 3, .6F).target(0, 1).ease(Linear.INOUT))
                                .end()
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        carte[indice].setDrawable(new TextureRegionDrawable(oggettiFrames[0]));
                                        Timeline.createSequence()
                                                .beginParallel()
                                                .push(Tween.to(carte[indice], 3, .6F).target(1, 1).ease(Linear.INOUT))
                                                .end()
                                                .setCallback(new TweenCallback() {
                                                    @Override
                                                    public void onEvent(int type, BaseTween<?> source) {
                                                        // Once a card is face down, the "Pair!" label runs,
                                                        // and its finish starts the clock and opens the
                                                        // cards to clicks.
                                                        Common.showAzioneLabel("Pair!", stage, manager,
                                                                new FinishInterface() {
                                                                    @Override
                                                                    public void finish() {
                                                                        orologio.start();
                                                                        carteMostrate = true;
                                                                    }
                                                                });
                                                    }
                                                }).start(manager);
                                    }
                                }).start(manager);
                    }
                }
            }
        }, tempoCarteScoperte);
    }

    /**
     * Only the clock depends on fine; the tween manager and stage keep running so the ending
     * animations still play. The stage step is capped at 1/30 s per frame.
     */
    public void render(float delta) {

        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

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


    public void resize(int width, int height) {

    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Fail path shared by a wrong pick and a timeout: hides the cards, freezes the clock, plays
     * the fail animation and, when it completes, closes the door with true.
     */
    private void end() {
        Common.showMessaggioFail(stage, manager, null);
        for (int k = 0; k < carte.length; k++) {
            carte[k].setVisible(false);
        }

        fine = true;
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
                Common.chiudiPortaInizale(CoppieScreen.this, stage, manager, camera, null, true);
            }
        });
    }

    /**
     * Releases the three Spine actors after the base class cleanup.
     */
    public void dispose() {
        super.dispose();
        Common.dispose(animazioneInizio );
        Common.dispose(ok);
        Common.dispose(fail);
    }
}
