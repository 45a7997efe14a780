/*
 * Runs a timed swiping round in which the player flips a stack of book pages before the clock runs
 * out. show sets up the background, picks the page count and builds the clock, whose timeout calls
 * end; after the door opens, the intro animation and the "Flip!" label run, and only then does
 * setup start the clock, stack the pages and install a swipe detector. Each left swipe tweens the
 * next page over and counts down the remaining total shown on screen. The shared fine flag, set on
 * the last flip or in end, stops both input and the clock.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.ContatoreActor;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SimpleDirectionGestureDetector;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;

public class AperturaLibroScreen extends GameScreen {

    /**
     * Single shared instance from getInstance, so show must reset the round each visit.
     */
    private static AperturaLibroScreen istanza;

    Orologio orologio;

    /**
     * Set on the last flip or on timeout; blocks further swipes and stops render from advancing
     * the clock.
     */
    boolean fine = false;

    ContatoreActor contatoreActor;

    SpineActor animazioneInizio;
    Image bg;

    SpineActor ok, fail;
    ArrayList<Image> pagine;
    Image pagina;

    /**
     * Index of the next page to flip, which is also the count of pages flipped so far.
     */
    int contatore = 0;
    int numPagine = 0;

    public AperturaLibroScreen() {
        init();
    }

    public static AperturaLibroScreen getInstance() {
        if (istanza == null) {
            istanza = new AperturaLibroScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        fine = false;
        contatore = 0;
        numPagine = 0;
    }

    @Override
    public void show() {
        // Resets the flags and counters because the same instance is shown again on each visit.
        init();

        texture.push(new Texture(Gdx.files.internal("data/libro/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Difficulty 0 to 3 gives 6, 8, 12 or 18 pages; any other value gives 20.
        switch (difficolta) {
            case 0:
                numPagine = 6;
                break;
            case 1:
                numPagine = 8;
                break;
            case 2:
                numPagine = 12;
                break;
            case 3:
                numPagine = 18;
                break;
            default:
                numPagine = 20;
                break;
        }

        // On timeout the clock calls end, which runs the fail sequence.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });

        animazioneIniziale();
    }

    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {


                animazioneInizio = new SpineActor("data/libro/inizio/skeleton.atlas",
                        "data/libro/inizio/skeleton.json");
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
                        animazioneInizio.setVisible(false);
                        // setup runs from the label's callback, so the clock starts only after
                        // both the intro and the label have finished.
                        Common.showAzioneLabel("Flip!", stage, manager,new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                // fail is built here but is added to the stage only by end.
                fail = new SpineActor("data/libro/fail/skeleton.atlas",
                        "data/libro/fail/skeleton.json");
                fail.setPosition(200, 200);
                fail.setTouchable(Touchable.disabled);
                fail.setSize(100, 100);
                Common.centraOrigine(fail);
                fail.setVisible(false);

                ok = new SpineActor("data/libro/ok/skeleton.atlas",
                        "data/libro/ok/skeleton.json");
                ok.setPosition(190, 220);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                // ok loops while hidden; setup shows it during play, and success restarts it as a
                // single run.
                ok.animStart("animation", true);
                ok.setVisible(false);
                stage.addActor(ok);
            }
        });
    }

    private void setup() {
        orologio.start();


        texture.push(new Texture(Gdx.files.internal("data/libro/pagina.png")));
        pagine = new ArrayList<>();
        for (int i = 0; i < numPagine; i++) {
            // All pages share one spot, so later ones draw on top. The origin is set at the middle
            // of the left edge, so the page pivots on that edge.
            pagina = new Image(texture.peek());
            pagina.setPosition(175, 154);
            pagina.setOrigin(0, pagina.getHeight() / 2);
            pagine.add(pagina);
            stage.addActor(pagine.get(i));
        }

        contatoreActor = new ContatoreActor();
        contatoreActor.setPosition(180, 660);
        stage.addActor(contatoreActor);
        contatoreActor.setText(numPagine + "");

        ok.setVisible(true);

        // The current input processor keeps first place and the swipe detector is added behind it;
        // the combined processor then replaces the global one.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        inputMultiplexer.addProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {

            @Override
            public void onUp() {

            }

            @Override
            public void onRight() {

            }

            @Override
            public void onLeft() {

                // Because fine is set when contatore reaches numPagine, no swipe can reach
                // pagine.get with an index past the end.
                if (!fine) {

                    // A z-index past the child count moves the page to the end of the stage's draw
                    // order, so the flipping page draws over the pages still stacked.
                    pagine.get(contatore).setZIndex(100);
                    SuoniSingleton.getInstance().playGiracarta();

                    // The tween is started on manager, which render updates every frame; it moves
                    // the page toward targets -1 and 1 over half a second.
                    Timeline.createSequence().beginParallel()
                            .push(Tween.to(pagine.get(contatore), 3, .5f).target(-1, 1).ease(Linear.INOUT))
                            .end().start(manager);

                    contatore++;

                    // The counter shows pages left: with 8 pages, after 3 swipes it reads 5.
                    contatoreActor.setText((numPagine - contatore) + "");

                    if (contatore >= numPagine) {
                        fine = true;
                        Common.showMessaggioOK(stage, manager,new FinishInterface() {
                            @Override
                            public void finish() {
                                // Replaces the looping animation with a single run so that
                                // complete fires and the door can close.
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

                                        // The success path closes the door with false, where end
                                        // passes true.
                                        Common.chiudiPortaInizale(AperturaLibroScreen.this, stage, manager,
                                                camera, new FinishInterface() {
                                                    @Override
                                                    public void finish() {

                                                    }
                                                }, false);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onDown() {

            }
        }));
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The clock stops once fine is set, so a finished book cannot also time out.
        if (!fine) {
            orologio.act(delta);
        }
        if (manager != null)
            manager.update(Gdx.graphics.getDeltaTime());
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

    /**
     * Timeout sequence: fine blocks swipes, fail is added and played once, and when it completes
     * the door closes.
     */
    private void end() {
        fine = true;
        // fail was built but not yet on the stage, so it is added here, on top of the pages.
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

                Common.chiudiPortaInizale(AperturaLibroScreen.this, stage, manager,
                        camera, null, true);
            }
        });

    }

    @Override
    public void dispose() {
        // ok, fail and the intro animation are released here, in addition to what the base screen
        // frees.
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }
}
