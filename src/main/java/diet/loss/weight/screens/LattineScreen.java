/*
 * Runs the bottle-smashing minigame. A bottle slides right at a speed set by difficolta, and each
 * tap on the single button drops a press that must hit it before the bottle passes x 500. init
 * leaves fine true, so nothing moves until the door opening, the intro animation and the "Smash!"
 * label have run and setup clears it. render then drives two state machines each frame: the press
 * falls, rises and rests, while the bottle waits a random time, moves, and goes back to its start
 * when smashed. After the clock finishes, the next smash wins and an escaping bottle loses; both
 * close the door through Common.chiudiPortaInizale, with false on a win and true on a loss.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.ParticleEffectActor;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class LattineScreen extends GameScreen {
    private static LattineScreen    istanza;

    // attori
    Image lattina;
    Image tetto;
    Image tenda;

    Image         pressa;
    ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;

    Image     bg;

    Image bottoni;

    // supporto
    boolean fine=false;
    int gap=75;
    /**
     * One-element flag tested in touchDown; touchUp and init set it to true.
     */
    boolean[] libero=new boolean[1];
    /**
     * Start point of each bottle; after a smash only x is restored and y is kept.
     */
    Vector2 posInizialeLattina=new Vector2(110,370);
    /**
     * Rest position of the press; it rises back to this y before it can be dropped again.
     */
    Vector2 posInizialePressa=new Vector2(343,600);

    int statoPressa=0; //[0:fermo, 1:scende, 2:sale]
    /**
     * Pixels per second for the press in both directions, so the 250 px fall from y 600 to 350
     * takes about 0.29 s.
     */
    float velocitaPressa=850f;
    float velocitaLattina=400f;
    /**
     * Seconds left before the next bottle starts moving; it counts down only while no bottle is
     * moving.
     */
    float attesaProssimo=1.5f;
    /**
     * Upper bound of the random part of the wait, set per difficulty in show.
     */
    float maxAttesaProssimo=0f;
    /**
     * Set by the clock's finish callback; from then on the next smash wins the game.
     */
    boolean ultima=false;

    /**
     * True while the bottle travels; a smash clears it and restarts the wait.
     */
    boolean inMoto=false;
    boolean collisione=false;

    SpineActor animazioneInizio;
    SpineActor ok;
    SpineActor fail;

    Orologio orologio;

    boolean errore=false;

    public LattineScreen() {
        init();
    }

    public static LattineScreen getInstance() {
        if (istanza == null) {
            istanza = new LattineScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();

        // The flag starts as true so render() ignores the game and taps do nothing until setup()
        // clears it after the opening animation.
        fine=true;
        libero[0]=true;
        ultima=false;
        inMoto=false;
        collisione=false;
        errore=false;
        statoPressa=0;
    }

    @Override
    public void show () {
        // show runs this class's init, so each visit resets the flags and starts with fine true,
        // whatever state the previous round left.
        init(); // inizializzo le variabili

        // creo la scena
        // bg
        texture.push(new Texture(Gdx.files.internal("data/lattine/bg.jpg")));
        bg=new Image(texture.peek());
        stage.addActor(bg);


        // metto il movimento della lattina con la difficolta'
        switch (difficolta) {
            // Higher difficulty means a faster bottle and shorter waits. At 200 px/s the bottle
            // needs about 1.95 s to cover the 390 px from x 110 to 500. Any value above 3 uses 400
            // px/s with at most 1 s of extra wait.
            case 0:
                velocitaLattina = 200;
                maxAttesaProssimo=3;
                break;

            case 1:
                velocitaLattina = 300;
                maxAttesaProssimo=2.5f;
                break;

            case 2:
                velocitaLattina = 400;
                maxAttesaProssimo=2;
                break;

            case 3:
                velocitaLattina = 500;
                maxAttesaProssimo=1.5f;
                break;

            default:
                velocitaLattina = 400;
                maxAttesaProssimo=1;
                break;
        }
        // MathUtils.random(float) returns 0 to max, so the wait is 1 to max+1 seconds; with
        // difficolta 2 it falls between 1 and 3 s.
        attesaProssimo=MathUtils.random(maxAttesaProssimo)+1;

        // lattina
        texture.push(new Texture(Gdx.files.internal("data/lattine/bottiglia.png")));
        lattina=new Image(texture.peek());
        lattina.setPosition(posInizialeLattina.x, posInizialeLattina.y);
        Common.centraOrigine(lattina);
        stage.addActor(lattina);

        // pressa
        texture.push(new Texture(Gdx.files.internal("data/lattine/pressa.png")));
        pressa=new Image(texture.peek());
        pressa.setPosition(posInizialePressa.x, posInizialePressa.y);
        Common.centraOrigine(pressa);
        stage.addActor(pressa);

        // tetto
        texture.push(new Texture(Gdx.files.internal("data/lattine/tetto.jpg")));
        tetto=new Image(texture.peek());
        tetto.setPosition(0, 670);
        Common.centraOrigine(tetto);
        stage.addActor(tetto);

        // tenda
        texture.push(new Texture(Gdx.files.internal("data/lattine/tenda.png")));
        tenda=new Image(texture.peek());
        tenda.setPosition(102, 370);
        Common.centraOrigine(tenda);
        stage.addActor(tenda);

        // orologio
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {

                ultima=true;
            }
        },true);

        // Everything above is built at once; the playable parts are added only through the
        // callbacks that follow the door opening.
        animazioneIniziale();
    }


    private void animazioneIniziale()
    {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {


                // ok and fail are created only after the door opens, so they are null until then.
                // render() and end() use them only after setup() has cleared fine.
                ok= new SpineActor("data/lattine/ok/skeleton.atlas", "data/lattine/ok/skeleton.json");
                ok.setPosition(150, 363);
                ok.setSize(100,100);
                Common.centraOrigine(ok);
                ok.setTouchable(Touchable.disabled);
                stage.addActor(ok);
                ok.setVisible(false);

                fail= new SpineActor("data/lattine/fail/skeleton.atlas", "data/lattine/fail/skeleton.json");
                fail.setPosition(150, 303);
                fail.setSize(100,100);
                Common.centraOrigine(fail);
                fail.setTouchable(Touchable.disabled);
                stage.addActor(fail);
                fail.setVisible(false);


                // The intro plays once. Its complete listener hides it and shows the "Smash!"
                // label, whose finish runs setup, so setup is reached only after both have ended.
                animazioneInizio = new SpineActor("data/lattine/inizio/skeleton.atlas", "data/lattine/inizio/skeleton.json");
                animazioneInizio.animStart("animation",false);
                animazioneInizio.setPosition(150, 370);
                animazioneInizio.setTouchable(Touchable.disabled);
                animazioneInizio.setSize(100, 100);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() { // gestisco la fine dell'animazione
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
                        Common.showAzioneLabel("Smash!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });

                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);
            }
        });
    }

    private void setup()
    {


        // bottone
        bottoni = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottoneSingolo.jpg", Texture.class));
        Common.centraOrigine(bottoni);
        bottoni.setPosition(0, gap+0);
        stage.addActor(bottoni);

        bottoni.addListener(new InputListener() {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    // Taps count only while the game runs, and they start a drop
                                    // only from rest; a tap while the press is moving animates the
                                    // button but leaves statoPressa unchanged.
                                    if (!fine && LattineScreen.this.libero[0]) {
                                        // animo il bottone
                                        Common.animaBottone(bottoni, manager);

                                        if(statoPressa==0) {
                                            statoPressa=1;
                                        }

                                    }
                                    // Returning true makes the button receive the matching
                                    // touchUp.
                                    return true;
                                }

                                @Override
                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                    LattineScreen.this.libero[0] = true;
                                    super.touchUp(event, x, y, pointer, button);

                                }

                            }
        );


        Common.showBottoneLabel(135, 72, "DROP",stage);



        // The glass effect is loaded from data/particle/vetro.p with its images in data/particle,
        // and it is started at the bottle's centre on each smash.
        particleEffect=new ParticleEffect();
        particleEffect.load(Gdx.files.internal("data/particle/vetro.p"), Gdx.files.internal("data/particle"));
        particleEffectActor= new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);

        stage.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);


        // The clock starts only here, so the intro time is not counted. Clearing fine last lets
        // render begin the game loop with every actor in place.
        orologio.start();

        fine=false;
    }

    @Override
    public void render (float delta) {
        // OpenGL clamps clear colour components to 0..1, so 255 acts as 1 and the screen clears to
        // yellow.
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!fine) {
            // The clock advances only while the game runs.
            orologio.act(delta);


            // pressa
            if(statoPressa!=0)
            {
                if(statoPressa==1) { // scendo
                    // The press falls until its y is at or below 350 and then switches to rising;
                    // the collision is tested only on falling frames.
                    if (pressa.getY() > 350) {
                        pressa.setPosition(pressa.getX(), pressa.getY() - velocitaPressa * delta);

                        // On a hit, the bottle returns to its start x and gets a new random wait,
                        // while the press keeps falling to 350 and then rises.
                        if(Common.collisione(lattina, pressa, 0)) {
                            particleEffect.start();
                            particleEffect.setPosition(lattina.getX() + lattina.getWidth() / 2, lattina.getY() + lattina.getHeight() / 2);
                            SuoniSingleton.getInstance().playVetro();
                            collisione = true;
                            inMoto = false;
                            lattina.setPosition(posInizialeLattina.x, lattina.getY());
                            attesaProssimo=MathUtils.random(maxAttesaProssimo)+1;

                            // Only a smash after the clock has finished wins. Setting fine stops
                            // input and this loop, so the ok listener is added only once.
                            if(ultima) {
                                // bravo
                                Common.showMessaggioOK(stage, manager, null);
                                ok.animStart("animation", false);
                                ok.setVisible(true);

                                // non posso premere piu'
                                fine=true;

                                // fine animazione
                                ok.addListener(new AnimationState.AnimationStateAdapter() { // gestisco la fine dell'animazione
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
                                        // chiusura della porta
                                        Common.chiudiPortaInizale(LattineScreen.this, stage, manager, camera, new FinishInterface() {
                                            @Override
                                            public void finish() {

                                            }
                                        }, false);

                                    }
                                });

                            }

                        }
                    } else
                        statoPressa = 2;
                }
                else
                {
                    // Rises until it reaches the rest y of 600, then returns to state 0 so a tap
                    // can drop it again. y is not clamped, so it can pass 600 by up to one frame's
                    // step.
                    if (pressa.getY() < posInizialePressa.y) {
                        pressa.setPosition(pressa.getX(), pressa.getY() + velocitaPressa * delta);
                    } else
                        statoPressa = 0;
                }
            }


            // lattina
            if (inMoto) {
                // A bottle that reaches x 500 has escaped the press and ends the game as a loss.
                if (lattina.getX() < 500) {
                    lattina.setPosition(lattina.getX() + velocitaLattina * delta, lattina.getY());
                } else {
                    end();
                }
            } else {
                // While no bottle is moving the wait counts down; once it drops below zero, the
                // bottle, still at its start x, moves from the next frame on.
                attesaProssimo -= delta;
                if (attesaProssimo < 0) {
                    inMoto = true;

                }
            }
        }

        // The tween manager and stage keep updating while fine is true, so the door, labels and
        // spine animations still play after the game stops.
        if (manager != null) manager.update(Gdx.graphics.getDeltaTime());

        camera.update();
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();


    }

    @Override
    public void resize (int width, int height) {

    }

    @Override
    public void pause () {

    }

    @Override
    public void resume () {

    }

    /**
     * Loss path: it shows the fail message, stops the game loop and plays the fail animation; when
     * that completes, the door closes with true. Adding fail again moves it to the end of the
     * stage's actor list, drawing it over the actors already there.
     */
    private void end()
    {

        Common.showMessaggioFail(stage, manager, null);
        errore=true;
        fine=true;
        stage.addActor(fail);
        fail.setVisible(true);
        fail.animStart("animation", false);
        // fine animazione
        fail.addListener(new AnimationState.AnimationStateAdapter() { // gestisco la fine dell'animazione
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
                // chiusura della porta
                Common.chiudiPortaInizale(LattineScreen.this, stage, manager, camera, null, true);

            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();

        // Releases the spine actors created in the door callback and the particle effect loaded in
        // setup.
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
        Common.dispose(particleEffect);
    }
}
