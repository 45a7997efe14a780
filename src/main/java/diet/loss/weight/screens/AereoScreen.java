/*
 * Runs a timed tapping round in which coloured planes wander the screen and the player must hide
 * every one before the clock runs out. show builds the background, the three character animations,
 * the particle effect and the clock, then opens the door; only when the intro animation completes
 * does the clock start and setup create the planes. Each frame, render steers every plane through
 * its own Posizione record, ticks the clock while the round is live and draws the stage. A tap
 * hides a plane and calls checkFinito, and the shared fine flag ends the round either on the last
 * tap or on timeout.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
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

public class AereoScreen extends GameScreen {

    /**
     * Single shared instance handed out by getInstance, created on the first request and reused
     * afterwards.
     */
    private static AereoScreen istanza;

    Orologio orologio;

    /**
     * Set once the round ends, by the last tap or by the clock; it makes plane taps do nothing and
     * stops render from advancing the clock.
     */
    boolean fine = false;

    /**
     * Colours are picked by plane index modulo this length, so with 8 planes the seventh plane
     * (index 6) is RED again.
     */
    Color[] coloreAerei = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.DARK_GRAY, Color.NAVY};


    SpineActor animazioneInizio;
    Image bg;
    ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;

    ArrayList<Image> aerei;
    ArrayList<Posizione> posizioni;

    /**
     * Becomes true only at the end of setup; render reads aerei and posizioni only after that.
     */
    boolean started = false;
    int numAerei = 0;

    /**
     * The three characters share one spot and size; maestra is shown during play and is swapped
     * for ok or fail when the round ends.
     */
    SpineActor ok, fail, maestra;

    public AereoScreen() {
        init();
    }

    public static AereoScreen getInstance() {
        if (istanza == null) {
            istanza = new AereoScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        // Resets the round flags so a reused instance starts over, and gives it an empty texture
        // stack.
        super.init();

        fine = false;
        started = false;
        texture = new Stack<>();
    }

    @Override
    public void show() {
        // show calls init again because getInstance hands back the same object on every visit.
        init();

        texture.push(new Texture(Gdx.files.internal("data/aereo/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Difficulty 0 to 3 gives 3, 5, 6 or 8 planes; any other value, negative ones included,
        // gives 10.
        switch (difficolta) {
            case 0:
                numAerei = 3;
                break;
            case 1:
                numAerei = 5;
                break;
            case 2:
                numAerei = 6;
                break;
            case 3:
                numAerei = 8;
                break;
            default:
                numAerei = 10;
                break;
        }

        maestra = new SpineActor("data/aereo/skeleton.atlas",
                "data/aereo/skeleton.json");
        maestra.animStart("animation", true);
        maestra.setPosition(234, 349);
        maestra.setTouchable(Touchable.disabled);
        maestra.setSize(100, 100);
        Common.centraOrigine(maestra);
        maestra.setVisible(false);
        stage.addActor(maestra);

        fail = new SpineActor("data/aereo/fail/skeleton.atlas",
                "data/aereo/fail/skeleton.json");
        fail.animStart("animation", true);
        fail.setPosition(234, 349);
        fail.setSize(100, 100);
        Common.centraOrigine(fail);
        fail.setTouchable(Touchable.disabled);
        stage.addActor(fail);
        fail.setVisible(false);

        ok = new SpineActor("data/aereo/ok/skeleton.atlas",
                "data/aereo/ok/skeleton.json");
        ok.setPosition(234, 349);
        ok.setSize(100, 100);
        Common.centraOrigine(ok);
        ok.setTouchable(Touchable.disabled);
        stage.addActor(ok);
        ok.setVisible(false);


        // A single effect is loaded here and restarted at the spot of each plane that gets hit.
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("data/particle/contatto2.p"),
                Gdx.files.internal("data/particle"));
        particleEffectActor = new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);
        stage.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);

        // On timeout it shows the fail message, swaps maestra for fail, and closes the door two
        // seconds later, passing true where the success path passes false.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                Common.showMessaggioFail(stage, manager, null);
                fine = true;
                maestra.setVisible(false);
                fail.setVisible(true);
                Timer timer = new Timer();
                timer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        Common.chiudiPortaInizale(AereoScreen.this, stage, manager,
                                camera, null, true);
                    }
                }, 2);
            }
        }, 10);

        // Play does not begin here: the clock and the planes wait for the intro animation to
        // complete.
        animazioneIniziale();
    }

    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {


                animazioneInizio = new SpineActor("data/aereo/inizio/skeleton.atlas",
                        "data/aereo/inizio/skeleton.json");
                // The false flag plays the intro once, so complete fires once and play is set up
                // once.
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(0, 349);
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
                        // The clock starts only now, so the intro does not use up play time, and
                        // setup runs after it.
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Catch!", stage, manager);
                        orologio.start();
                        setup();
                        maestra.setVisible(true);
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);
            }
        });
    }

    private void setup() {
        aerei = new ArrayList<>();
        posizioni = new ArrayList<>();

        texture.push(new Texture(Gdx.files.internal("data/aereo/aereo.png")));

        // Each plane gets its own Posizione at the same index as its image, and render pairs them
        // by that index.
        for (int i = 0; i < numAerei; i++) {
            Posizione ps = new Posizione();
            posizioni.add(ps);

            final Image aereo = new Image(texture.peek());
            aereo.setSize(50, 50);
            aereo.setColor(coloreAerei[i % coloreAerei.length]);
            // MathUtils.random with ints is inclusive, so x falls in 50..430 and y in 150..750,
            // inside the 480 by 800 bounds that render uses to turn planes back.
            aereo.setPosition(MathUtils.random(50, 430), MathUtils.random(150, 750));
            stage.addActor(aereo);
            Common.centraOrigine(aereo);


            final int indice = i;

            aereo.addListener(new ClickListener() {

                // The hit counts on press. Returning false means the listener does not keep the
                // touch. The hidden plane is made untouchable so it cannot count twice.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!fine) {

                        SuoniSingleton.getInstance().playCarta();
                        aerei.get(indice).setVisible(false);
                        aerei.get(indice).setTouchable(Touchable.disabled);
                        particleEffect.start();
                        // getX and getY are the image's lower-left corner, so the burst starts at
                        // that corner, not at the plane's centre.
                        particleEffect.setPosition(aerei.get(indice).getX(), aerei.get(indice).getY());

                        checkFinito();
                    }
                    return false;
                }
            });
            aerei.add(aereo);
        }
        // Set after both lists are full and equal in length, so the render loop never indexes a
        // missing Posizione.
        started = true;
    }

    @Override
    public void render(float delta) {

        // OpenGL clamps clear colour components to 0..1, so this clears to yellow.
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Movement runs only after setup() has filled the lists; before that aerei is null.
        if (started) {
            for (int i = 0; i < aerei.size(); i++) {


                Image p = aerei.get(i);
                Posizione ps = posizioni.get(i);

                // While contatore is positive the plane keeps turning at 50 degrees per second. At
                // delta 0.02, scostamento is 1, so a contatore of 90 lasts 90 frames of one-degree
                // turns.
                if (ps.contatore > 0) {
                    ps.scostamento = 50 * delta;
                    ps.contatore -= ps.scostamento;
                } else {
                    // A new turn is drawn: ampiezza 0..360, contatore 0..ampiezza, senso -1, 0 or
                    // 1 inclusive, so about a third of turns fly straight. scostamento keeps the
                    // previous frame's value on this frame.
                    ps.ampiezza = MathUtils.random(360);
                    ps.contatore = MathUtils.random(ps.ampiezza);
                    ps.senso = MathUtils.random(-1, 1);
                }

                ps.angolo += (ps.senso * ps.scostamento);


                // turn back when off screen, at most once every 0.1 seconds
                if ((p.getX() < 0 || p.getY() < 0
                        || p.getX() > 480 || p.getY() > 800) && ps.tempoDaInversione > 0.1f) {
                    ps.angolo += 180;
                    ps.tempoDaInversione = 0;
                } else {
                    ps.tempoDaInversione += delta;
                }
                // Moves velocita units per second along the heading angolo, in degrees, where 0
                // points right and 90 points up.
                p.setPosition(p.getX() + (MathUtils.cosDeg(ps.angolo) * delta * ps.velocita),
                        p.getY() + (MathUtils.sinDeg(ps.angolo) * delta * ps.velocita));
                // The image turns to match its heading. It turns about its centre because
                // centraOrigine was applied in setup.
                p.setRotation(ps.angolo);
            }
        }
        // After the round ends the clock is no longer advanced, so a success cannot be followed by
        // a timeout.
        if (!fine) {
            orologio.act(delta);
        }
        if (manager != null)
            manager.update(Gdx.graphics.getDeltaTime());
        camera.update();
        // The stage step is capped at 1/30 second so a long frame does not make animations jump.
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
     * The round is won only when every plane is hidden, and taps are the only thing that hide a
     * plane.
     */
    private void checkFinito() {
        boolean finito = true;

        for (int i = 0; i < aerei.size(); i++) {
            if (aerei.get(i).isVisible()) {
                finito = false;
            }
        }
        if (finito) {
            Common.showMessaggioOK(stage, manager, null);
            SuoniSingleton.getInstance().playWow();
            maestra.setVisible(false);
            ok.setVisible(true);
            ok.animStart("animation", false);
            fine = true;
            // The listener is added once, because fine is set just above and blocks any further
            // tap from reaching checkFinito.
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

                    // The success path closes the door with false, where the timeout path passes
                    // true.
                    Common.chiudiPortaInizale(AereoScreen.this, stage, manager,
                            camera, null, false);
                }
            });
        }
    }

    @Override
    public void dispose() {
        // The character animations and the particle effect are released here, in addition to what
        // the base screen frees.
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
        Common.dispose(maestra);
        Common.dispose(particleEffect);
    }
}
