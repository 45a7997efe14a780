/*
 * Runs the balloon-popping round: after the door opens and an intro animation plays, a number of
 * tinted balloons set by difficulty appear and drift in endless yoyo tweens, and each tap hides
 * one and bursts a particle effect at its centre. A countdown clock advances in render until the
 * flag fine is set. Popping every balloon sets fine through checkFinito and plays the child's "ok"
 * animation. When the clock runs out, its finish callback sets fine and plays "fail". Either path
 * ends by closing the door. show creates the clock that render drives, and every texture pushed on
 * the stack is released in dispose.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import diet.loss.weight.common.ParticleEffectActor;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;
import java.util.Stack;

public class PallonciniScreen extends GameScreen {
    /**
     * Single shared instance created lazily by getInstance, so show runs again on the same object
     * and must reset its state through init.
     */
    private static PallonciniScreen  istanza = null;

    /**
     * Set once the round is won or lost; it stops the clock in render and turns balloon clicks
     * into no-ops.
     */
    boolean fine = false;
    Image bg;
    ArrayList<Image> palloncini;
    /**
     * Balloon tints, used in turn by balloon index modulo six.
     */
    Color[] colorePalloncini = new Color[]{Color.RED,Color.YELLOW,Color.GREEN,Color.CYAN,Color.DARK_GRAY,Color.NAVY};
    /**
     * Centre of the spawn area and the largest offset from it: balloons land within 150 units of
     * (240, 400) on each axis.
     */
    Vector2 centroPos = new Vector2(480/2,800/2);
    Vector2 deltaPos = new Vector2(300/2,300/2);
    ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;
    SpineActor animazioneInizio;
    SpineActor bambino;
    Orologio orologio;
    // textures owned by this screen, released in dispose()
    Stack<Texture> texture;

    /**
     * Set as soon as the door-opening request is made, before that request's callback has run.
     */
    boolean started = false;
    int numPalloncini = 0;

    public PallonciniScreen() {
        init();
    }
    /**
     * Lazily creates the one shared screen; later calls return the same object.
     */
    public static PallonciniScreen getInstance() {
        if(istanza == null) {
            istanza = new PallonciniScreen();
        }
        return istanza;
    }
    /**
     * Resets the round flags and starts a fresh texture stack after super.init; runs from the
     * constructor and again at every show.
     */
    public void init(){
        super.init();
        fine = false;
        started = false;
        numPalloncini = 0;
        texture = new Stack<Texture>();
    }

    @Override
    public void show() {
        init();
        // Each texture is pushed and then read back with peek, so the stack ends up holding every
        // texture this round created, ready for dispose to pop.
        texture.push(new Texture(Gdx.files.internal("data/palloncini/torta/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);
        texture.push(new Texture(Gdx.files.internal("data/palloncini/torta/torta1.png")));
        Image torta = new Image(texture.peek());
        Common.centraOrigine(torta);
        torta.setPosition(42/2,4/2);


        palloncini = new ArrayList<Image>();
        // Difficulty 0 to 3 gives 2, 8, 16 or 24 balloons; any other value gives 36.
        switch(getDifficolta()) {
            case 0:
                numPalloncini = 2;
                break;
            case 1:
                numPalloncini = 8;
                break;
            case 2:
                numPalloncini = 16;
                break;
            case 3:
                numPalloncini = 24;
                break;
            default:
                numPalloncini = 36;
        }
        // The clock is created before bambino, but its callback reads bambino only when time runs
        // out, after show has assigned it.
        orologio = new Orologio(stage,manager,new FinishInterface() {
            @Override
            public void finish() {
                Common.showMessaggioFail(stage, manager, null);
                // On timeout every balloon is hidden and the child plays "fail"; when that
                // finishes, the door closes with a final argument of true, where the win path
                // passes false.
                for(int i = 0; i < palloncini.size(); i++) {
                    palloncini.get(i).setVisible(false);
                }
                bambino.setVisible(true);
                bambino.animStart("fail",false);
                bambino.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        Common.chiudiPortaInizale(PallonciniScreen.this, stage, manager, camera, null,true);
                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }
                });
                // From here the clock no longer advances in render and balloon clicks are ignored.
                fine = true;
            }
        });

        bambino = new SpineActor("data/palloncini/ok/skeleton.atlas","data/palloncini/ok/skeleton.json");
        bambino.setPosition(410/2,580/2);
        bambino.setTouchable(Touchable.disabled);
        bambino.setSize(200/2,200/2);
        Common.centraOrigine(bambino);
        // The child stays hidden until a win or a timeout shows it.
        bambino.setVisible(false);
        stage.addActor(bambino);


        // Added after bambino, so the cake is drawn over it; the balloons, added later, are drawn
        // above both.
        stage.addActor(torta);

        animazioneIniziale();


    }
    /**
     * Opens the door, then plays the intro. Only when the intro completes does the clock start and
     * do the balloons and the particle effect get created, so nothing can be popped during the
     * intro.
     */
    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                animazioneInizio = new SpineActor("data/palloncini/inizio/skeleton.atlas","data/palloncini/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(936/4,480/2);
                animazioneInizio.setTouchable(Touchable.disabled);
                animazioneInizio.setSize(400/4,400/4);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        // The clock starts only now, so the time spent on the door and the intro
                        // is not counted.
                        orologio.start();
                        // A single balloon texture is shared by every balloon image; each balloon
                        // gets its own tint through setColor.
                        texture.push(new Texture(Gdx.files.internal("data/palloncini/torta/pallone2.png")));
                        for (int i = 0; i < numPalloncini; i++) {
                            Image palloncino = new Image(texture.peek());

                            Common.centraOrigine(palloncino);
                            // Example: with 8 balloons, i = 6 and i = 7 wrap back to red and
                            // yellow.
                            palloncino.setColor(colorePalloncini[i % colorePalloncini.length]);
                            // x adds a random offset of up to ±150 to 240 and subtracts half the
                            // width to centre the image, giving 90 to 390 minus half the width.
                            palloncino.setPosition(centroPos.x + MathUtils.random(-deltaPos.x, deltaPos.x) - palloncino.getWidth() / 2, centroPos.y + MathUtils.random(-deltaPos.y, deltaPos.y - palloncino.getHeight() / 2));
                            stage.addActor(palloncino);

                            // The listener reads palloncini by index, which matches because each
                            // balloon is appended in loop order at the same position i.
                            final int indice = i;
                            palloncino.addListener(new ClickListener() {
                                public void clicked(InputEvent e, float x, float y) {
                                    // Clicks after a win or a timeout do nothing.
                                    if (!fine) {
                                        SuoniSingleton.getInstance().playPop();
                                        particleEffect.start();
                                        // The burst is centred on the balloon, at x plus half the
                                        // width and y plus half the height.
                                        particleEffect.setPosition(palloncini.get(indice).getX() + palloncini.get(indice).getWidth() / 2, palloncini.get(indice).getY() + palloncini.get(indice).getHeight() / 2);
                                        palloncini.get(indice).setVisible(false);
                                        palloncini.get(indice).setTouchable(Touchable.disabled);
                                        // Called after the hide, so the balloon just popped
                                        // already counts as gone.
                                        checkFinito();
                                    }
                                }
                            });

                            // Each balloon moves back and forth forever (repeat count -1, no
                            // delay) toward a point up to 10 units off its start, taking a random
                            // 0.5 to 1.5 s per leg, driven by manager.
                            Timeline.createSequence()
                                    .beginParallel()
                                        .push(Tween.to(palloncino, 1, MathUtils.random(0.5f, 1.5f)).target(palloncino.getX()+ MathUtils.random(-10, 10),palloncino.getY()+ MathUtils.random(-10, 10)).ease(Sine.INOUT))
                                    .end()
                                    .repeatYoyo(-1, 0f)
                                    .start(manager);

                            palloncini.add(palloncino);
                        }

                        // Created after the balloon listeners are attached; those listeners only
                        // use it on a click, which cannot arrive until this callback has returned.
                        particleEffect = new ParticleEffect();
                        particleEffect.load(Gdx.files.internal("data/particle/contatto2.p"), Gdx.files.internal("data/particle"));
                        particleEffectActor = new ParticleEffectActor();
                        particleEffectActor.setEffect(particleEffect);
                        stage.addActor(particleEffectActor);
                        particleEffectActor.setTouchable(Touchable.disabled);

                        Common.showAzioneLabel("POP!", stage, manager);

                    }

                    @Override
                    public void end(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

            }
        });
        // Runs straight after the door request, before the intro or the balloons exist.
        started = true;
    }

    @Override
    public void render(float deltaTime) {

        // OpenGL clamps clear-colour components to the range 0 to 1, so 255 acts as 1 and the
        // screen clears to yellow.
        Gdx.gl.glClearColor(255,255,0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The clock uses render's deltaTime and stops for good once fine is set.
        if (!fine) {
            orologio.act(deltaTime);
        }


        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }

        camera.update();

        // Stage steps are capped at 1/30 s, so a 0.2 s stall moves actors on by only about 0.033
        // s; the tween manager above gets the uncapped frame time.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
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
     * Win check: popped balloons stay in the list but are hidden, so the round is won only when
     * none of them is still visible.
     */
    private void checkFinito() {
        boolean finito = true;
        for(int i = 0; i < palloncini.size(); i++) {
            if(palloncini.get(i).isVisible()) {
                finito = false;
            }
        }
        if(finito) {
            Common.showMessaggioOK(stage, manager, null);



            // fine is set before the ok animation starts, which stops the clock and blocks further
            // clicks; when the animation completes, the door closes with false.
            fine = true;
            bambino.setVisible(true);
            bambino.animStart("ok",false);
            bambino.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void start(AnimationState.TrackEntry entry) {

                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    Common.chiudiPortaInizale(PallonciniScreen.this, stage, manager, camera, new FinishInterface() {
                        @Override
                        public void finish() {

                        }
                    },false);
                }

                @Override
                public void end(AnimationState.TrackEntry entry) {

                }

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {

                }
            });


        }
    }

    @Override
    public void dispose() {
        // Pops and releases every texture this round pushed, then releases the spine actors, the
        // stage and the particle effect.
        super.dispose();
        while(!texture.isEmpty()) {
            Common.dispose(texture.pop());
        }
        Common.dispose(animazioneInizio);
        Common.dispose(bambino);
        Common.dispose(stage);

        Common.dispose(particleEffect);

    }
}
