/*
 * Runs a timed leaf-catching round: show() builds a fresh stage with the background and door, sets
 * the leaf count from the difficulty, and creates a timer whose expiry plays the fail animation
 * and closes the door. animazioneIniziale() opens the door, plays the intro animation and a
 * "Catch!" label, and only then calls setup(), which places the leaves, gives each a random
 * Catmull-Rom path and starts the timer. While the shared flag fine is false, render() moves every
 * leaf along its path and touches count. A touch marks the leaf hit and shrinks it, and
 * checkFinito() ends the round with the ok animation once every leaf is hit.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;

public class FoglieCadenti2Screen extends GameScreen {
    /**
     * Created lazily by getInstance() and then reused, so each show() has to rebuild its state
     * through init().
     */
    private static FoglieCadenti2Screen istanza;
    SpineActor animazioneInizio;
    SpineActor fail, ok;
    Image porta;
    Orologio orologio;
    Vector2 out = new Vector2();
    /**
     * Starts true and is set true again by init(), so leaves stay still and touches are ignored
     * until setup() has built every list; it becomes true once more on a win or a timeout.
     */
    boolean fine = true;
    /**
     * Leaf count for the round, set in show() from difficolta and used as the loop bound in
     * setup() and render().
     */
    int numFogli = 0;
    Image bg;
    ArrayList<Vector2[]> dataset;
    ArrayList<CatmullRomSpline<Vector2>> myCatmull;
    /**
     * Parallel to fogli: current is each leaf's spline parameter, kept in [0,1), and speed is its
     * target speed along the curve in world units per second.
     */
    ArrayList<Float> current, speed;
    ArrayList<Image> fogli;
    /**
     * colpito.get(i) records whether fogli.get(i) has been touched; checkFinito() reads it.
     */
    ArrayList<Boolean> colpito;

    public FoglieCadenti2Screen() {
        init();
    }

    public static FoglieCadenti2Screen getInstance() {
        if (istanza == null) {
            istanza = new FoglieCadenti2Screen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        fine = true;
    }

    @Override
    public void show() {
        // init() replaces the stage, batch and texture stack and frees those of an earlier show(),
        // so every actor from here on goes onto the fresh stage.
        init();
        texture.push(new Texture(Gdx.files.internal("data/fogli/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);
        texture.push(new Texture(Gdx.files.internal("data/fogli/porta.png")));
        porta = new Image(texture.peek());
        porta.setPosition(200, 195);
        Common.centraOrigine(porta);
        porta.setVisible(true);
        stage.addActor(porta);


        // Difficulty 0, 1, 2 and 3 give 6, 8, 12 and 18 leaves; any other value, negative ones
        // included, gives 20.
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

        // The timer is created here but started only in setup(), so the timeout path cannot run
        // before fail has been created in the door callback.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                Common.showMessaggioFail(stage, manager, null);
                fine = true;

                fail.setVisible(true);
                fail.animStart("animation", false);

                // complete() fires once the fail animation has played through and then closes the
                // door.
                fail.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        Common.chiudiPortaInizale(FoglieCadenti2Screen.this, stage, manager, camera, null, true);
                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }
                });
            }
        });

        // This starts the chain door, intro, label, setup(); the round does not begin until the
        // whole chain has finished.
        animazioneIniziale();

    }

    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                porta.setVisible(false);
                // The intro, fail and ok actors are created only once the door has opened, so fail
                // and ok stay null until then.
                animazioneInizio = new SpineActor("data/fogli/inizio/skeleton.atlas", "data/fogli/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(0, 0);
                animazioneInizio.setTouchable(Touchable.disabled);
                animazioneInizio.setSize(100, 100);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        porta.setVisible(true);
                        // setup() runs only when the label finishes, so both the timer and leaf
                        // movement start after the intro.
                        Common.showAzioneLabel("Catch!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }
                });

                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                fail = new SpineActor("data/fogli/fail/skeleton.atlas", "data/fogli/fail/skeleton.json");
                fail.setPosition(0, 0);
                fail.setTouchable(Touchable.disabled);
                Common.centraOrigine(fail);
                fail.setVisible(false);
                stage.addActor(fail);

                ok = new SpineActor("data/fogli/ok/skeleton.atlas", "data/fogli/ok/skeleton.json");
                ok.setPosition(240, 200);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                ok.setVisible(false);
                stage.addActor(ok);
            }
        });
    }

    private void setup() {

        fogli = new ArrayList<Image>();
        colpito = new ArrayList<Boolean>();


        // One texture is shared by all leaves and pushed once, so dispose() frees it exactly once.
        texture.push(new Texture(Gdx.files.internal("data/fogli/foglio.png")));
        for (int i = 0; i < numFogli; i++) {

            Image foglio = new Image(texture.peek());
            foglio.setSize(100, 100);
            // This start position lasts only until the first frame after setup(), when render()
            // moves the leaf onto its spline.
            float posX = MathUtils.random(430f);
            float posY = 850;
            foglio.setPosition(posX, posY);
            Common.centraOrigine(foglio);
            stage.addActor(foglio);

            // A final copy of the loop index lets each listener address its own entries in fogli
            // and colpito.
            final int indice = i;

            foglio.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Touches after the round has ended, by a win or a timeout, are ignored.
                    if (!fine) {
                        colpito.set(indice, true);
                        // Disabling the leaf stops a second touch from replaying the sound and the
                        // tween; colpito stays true.
                        fogli.get(indice).setTouchable(Touchable.disabled);

                        SuoniSingleton.getInstance().playCarta2();

                        // Tween type 3 on the image scales it down to nothing over 0.6 s while
                        // render keeps moving it along its path.
                        Timeline.createSequence().beginParallel().
                                push(Tween.to(fogli.get(indice), 3, 0.6f).target(0, 0).ease(Sine.INOUT)).
                                end().start(manager);

                        checkFinito();
                    }
                    // Returning the superclass result keeps ClickListener's own press tracking.
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            fogli.add(foglio);
            colpito.add(false);
        }

        dataset = new ArrayList<Vector2[]>();
        myCatmull = new ArrayList<CatmullRomSpline<Vector2>>();
        current = new ArrayList<Float>();
        speed = new ArrayList<Float>();

        // Each path has 10 control points: d[0] sits at y 900 with x in [90, 390]; d[1] to d[8]
        // swing up to 200 to the right on odd indices and up to 200 to the left on even ones, each
        // 10 to 210 lower than the last; d[9] sits at (d[0].x, -200).
        for (int y = 0; y < numFogli; y++) {
            Vector2 d[] = new Vector2[10];
            d[0] = new Vector2(240 + MathUtils.random(-150f, 150f), 900);

            for (int i = 1; i < d.length - 1; i++) {
                d[i] = new Vector2();
                if (i % 2 == 0) {
                    d[i].x = d[0].x - MathUtils.random(200);
                } else {
                    d[i].x = d[0].x + MathUtils.random(200);
                }
                d[i].y = d[i - 1].y - MathUtils.random(10, 210);
            }
            // In a non-continuous CatmullRomSpline the curve runs from d[1] to d[8], and d[0] and
            // d[9] only shape the end tangents. Depending on the random drops, d[8] can end
            // anywhere from y 820 down to y -780.
            d[d.length - 1] = new Vector2(d[0].x, -200);
            dataset.add(d);
            CatmullRomSpline<Vector2> m = new CatmullRomSpline<Vector2>(d, false);
            myCatmull.add(m);
            current.add(0f);
            // Speed is in world units per second along the curve because render() divides it by
            // the derivative length.
            speed.add(MathUtils.random(10, 30f));
        }


        orologio.start();
        // Cleared last, so render() and the touch listeners never see the lists before they are
        // filled.
        fine = false;

    }


    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(255.0f, 255.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!fine) {
            for (int i = 0; i < numFogli; i++) {
                // dividing by the derivative length keeps the speed along the curve roughly constant
                myCatmull.get(i).derivativeAt(out, current.get(i));
                // The parameter grows by speed·dt/|P'(t)|. For example, speed 20, dt 0.016 and a
                // derivative length of 800 give t += 0.0004. At 1 it wraps by subtracting 1,
                // keeping the overshoot, so the leaf starts its path again.
                current.set(i, current.get(i) + speed.get(i) * Gdx.graphics.getDeltaTime() / out.len());
                if (current.get(i) >= 1) {
                    current.set(i, current.get(i) - 1f);
                }
                myCatmull.get(i).valueAt(out, current.get(i));
                // Moves the image's lower-left corner onto the curve point.
                fogli.get(i).setX(out.x);
                fogli.get(i).setY(out.y);
                // The shared out vector is reused for the tangent after giving the position, so
                // the rotation follows the direction of travel.
                myCatmull.get(i).derivativeAt(out, current.get(i));
                out.nor();
                // angle() gives the tangent's direction in degrees from the x axis, which becomes
                // the image rotation.
                fogli.get(i).setRotation(out.angle());
            }
            // The timer advances only during play, so it stops after a win or a timeout.
            orologio.act(delta);
        }


        if (manager != null) {
            // Tweens keep updating after the round ends, so the shrink of the last hit leaf and
            // the door animations still run.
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


    /**
     * A win needs every entry of colpito to be true; it is reached only from a touch while fine is
     * false.
     */
    private void checkFinito() {

        boolean finito = true;

        for (int i = 0; i < fogli.size(); i++) {
            if (!colpito.get(i)) {
                finito = false;
            }
        }

        if (finito) {
            Common.showMessaggioOK(stage, manager, null);
            // Setting fine stops leaf movement, touch handling and the timer before the ok
            // animation starts.
            fine = true;

            ok.setVisible(true);
            ok.animStart("animation", false);

            ok.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void start(AnimationState.TrackEntry entry) {

                }

                @Override
                public void end(AnimationState.TrackEntry entry) {

                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Closes the door once the ok animation has played through, passing false
                    // where the timeout path passes true.
                    Common.chiudiPortaInizale(FoglieCadenti2Screen.this, stage, manager, camera, new FinishInterface() {
                        @Override
                        public void finish() {

                        }
                    }, false);
                }

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {

                }
            });
        }

    }

    @Override
    public void dispose() {

        // The base dispose() frees the textures, stage and batch and kills the tweens; the three
        // Spine actors are disposed separately below.
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }

}
