/*
 * Runs a memory-and-counting minigame. A bus with six windows drives across the screen; each
 * window shows one of three passenger animations or is empty, and the player then taps three
 * buttons to count how many of each kind passed. Control moves through a chain of callbacks: show,
 * then the opening door, the intro Spine animation, the "Look!" label, setup, and initNext with
 * its bus tween, then the "Count!" label, which builds the buttons and starts the timer. Each tap
 * runs gestisci, which either wins, keeps going or calls end; the timer running out also calls
 * end. The flags fine and started gate input and the timer across all of these stages.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.FontManager;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class BusScreen extends GameScreen {
    /**
     * Single shared screen, created lazily by getInstance; because show calls init again, a reused
     * instance starts each round with its flags reset.
     */
    private static BusScreen istanza;

    SpineActor animazioneInizio;

    Image bg;
    Image bus;

    Group gruppoBus;

    float tempoBus;
    /**
     * Tappable answer buttons, one per passenger type, with an icon for each type drawn above its
     * button in bottoni2.
     */
    Image[] bottoni = new Image[3];
    Image[] bottoni2 = new Image[3];
    int gap = 75;
    /**
     * Buttons sit 160 units apart on the row y = gap = 75; their icons sit 128 higher, at y = 203,
     * shifted slightly right.
     */
    Vector2[] bottoniPos = {new Vector2(0, gap), new Vector2(160, gap), new Vector2(320, gap)};
    Vector2[] bottoni2Pos = {new Vector2(34, gap + 128), new Vector2(190, gap + 128), new Vector2(350, gap + 128)};
    /**
     * Empty-window images, one per window, shown when that window draws the value 3.
     */
    Image[] vuoto = new Image[6];

    SpineActor fail, ok;
    /**
     * One Spine actor per passenger type (first index) and window (second index), 18 in all;
     * initNext leaves at most one of a window's three visible.
     */
    SpineActor[][] finestrino = new SpineActor[3][6];

    boolean fine = false;
    /**
     * Per-button press latch: set to false on touch down and back to true on touch up, so holding
     * a button counts only once.
     */
    boolean[] libero = new boolean[3];
    /**
     * Value drawn for each of the six windows: 0 to 2 select a passenger type, and 3 means empty.
     */
    int[] estratti = new int[6];
    Vector2 finestrinoPos = new Vector2(65, 94);
    /**
     * Window j sits at x = 65 + 92 * j inside the bus group, so the sixth window is at 525; the y
     * step is 0.
     */
    Vector2 finestrinoDelta = new Vector2(92, 0);
    /**
     * Start point of the bus tween, which then moves the group 1300 units left, from x = 600 to x
     * = -700.
     */
    Vector2 busPos = new Vector2(600, 250);

    /**
     * Taps made so far per passenger type; gestisci compares these with getNumeri.
     */
    int[] numeriPremuti = new int[3];
    Label[] labelPremuti = new Label[3];
    /**
     * Counters line up over the buttons at x = 62, 226 and 390 and y = 100.
     */
    Vector2 labelPremutiPos = new Vector2(62, gap + 25);
    Vector2 labelPremutiDelta = new Vector2(164, 0);
    Orologio orologio;
    /**
     * Becomes true only once the "Count!" label finishes; until then gestisci ignores taps.
     */
    boolean started = false;

    public BusScreen() {
        super();
        init();
    }

    public static BusScreen getInstance() {
        if (istanza == null)
            istanza = new BusScreen();
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        fine = false;
        started = false;
        for (int i = 0; i < libero.length; i++)
            libero[i] = true;
    }

    /**
     * Fields such as stage, manager, texture, camera and difficolta are inherited from GameScreen.
     */
    @Override
    public void show() {
        init();
        // Textures go onto the inherited texture collection, and peek reads the one just pushed,
        // so the push and the Image creation must stay together.
        texture.push(new Texture(Gdx.files.internal("data/bus/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Sets how many seconds the bus takes to cross, so a higher difficulty means a faster bus;
        // any value other than 0 to 3, negatives included, gets the shortest time, 1.5 s.
        switch (difficolta) {
            case 0:
                tempoBus = 5f;
                break;
            case 1:
                tempoBus = 3.5f;
                break;
            case 2:
                tempoBus = 3.0f;
                break;
            case 3:
                tempoBus = 2.0f;
                break;
            default:
                tempoBus = 1.5f;
        }
        // The timer's finish callback counts as a failure, the same as a wrong tap.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });
        animazioneIniziale();
    }

    private void animazioneIniziale() {
        // All the Spine actors are built inside the door callback; ok and fail must exist before
        // gestisci or end can show them.
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                animazioneInizio = new SpineActor("data/bus/inizio/skeleton.atlas", "data/bus/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(234, 320);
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

                    // When the intro animation completes, it is hidden and the "Look!" label runs;
                    // only after that does setup build the bus.
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Look!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);

                // The result animations are added to the stage now but kept hidden until gestisci
                // or end reveals one.
                fail = new SpineActor("data/bus/fail/skeleton.atlas", "data/bus/fail/skeleton.json");
                fail.setPosition(240, 320);
                fail.setTouchable(Touchable.disabled);
                fail.setSize(100, 100);
                Common.centraOrigine(fail);
                fail.setVisible(false);
                stage.addActor(fail);

                ok = new SpineActor("data/bus/ok/skeleton.atlas", "data/bus/ok/skeleton.json");
                ok.setPosition(240, 320);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(100, 100);
                Common.centraOrigine(ok);
                ok.setVisible(false);
                stage.addActor(ok);
            }
        });

    }

    /**
     * Builds the bus group: bus image, six empty-window images, then the 18 passenger actors laid
     * over the same window positions, each looping its animation.
     */
    void setup() {
        gruppoBus = new Group();
        texture.push(new Texture(Gdx.files.internal("data/bus/bus.png")));
        bus = new Image(texture.peek());
        Common.centraOrigine(bus);
        gruppoBus.addActor(bus);

        // One empty-window texture is shared by all six images.
        texture.push(new Texture(Gdx.files.internal("data/bus/finestrino0.png")));
        for (int i = 0; i < vuoto.length; i++) {
            vuoto[i] = new Image(texture.peek());
            Common.centraOrigine(vuoto[i]);
            vuoto[i].setPosition(finestrinoPos.x + finestrinoDelta.x * i, finestrinoPos.y + finestrinoDelta.y * i);
            gruppoBus.addActor(vuoto[i]);
        }
        for (int i = 0; i < finestrino.length; i++) {
            for (int j = 0; j < finestrino[i].length; j++) {
                // Passenger type i loads its skeleton from folder i + 1, so folders 1 to 3 match
                // drawn values 0 to 2.
                finestrino[i][j] = new SpineActor("data/bus/" + (i + 1) + "/skeleton.atlas",
                        "data/bus/" + (i + 1) + "/skeleton.json");
                finestrino[i][j].animStart("animation", true);
                Common.centraOrigine(finestrino[i][j]);
                finestrino[i][j].setPosition(finestrinoPos.x + finestrinoDelta.x * j,
                        finestrinoPos.y + finestrinoDelta.y * j);
                gruppoBus.addActor(finestrino[i][j]);
                finestrino[i][j].setSize(92, 97);
            }
        }

        // The group is parked at (1000, 1000) and hidden; the tween in initNext sets its real
        // position straight away.
        gruppoBus.setPosition(1000, 1000);
        gruppoBus.setVisible(false);
        stage.addActor(gruppoBus);

        inizializza();
    }

    private void inizializza() {
        gruppoBus.setVisible(true);
        initNext();
    }

    /**
     * Counts the windows whose drawn value equals indice; for example, with estratti
     * {0,2,3,0,1,0}, getNumeri(0) is 3 and getNumeri(2) is 1.
     */
    int getNumeri(int indice) {
        int contatore = 0;
        for (int i = 0; i < estratti.length; i++) {
            if (estratti[i] == indice)
                contatore++;
        }
        return contatore;
    }

    private void initNext() {
        boolean OK = false;
        // draw again until at least one window is not empty (3 = empty)
        while (!OK) {
            for (int i = 0; i < estratti.length; i++) {
                estratti[i] = MathUtils.random(3);
            }
            for (int i = 0; i < estratti.length; i++) {
                if (estratti[i] != 3)
                    OK = true;
            }
        }
        // Makes exactly one of the four actors visible in each window, matching its drawn value.
        for (int i = 0; i < estratti.length; i++) {
            switch (estratti[i]) {
                case 0:
                    finestrino[0][i].setVisible(true);
                    finestrino[1][i].setVisible(false);
                    finestrino[2][i].setVisible(false);
                    vuoto[i].setVisible(false);
                    break;
                case 1:
                    finestrino[0][i].setVisible(false);
                    finestrino[1][i].setVisible(true);
                    finestrino[2][i].setVisible(false);
                    vuoto[i].setVisible(false);
                    break;
                case 2:
                    finestrino[0][i].setVisible(false);
                    finestrino[1][i].setVisible(false);
                    finestrino[2][i].setVisible(true);
                    vuoto[i].setVisible(false);
                    break;
                default:
                    finestrino[0][i].setVisible(false);
                    finestrino[1][i].setVisible(false);
                    finestrino[2][i].setVisible(false);
                    vuoto[i].setVisible(true);
                    break;
            }
        }
        SuoniSingleton.getInstance().playBus();
        // The sequence first snaps the group to busPos, then moves it linearly over tempoBus
        // seconds; the callback fires when the sequence completes, after the bus has left the
        // screen.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.set(gruppoBus, 1).target(busPos.x, busPos.y))
                .push(Tween.to(gruppoBus, 1, tempoBus).target(busPos.x - 1300, busPos.y)
                        .ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Common.showAzioneLabel("Count!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                // Input and the timer start only here, after the bus has passed
                                // and the label has finished.
                                started = true;
                                BusScreen.this.orologio.start();
                                Texture busBottone[] = new Texture[3];
                                // carica immagini dinamicamente
                                for (int i = 0; i < busBottone.length; i++) {
                                    // The icon textures are loaded here and added to the texture
                                    // collection with the others.
                                    busBottone[i] = new Texture(Gdx.files.internal("data/bus/busbottone" + (i + 1)
                                            + ".png"));
                                    texture.add(busBottone[i]);
                                }
                                // fa apparire bottoni
                                for (int i = 0; i < bottoni.length; i++) {
                                    // Button faces come from the game's shared asset manager
                                    // rather than being loaded here.
                                    bottoni[i] = new Image(
                                            MyGdxGame.istanza.assets.get("data/bottoni/bottone" + (i + 1) + ".jpg",
                                                    Texture.class));
                                    Common.centraOrigine(bottoni[i]);
                                    bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
                                    stage.addActor(bottoni[i]);
                                    bottoni2[i] = new Image(busBottone[i]);
                                    Common.centraOrigine(bottoni2[i]);
                                    bottoni2[i].setPosition(bottoni2Pos[i].x, bottoni2Pos[i].y);
                                    stage.addActor(bottoni2[i]);
                                    bottoni2[i].setTouchable(Touchable.disabled);

                                    // A per-iteration copy, so each listener keeps its own button
                                    // index.
                                    int indice = i;
                                    bottoni[i].addListener(new InputListener() {
                                        @Override
                                        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                                                 int button) {
                                            // Taps do nothing after the round ends or while this
                                            // button is still held.
                                            if (!fine && libero[indice]) {
                                                gestisci(indice);
                                                libero[indice] = false;
                                            }
                                            // Returning true makes scene2d send the matching
                                            // touchUp, which clears the latch.
                                            return true;
                                        }

                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            libero[indice] = true;
                                            super.touchUp(event, x, y, pointer, button);
                                        }
                                    });
                                }
                                for (int i = 0; i < labelPremuti.length; i++) {
                                    labelPremuti[i] = new Label("0", new Label.LabelStyle(FontManager.getInstance().getBig(),
                                            Color.WHITE));
                                    labelPremuti[i]
                                            .setPosition(labelPremutiPos.x + labelPremutiDelta.x * i, labelPremutiPos.y
                                                    + labelPremutiDelta.y * i);
                                    labelPremuti[i].setTouchable(Touchable.disabled);
                                    stage.addActor(labelPremuti[i]);
                                    // Counters restart at 0 for the round.
                                    numeriPremuti[i] = 0;
                                    labelPremuti[i].setText("" + numeriPremuti[i]);
                                }
                            }
                        });

                    }
                })
                .start(manager);
    }

    /**
     * Increments the tapped type and checks all three counts. Any count above its drawn number is
     * a mistake, and all three equal means finished. Example: with draws giving counts 3, 1, 1, a
     * fourth tap on button 0 makes 4 > 3, which plays the error sound and calls end.
     */
    private void gestisci(final int indice) {
        if (!started)
            return;
        // Returns early until started, so taps before the "Count!" label finishes are not counted.
        Common.animaBottone(bottoni[indice], manager);
        boolean corretto = true;
        boolean finito = true;
        numeriPremuti[indice]++;
        for (int i = 0; i < numeriPremuti.length; i++) {
            if (numeriPremuti[i] > getNumeri(i))
                corretto = false;
            if (numeriPremuti[i] != getNumeri(i))
                finito = false;
            labelPremuti[i].setText("" + numeriPremuti[i]);
        }
        if (corretto) {
            SuoniSingleton.getInstance().playDing();
        } else {
            SuoniSingleton.getInstance().playErrore();
        }
        // Win path: setting fine stops further taps and the timer before the ok animation plays
        // and the door closes.
        if (finito) {
            Common.showMessaggioOK(stage, manager, null);
            // tutti i conteggi sono stati fatti correttamente
            fine = true;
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
                    Common.chiudiPortaInizale(BusScreen.this, stage, manager, camera, new FinishInterface() {
                        @Override
                        public void finish() {
                        }
                    }, false);
                }
            });
            return;
        } else if (!corretto) {
            end();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The timer advances only while the round is in progress, so it cannot fire end after a
        // win or loss.
        if (!fine)
            orologio.act(delta);

        // The tween manager gets the raw frame time, while the stage gets the frame time capped at
        // 1/30 s, so a long frame cannot push stage actions too far ahead.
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
     * Shared failure path for a wrong count or the timer expiring: it shows the fail message and
     * animation, sets fine to block input and the timer, and closes the door when the animation
     * completes.
     */
    private void end() {
        Common.showMessaggioFail(stage, manager, null);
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
                Common.chiudiPortaInizale(BusScreen.this, stage, manager, camera, null, true);
            }
        });
    }

    /**
     * Frees the Spine actors after the base cleanup: the intro, both result animations and all 18
     * window actors.
     */
    @Override
    public void dispose() {
        super.dispose();

        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
        for (SpineActor[] tipo : finestrino) {
            for (SpineActor f : tipo) {
                Common.dispose(f);
            }
        }

    }
}
