/*
 * Runs a timed drag-and-drop mini-game. show builds the background, a looping character and a set
 * of randomly chosen item images, with the count set by difficolta, then starts the door-open
 * intro. When the door opens, the ok and fail actors are created and an intro animation plays. Its
 * completion shows an action label whose callback starts the Orologio timer and reveals the items.
 * Each drop is tested by checkOK against a square around the centre point, and checkFinito ends
 * the level once stato is all true; the shared flag fine then stops the timer and rejects further
 * drops.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;

/**
 * Shared through getInstance as one instance, so every call to show re-runs init and rebuilds all
 * actors and lists from scratch.
 */
public class BucaScreen extends GameScreen {

    private static BucaScreen istanza;

    /**
     * Asset folder prefix that every texture and Spine skeleton path below is built from.
     */
    String PRE = "data/buca/";

    SpineActor personaggio;

    Timeline timeline;
    boolean fine = false;

    /**
     * Drop target in stage coordinates, with delta as the half-width of the accepted square: X
     * must fall in 141..281 and Y in 315..455.
     */
    float xCentro = 211;
    float yCentro = 385;
    float delta = 70;

    Texture oggettiTexture;
    TextureRegion[] oggettiFrames;

    Orologio orologio;
    Texture pallaTexture;

    Image bg;

    SpineActor animazioneInizio;
    SpineActor ok;
    SpineActor fail;

    /**
     * Set only on success, while fine is set on both success and failure.
     */
    boolean fineLivello = false;

    float durata = 5;
    /**
     * stato, rifiuti and posRifiuto are parallel lists indexed by item number; stato marks which
     * items have been dropped on target.
     */
    ArrayList<Boolean> stato;
    int numRifiuti = 0;
    ArrayList<Image> rifiuti;
    ArrayList<Vector2> posRifiuto;

    public BucaScreen() {
        init();
    }

    public static BucaScreen getInstance() {
        if (istanza == null) istanza = new BucaScreen();
        return istanza;
    }

    /**
     * Resets the end-of-game flags so the reused instance starts fresh; called from the
     * constructor and again at the start of each show.
     */
    public void init() {
        super.init();
        fine = false;
        if (timeline != null) {
            timeline.free();
            timeline.kill();
        }
        fineLivello = false;
    }

    @Override
    public void show() {
        init();
        // BG
        texture.push(new Texture(Gdx.files.internal(PRE + "bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);


        // Item count by difficulty: 0 gives 2, 1 gives 6, 2 gives 8, 3 gives 10, and any other
        // value gives 12.
        switch (difficolta) {
            case 0:
                numRifiuti = 2;
                break;
            case 1:
                numRifiuti = 6;
                break;
            case 2:
                numRifiuti = 8;
                break;
            case 3:
                numRifiuti = 10;
                break;
            default:
                numRifiuti = 12;
                break;
        }

        personaggio = new SpineActor(PRE + "skeleton.atlas", PRE + "skeleton.json");
        personaggio.setPosition(0, 0);
        personaggio.setSize(100, 100);

        Common.centraOrigine(personaggio);

        personaggio.setTouchable(Touchable.disabled);
        stage.addActor(personaggio);
        personaggio.setVisible(true);
        personaggio.animStart("animation", true);

        rifiuti = new ArrayList<>();
        stato = new ArrayList<>();
        posRifiuto = new ArrayList<>();

        oggettiTexture = new Texture(Gdx.files.internal(PRE + "oggetti.png"));
        texture.push(oggettiTexture);
        // Cuts the sheet into 7 equal columns of full height and takes row 0, so a 700-pixel-wide
        // sheet yields seven 100-pixel frames.
        oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 7, oggettiTexture.getHeight())[0];
        for (int i = 0; i < numRifiuti; i++) {
            // Effectively final copy of the loop index so the listener can capture it as this
            // item's index in the parallel lists.
            int indice = i;

            // MathUtils.random(int) includes both bounds, so any of the frames can be picked, and
            // several items may share one.
            Image rifiuto = new Image(new TextureRegionDrawable(oggettiFrames[MathUtils.random(oggettiFrames.length - 1)])) {
                {
                    addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Only the first pointer claims the touch; returning false for other
                            // pointers means this listener gets no drag or up events from them.
                            return pointer == 0;
                        }

                        @Override
                        public void touchDragged(InputEvent event, float x, float y, int pointer) {
                            if (pointer == 0) {
                                // Keeps the image centred under the finger: a 60-wide image
                                // dragged to stage x 300 is placed at x 270.
                                float posX = event.getStageX() - getWidth() / 2;
                                float posY = event.getStageY() - getHeight() / 2;
                                setPosition(posX, posY);
                            }

                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                if (checkOK(indice)) {
                                    SuoniSingleton.getInstance().playSlurp();
                                    stato.set(indice, true);
                                    // On a hit, two 0.5 s tweens run in parallel: type 1 toward
                                    // the centre point and type 3 toward (0, 0).
                                    Timeline.createSequence().beginParallel()
                                            .push(Tween.to(rifiuti.get(indice), 1, 0.5f).target(xCentro, yCentro).ease(Sine.INOUT))
                                            .push(Tween.to(rifiuti.get(indice), 3, 0.5f).target(0, 0).ease(Sine.INOUT)).end()
                                            .start(manager);

                                    // A placed item can no longer be grabbed, so a later miss
                                    // cannot set its stato entry back to false.
                                    rifiuti.get(indice).setTouchable(Touchable.disabled);

                                    // Runs after stato is updated, so this drop counts toward
                                    // completion.
                                    checkFinito();
                                } else {
                                    stato.set(indice, false);
                                    // On a miss the item slides back in 0.2 s to the start
                                    // position stored for it in posRifiuto.
                                    Tween.to(rifiuti.get(indice), 1, 0.2f).target(posRifiuto.get(indice).x, posRifiuto.get(indice).y).ease(Linear.INOUT).start(manager);
                                }
                            }
                        }
                    });
                }
            };
            // Integer bounds, both inclusive. The highest start Y of 264 is below the target's
            // lower bound of 315, so no item starts inside the accepted square.
            float x = MathUtils.random(0, 375);
            float y = MathUtils.random(57, 264);
            Vector2 pos = new Vector2(x, y);
            posRifiuto.add(pos);
            rifiuto.setPosition(pos.x, pos.y);
            stage.addActor(rifiuto);
            // Items stay hidden and untouchable until mostraRifiuti runs after the intro and the
            // action label, so nothing can be dropped before the timer starts.
            rifiuto.setVisible(false);
            rifiuto.setTouchable(Touchable.disabled);
            rifiuti.add(rifiuto);
            Common.centraOrigine(rifiuto);

            stato.add(false);
        }

        // Orologio
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                Common.showMessaggioFail(stage, manager, null);
                personaggio.setVisible(false);
                fail.animStart("animation", false);
                fail.setVisible(true);
                fine = true;
                // fail is created in the door-open callback, so this finish can only run safely
                // once that callback has happened; the timer is started later still, in
                // mostraRifiuti's caller.
                fail.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // Closes the door once the fail animation has played through, passing no
                        // callback and true, while the success path passes false.
                        Common.chiudiPortaInizale(BucaScreen.this, stage, manager, camera, null, true);
                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }
                });
            }
        });

        // Started last, after all items and the timer exist, because the intro's callbacks use
        // both.
        animazioneIniziale();
    }

    /**
     * Chains the intro: the door opens, then the ok, fail and intro actors are built, and the
     * intro's completion leads to the action label.
     */
    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {

                // OK
                ok = new SpineActor(PRE + "ok/skeleton.atlas", PRE + "ok/skeleton.json");
                // ok and fail share one spot and size and stay hidden until the level ends.
                ok.setPosition(234, 260);
                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                ok.setTouchable(Touchable.disabled);
                stage.addActor(ok);
                ok.setVisible(false);

                // FAIL
                fail = new SpineActor(PRE + "fail/skeleton.atlas", PRE + "fail/skeleton.json");
                fail.setPosition(234, 260);
                fail.setSize(100, 100);
                Common.centraOrigine(fail);
                fail.setTouchable(Touchable.disabled);
                stage.addActor(fail);
                fail.setVisible(false);

                // ANIMAZIONE INIZIO
                animazioneInizio = new SpineActor(PRE + "inizio/skeleton.atlas", PRE + "inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(130, 280);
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
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        // The timer starts before the items appear, and both happen only after the
                        // label finishes.
                        Common.showAzioneLabel("Take the pill!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                orologio.start();
                                mostraRifiuti();

                            }
                        });
                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }
                });
                Common.centraOrigine(animazioneInizio);
                // Added to the stage only after its listener and origin are set.
                stage.addActor(animazioneInizio);

            }
        });
    }

    /**
     * Makes every item visible and draggable at once; until then show keeps them hidden and
     * untouchable.
     */
    private void mostraRifiuti() {
        for (int i = 0; i < rifiuti.size(); i++) {
            rifiuti.get(i).setVisible(true);
            rifiuti.get(i).setTouchable(Touchable.enabled);
        }
    }


    /**
     * Scans stato for any false entry. The list is never empty here, since numRifiuti is at least
     * 2.
     */
    private void checkFinito() {
        boolean finito = true;
        for (int i = 0; i < stato.size(); i++) {
            if (!stato.get(i)) finito = false;
        }
        if (finito) {
            // Set before the message appears, so the timer stops and any later drop fails checkOK.
            fine = true;
            fineLivello = true;
            Common.showMessaggioOK(stage, manager, new FinishInterface() {
                @Override
                public void finish() {

                    personaggio.setVisible(false);

                    ok.animStart("animation", false);
                    ok.setVisible(true);
                    ok.addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void start(AnimationState.TrackEntry entry) {

                        }

                        @Override
                        public void event(AnimationState.TrackEntry entry, Event event) {

                        }

                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            // Closes the door after the ok animation completes, with an empty
                            // callback and false.
                            Common.chiudiPortaInizale(BucaScreen.this, stage, manager, camera, new FinishInterface() {

                                @Override
                                public void finish() {


                                }
                            }, false);
                        }

                        @Override
                        public void end(AnimationState.TrackEntry entry) {

                        }
                    });
                }
            });
        }
    }

    // True when the item was dropped within delta of the centre point
    private boolean checkOK(int i) {
        if (fine) return false;
        if (rifiuti.get(i).getX() > xCentro + delta) return false;
        if (rifiuti.get(i).getX() < xCentro - delta) return false;
        if (rifiuti.get(i).getY() > yCentro + delta) return false;
        if (rifiuti.get(i).getY() < yCentro - delta) return false;
        return true;
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        // The timer advances only while the game is running.
        if (!fine) orologio.act(delta);


        // The tween manager takes the raw frame time, while the stage below is capped at 1/30 s,
        // so a 0.1 s frame moves stage actions only about 0.033 s.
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

    @Override
    public void dispose() {
        // Releases the base screen's resources first, then the four Spine actors this screen
        // created.
        super.dispose();
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);

        Common.dispose(personaggio);

    }

}
