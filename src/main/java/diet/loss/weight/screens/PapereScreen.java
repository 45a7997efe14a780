/*
 * Runs the duck-shooting round on a 5-by-3 grid. A random subset of the fifteen slots shows ducks
 * in one of three colours, and the player hits each duck by pressing the matching one of three
 * buttons. show loads the background and sets the duck count from difficulty. The door, the intro
 * animation and a "Shoot!" label then lead to setup, which builds the buttons and ducks and deals
 * the first set. Each press goes through gestisci, which removes a matching duck and, once none
 * are left, starts the win path, or calls end for the fail path. The flags fine, errore, stopTimer
 * and okIniziato are shared by render, the button listeners and the tween callbacks to keep the
 * two paths apart.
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;
import java.util.Random;

public class PapereScreen extends GameScreen {
    /**
     * Single shared instance from getInstance; show runs again on it, so state is reset through
     * init.
     */
    private static PapereScreen  istanza = null;
    /**
     * One active duck: posizione is its slot in papere (0 to 14), and colore, 0 to 2, selects both
     * its texture and the button that hits it.
     */
    private class PaperaDesc {
        int posizione;
        int colore;

        public PaperaDesc(int pos, int col) {
            posizione = pos;
            colore = col;
        }
        /**
         * Gives gestisci a placeholder before its search assigns a real entry.
         */
        public PaperaDesc() {

        }
    }
    Image bg;
    Image[] bottoni = new Image[3];
    int gap = 75;
    /**
     * The three buttons sit side by side at x = 0, 160 and 320, all at y = 75.
     */
    Vector2[] bottoniPos = new Vector2[] {
            new Vector2(0,gap),
            new Vector2(320/2,gap),
            new Vector2(640/2,gap)};
    boolean fine = false;
    // number of fingers currently pressing each button
    int[] libero = new int[3];
    /**
     * Fixed grid of fifteen duck images; only the slots listed in papereAttive are shown.
     */
    Image[] papere = new Image[15];
    /**
     * Ducks still waiting to be hit; gestisci removes entries, and an empty list means the set is
     * cleared.
     */
    ArrayList<PaperaDesc> papereAttive = new ArrayList<PaperaDesc>();
    SpineActor animazioneInizio;
    SpineActor ok, fail;
    Orologio orologio;
    int contatore = 0;
    /**
     * Set by end, so a removal callback already pending cannot then start the win.
     */
    boolean errore = false;
    int numPapere;
    /**
     * True from init until initNext deals ducks, and true again once the last duck is hit; render
     * advances the clock only while it is false.
     */
    boolean stopTimer = true;
    /**
     * Makes the win sequence start only once, even if more than one removal tween finishes with
     * the list already empty.
     */
    boolean okIniziato = false;

    /**
     * Loaded in setup, one texture per colour, indexed by colore.
     */
    Texture[] texturePapere = new Texture[3];
    public PapereScreen() {
        init();
    }
    public static PapereScreen getInstance() {
        if(istanza == null) {
            istanza = new PapereScreen();
        }
        return istanza;
    }
    /**
     * Resets the flags and the per-button press counts, so a button still counted as held when the
     * screen was last left cannot block presses next time.
     */
    @Override
    public void init() {
        super.init();
        fine = false;
        contatore = 0;
        errore = false;
        stopTimer = true;
        okIniziato = false;
        for(int i = 0; i < libero.length; i++) {
            libero[i] = 0;
        }
    }
    @Override
    public void show (){
        init();
        texture.push(new Texture(Gdx.files.internal("data/papere/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);
        // Difficulty 0 to 3 gives 5, 8, 10 or 12 ducks; anything else gives 15, which fills every
        // slot, so initNext never runs out of free positions.
        switch(difficolta) {
            case 0:
                numPapere = 5;
                break;
            case 1:
                numPapere = 8;
                break;
            case 2:
                numPapere = 10;
                break;
            case 3:
                numPapere = 12;
                break;
            default:
                numPapere = 15;
                break;
        }

        // A timeout leads to the same end() as a wrong press.
        orologio = new Orologio(stage,manager,new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });
        animazioneIniziale();
    }
    /**
     * After the door opens, plays the intro. The intro's completion shows the "Shoot!" label, and
     * the label's end runs setup, so the clock and the buttons appear only after both. The ok and
     * fail actors are built here, hidden, and go on the stage only when a result needs them.
     */
    private void animazioneIniziale() {
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {

                animazioneInizio = new SpineActor("data/papere/animazioni/skeleton.atlas","data/papere/animazioni/skeleton.json");
                animazioneInizio.animStart("inizio", false);
                animazioneInizio.setPosition(240/2,440/2);
                animazioneInizio.setTouchable(Touchable.disabled);
                animazioneInizio.setSize(200/2,200/2);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void start(AnimationState.TrackEntry entry) {

                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Shoot!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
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

                // fail and ok load the same skeleton as the intro and differ only in the animation
                // name they later start.
                fail = new SpineActor("data/papere/animazioni/skeleton.atlas","data/papere/animazioni/skeleton.json");
                fail.setPosition(240/2,440/2);
                fail.setTouchable(Touchable.disabled);
                fail.setSize(200/2,200/2);
                Common.centraOrigine(fail);
                fail.setVisible(false);


                ok = new SpineActor("data/papere/animazioni/skeleton.atlas","data/papere/animazioni/skeleton.json");
                ok.setPosition(240/2,440/2);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(200/2,200/2);
                Common.centraOrigine(ok);
                ok.setVisible(false);
            }
        });
    }


    @Override
    public void render (float deltaTime){

        Gdx.gl.glClearColor(255,255,0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The clock also stops once the last duck is hit, while its removal still plays.
        if (!fine && !stopTimer) {
            orologio.act(deltaTime);
        }

        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }

        camera.update();

        // Stage steps are capped at 1/30 s per frame, while the tween manager above gets the
        // uncapped frame time.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        stage.draw();
    }
    /**
     * Starts the clock, adds the three buttons, loads one texture per colour and places fifteen
     * hidden duck images, then deals the first set. It runs from the "Shoot!" label's finish
     * callback.
     */
    void setup() {
        orologio.start();
        for(int i = 0; i < bottoni.length; i++) {
            bottoni[i] = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottone" + (i+1) + ".jpg", Texture.class));
            Common.centraOrigine(bottoni[i]);
            bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
            stage.addActor(bottoni[i]);
            final int indice = i;

            bottoni[i].addListener(new InputListener(){
                // libero counts the fingers on this button, and only the press that takes it from
                // 0 to 1 acts, so a second finger on a held button is ignored until all are
                // lifted. Returning true makes this listener receive the matching touchUp.
                public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
                    libero[indice]++;
                    if(!fine && libero[indice] == 1) {
                        gestisci(indice);
                    }

                    return true;
                }
                public void touchUp(InputEvent e, float x, float y, int p, int b) {
                    libero[indice]--;
                    super.touchUp(e, x, y, p, b);
                }
            });
        }

        for(int i =0; i < texturePapere.length; i++) {
            texturePapere[i] = new Texture(Gdx.files.internal("data/papere/papera" + i + ".png"));
            // Also pushed onto the inherited texture stack, which already holds the background.
            texture.add(texturePapere[i]);

        }

        for(int i = 0; i < papere.length; i++) {
            // Slot i sits in column i % 5 and row i / 5. For example, slot 7 is column 2, row 1,
            // at (14 + 172, 209 + 153) = (186, 362).
            int x = i%5;
            int y = i/5;
            papere[i] = new Image(texturePapere[0]);
            Common.centraOrigine(papere[i]);
            papere[i].setPosition(28/2 + (86*x),418/2 + (153*y));

            stage.addActor(papere[i]);
            papere[i].setVisible(false);
        }
        inizializza();

    }
    /**
     * Hides every duck and keeps the clock stopped while a new set is dealt through initNext.
     */
    private void inizializza() {
        errore = false;
        for(int i = 0; i < papere.length; i++) {
            papere[i].setVisible(false);

        }
        stopTimer = true;
        contatore = 0;
        initNext();

    }
    /**
     * Deals numPapere ducks into distinct slots: each pick takes a random entry from the free-slot
     * list and removes it, so no slot is used twice. Each duck gets a random colour from 0 to 2,
     * and its image switches to that colour's texture. The flags are cleared first, so the clock
     * runs and presses count again.
     */
    private void initNext() {


        stopTimer = false;
        okIniziato = false;
        fine = false;
        Random generatore = new Random();
        ArrayList<Integer> posizioniLibere = new ArrayList<Integer>();
        for(int i = 0; i < papere.length; i++) {
            posizioniLibere.add(i);
        }

        papereAttive = new ArrayList<PaperaDesc>();
        for(int i = 0; i  < numPapere; i++) {
            int indice = generatore.nextInt(posizioniLibere.size());
            int numPapera = posizioniLibere.get(indice);
            posizioniLibere.remove(indice);
            int tipoPapera = generatore.nextInt(3);
            papereAttive.add(new PaperaDesc(numPapera, tipoPapera));
            papere[numPapera].setVisible(true);
            papere[numPapera].setDrawable(new TextureRegionDrawable(new TextureRegion(texturePapere[tipoPapera])));

        }
    }


    /**
     * Handles one press of button indice. The first active duck whose colour equals indice is
     * removed and animated out; if none matches, or no active duck is left, the round fails
     * through end.
     */
    private void gestisci(final int indice) {
        Common.animaBottone(bottoni[indice], manager);
        if(papereAttive.size() > 0) {
            boolean trovata = false;
            PaperaDesc papera = new PaperaDesc();
            for(int i = 0; i < papereAttive.size(); i++) {
                papera = papereAttive.get(i);

                if(papera.colore == indice) {
                    trovata = true;

                    // Removing inside the loop is sound here because break follows at once. An
                    // empty list stops the clock straight away, before the 0.75 s removal tween
                    // ends.
                    papereAttive.remove(i);
                    if(papereAttive.size() == 0) {
                        stopTimer = true;
                    }
                    break;
                }
            }
            if(trovata) {
                SuoniSingleton.getInstance().playDoing();
                // papera is the matched entry here, since the loop broke on it; its slot is copied
                // into a final local for the callback.
                final int indicePosizione = papera.posizione;
                // Three 0.25 s tweens of type 3 on the duck image run one after another, 0.75 s in
                // all, and the callback fires when the sequence completes.
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(papere[indicePosizione], 3, 0.25f).target(0f, 1f).ease(Linear.INOUT))
                        .push(Tween.to(papere[indicePosizione], 3, 0.25f).target(-1f, 1f).ease(Linear.INOUT))
                        .push(Tween.to(papere[indicePosizione], 3, 0.25f).target(1f, 1f).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                papere[indicePosizione].setVisible(false);
                                // The win needs an empty list, no earlier fail and no win already
                                // begun: errore covers a wrong press or a timeout during the
                                // tween, and okIniziato covers a second callback reaching this
                                // point.
                                if(papereAttive.size() == 0 && errore == false && !okIniziato) {
                                    okIniziato = true;
                                    fine = true;
                                    // Order: the OK message, then the ok actor is added and plays
                                    // "ok", then on its completion the door closes with false,
                                    // where the fail path passes true.
                                    Common.showMessaggioOK(stage, manager, new FinishInterface() {
                                        @Override
                                        public void finish() {
                                            ok.setVisible(true);
                                            stage.addActor(ok);
                                            ok.animStart("ok", false);
                                            ok.addListener(new AnimationState.AnimationStateAdapter() {
                                                @Override
                                                public void start(AnimationState.TrackEntry entry) {

                                                }

                                                @Override
                                                public void complete(AnimationState.TrackEntry entry) {
                                                    Common.chiudiPortaInizale(PapereScreen.this, stage, manager, camera, new FinishInterface() {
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
                                    });
                                }
                            }
                        })
                        .start(manager);
            }else {
                // A press with no duck of that colour left fails the whole round.
                SuoniSingleton.getInstance().playErrore();
                end();
            }

        }else {
            // With no active duck left, any press fails the round.
            end();
        }
    }

    @Override
    public void resize (int width, int height){

    }

    @Override
    public void pause (){

    }

    @Override
    public void resume (){

    }
    /**
     * Fail path shared by a wrong press, a press with no duck left and the clock running out.
     * Setting fine stops the clock in render and makes the button listeners ignore presses. errore
     * stops a pending removal callback from starting the win. When the fail animation completes,
     * the door closes with true.
     */
    private void end() {
        Common.showMessaggioFail(stage, manager, null);
        errore = true;
        fine = true;
        stage.addActor(fail);
        fail.setVisible(true);
        fail.animStart("fail",false);
        fail.addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                Common.chiudiPortaInizale(PapereScreen.this, stage, manager, camera, null,true);
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }
        });
    }




    @Override
    public void dispose (){
        // super.dispose runs first; then the three spine actors built in animazioneIniziale are
        // released.
        super.dispose();
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }
}
