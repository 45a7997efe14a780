/*
 * Runs the screen shown between minigames. It reports the last result, tracks lives, score and
 * best score, and launches a randomly chosen minigame when the stage is tapped. One instance is
 * kept through getInstance. show calls only the base init, so lives, score, level history and
 * difficulty carry over from one visit to the next; init clears them and runs on construction and
 * when a finished run returns to the menu. The public errore flag, read in show, decides whether a
 * visit costs a life or earns a point. Once lives reach zero, the next tap goes to MenuScreen
 * instead of a level.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.FontManager;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class IntermezzoScreen extends GameScreen {
    private static IntermezzoScreen istanza;

    /**
     * Static so every level screen sees the same value. It rises by one every sixth visit that is
     * not game over, stops at 4, and is handed to each level through setDifficolta.
     */
    public static int difficolta=0;
    Image back;
    SpineActor ragazza;

    /**
     * Result of the level just played. It chooses the teacher animation and whether show removes a
     * life or adds a point; only init resets it to false.
     */
    public boolean errore =false;

    // variabili del gioco

    private int numVite=4;
    private int punteggio=0;
    // livelli da giocare in ordine random
    int[] sequenzaLivelli={1,2,3,4,5,6,7,8,9,11,12,14,15,17,18,19,20,21,22,23,24,25};
    int contatore=0;
    /**
     * Ring buffer of the last ten indexes chosen into sequenzaLivelli; an index is refused while
     * it is still stored here.
     */
    int[] ultimiLivelli=new int[10];
    /**
     * Slot of ultimiLivelli to overwrite next, wrapping at its length.
     */
    int contatoreUltimiLivelli=0;
    int maxPunteggio=0;

    /**
     * One actor per life, placed at posVite plus deltaVite.x times its slot; only the x part of
     * deltaVite is used. For example, slot 2 sits at x 40+115*2=270, y 90.
     */
    SpineActor[] vite=new SpineActor[4];
    Vector2 posVite=new Vector2(40,90);
    Vector2 deltaVite=new Vector2(115,100);

    /**
     * Set when lives reach zero. It stops the difficulty counter and makes the next tap end the
     * run instead of starting a level.
     */
    boolean fine=false;

    public boolean fromPlay=false;

    public IntermezzoScreen() {
        init();
    }

    public static IntermezzoScreen getInstance() {
        if (istanza == null) {
            istanza = new IntermezzoScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        difficolta=0;
        contatore=0;
        for(int i=0;i<ultimiLivelli.length;i++) {
            ultimiLivelli[i]=0;
        }
        contatoreUltimiLivelli=0;
        numVite=4;
        punteggio=0;
        fine=false;
        errore=false;
    }

    @Override
    public void show() {
        // Using the base init keeps numVite, punteggio, contatore and ultimiLivelli from earlier
        // visits; calling this class's init here would restart the run on every visit.
        super.init(); // non chiamo direttamente l'init di questo screen

        back=new Image(MyGdxGame.istanza.assets.get("data/porta.jpg", Texture.class));
        back.setPosition(0,800-back.getHeight());
        stage.addActor(back);


        if(errore) {
            ragazza = new SpineActor("data/intermezzo/teacher/fail/skeleton.atlas", "data/intermezzo/teacher/fail/skeleton.json");
        }
        else {
            ragazza = new SpineActor("data/intermezzo/teacher/ok/skeleton.atlas", "data/intermezzo/teacher/ok/skeleton.json");
        }
        ragazza.setPosition(250,350);
        ragazza.setScale(0.9f,0.9f);
        Common.centraOrigine(ragazza);
        ragazza.setTouchable(Touchable.disabled);
        stage.addActor(ragazza);
        ragazza.setVisible(true);
        ragazza.animStart("animation",true);

        // animazione vite
        if(errore)
        {
            // A failed level costs one life before the icons are drawn. From 4 lives numVite
            // becomes 3: slots 0 to 2 get the looping ok animation and slot 3 gets the one-shot
            // fail animation, which is why the loop runs numVite+1 times.
            numVite--;
            for(int i=0;i<numVite+1;i++) {
                if(i<numVite) {
                    vite[i] = new SpineActor("data/intermezzo/ok/skeleton.atlas", "data/intermezzo/ok/skeleton.json");
                    vite[i].animStart("animation",true);
                }
                else if(i==numVite) {
                    vite[i] = new SpineActor("data/intermezzo/fail/skeleton.atlas", "data/intermezzo/fail/skeleton.json");
                    vite[i].animStart("animation", false);
                    vite[i].addListener(new AnimationState.AnimationStateAdapter() { // gestisco la fine dell'animazione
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
                            // When the lost life's fail animation finishes, it is hidden, leaving
                            // only the remaining lives on screen.
                            vite[numVite].setVisible(false);
                        }
                    });
                }
                vite[i].setPosition(posVite.x+deltaVite.x*i,posVite.y);
                Common.centraOrigine(vite[i]);
                vite[i].setTouchable(Touchable.disabled);
                stage.addActor(vite[i]);
                vite[i].setVisible(true);
            }
        }
        else {
            for(int i=0;i<numVite;i++) {
                vite[i] = new SpineActor("data/intermezzo/ok/skeleton.atlas", "data/intermezzo/ok/skeleton.json");
                vite[i].animStart("animation",true);
                vite[i].setScale(1);
                vite[i].setPosition(posVite.x+deltaVite.x*i,posVite.y);
                vite[i].setSize(100,100);
                Common.centraOrigine(vite[i]);
                vite[i].setTouchable(Touchable.disabled);
                stage.addActor(vite[i]);
                vite[i].setVisible(true);
            }
        }



        // segna il punteggio
        Group gruppoScore=new Group();
        // The label starts with the score from before this visit's point; the text is updated only
        // partway through the animation below.
        final Label labelScore=new Label(""+punteggio, new Label.LabelStyle(FontManager.getInstance().getPacifico(), Color.WHITE));
        gruppoScore.addActor(labelScore);
        gruppoScore.setZIndex(100);
        gruppoScore.setPosition(60, 610);
        gruppoScore.setOrigin(labelScore.getWidth()/2,labelScore.getHeight()/2);
        stage.addActor(gruppoScore);
        gruppoScore.setTouchable(Touchable.disabled);


        // animazione sul score
        if(!errore) {
            // The point is added at once, but the label keeps the old number until the first tween
            // (accessor type 3 toward 0,0 over half a second) completes. Its callback then writes
            // the new score and tweens back toward 1,1.
            punteggio++;
            Timeline.createSequence()
                    .beginSequence()
                    .push(Tween.to(gruppoScore, 3, 0.5f).target(0, 0).ease(Linear.INOUT))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            labelScore.setText("" + punteggio);
                            Timeline.createSequence()
                                    .beginSequence()
                                    .push(Tween.to(gruppoScore, 3, 0.5f).target(1, 1).ease(Linear.INOUT))
                                    .end()
                                    .start(manager);
                        }
                    })
                    .start(manager);

            MyGdxGame.track("" + punteggio);
        }


        // punteggio GPGS
        if(MyGdxGame.commentiDialogHandler !=null && MyGdxGame.commentiDialogHandler.getSignedInGPGS())
        {
            // The score grows by exactly one per successful visit, so each threshold is reached
            // once per run; the achievement is unlocked only if the player is signed in on that
            // visit.
            if(punteggio==10)
            {
                MyGdxGame.commentiDialogHandler.unlockAchievementGPGS(1);
            }
            if(punteggio==20)
            {
                MyGdxGame.commentiDialogHandler.unlockAchievementGPGS(2);
            }
            if(punteggio==30)
            {
                MyGdxGame.commentiDialogHandler.unlockAchievementGPGS(3);
            }
            if(punteggio==50)
            {
                MyGdxGame.commentiDialogHandler.unlockAchievementGPGS(4);
            }
            if(punteggio==100)
            {
                MyGdxGame.commentiDialogHandler.unlockAchievementGPGS(5);
            }
        }


        // punteggio max
        maxPunteggio=Common.getMax();
        // Only a new record is stored and submitted, and the submitted value then equals the
        // current score.
        if(punteggio>maxPunteggio) {
            maxPunteggio=punteggio;
            Common.setMax(maxPunteggio);

            // mando il punteggio a Google
            if (MyGdxGame.commentiDialogHandler != null && MyGdxGame.commentiDialogHandler.getSignedInGPGS()) {
                MyGdxGame.commentiDialogHandler.submitScoreGPGS(maxPunteggio);
            }
        }


        // Shows the best score including this visit's point, because maxPunteggio was updated
        // above.
        final Label labelMax=new Label(""+maxPunteggio, new Label.LabelStyle(FontManager.getInstance().getPacifico(), Color.WHITE));

        labelMax.setPosition(60,520);
        stage.addActor(labelMax);
        labelMax.setTouchable(Touchable.disabled);


        // touch
        Image touchContinue=new Image(MyGdxGame.istanza.assets.get("data/touch.png", Texture.class));
        Common.centraOrigine(touchContinue);
        touchContinue.setPosition(323,480);
        stage.addActor(touchContinue);
        // Swings the tap hint between -5 and 5 through accessor type 4, every 0.75 s, yoyoing with
        // no end (-1 repeats).
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(touchContinue, 4, 0.75f).waypoint(-5).target(5).ease(Linear.INOUT))
                .end()
                .repeatYoyo(-1, 0)
                .start(manager);

        // A click anywhere on the stage calls showLevel, which either starts a level or ends the
        // run.
        stage.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showLevel();

            }
        });

        // After the decrement above, zero lives means game over. The label's finish callback does
        // nothing, so leaving waits for the tap handled by showLevel.
        if(numVite==0) {
            // game over

            fine=true;
            SuoniSingleton.getInstance().playGameover();
            Common.showAzioneLabelEntra("GAME\nOVER", stage, manager, new FinishInterface() {
                @Override
                public void finish() {

                }
            });
        }
        if(!fine) {
            // accelero il gioco
            contatore++;
            // contatore counts visits that are not game over, starting from 0 after init. The 6th,
            // 12th, 18th and 24th such visits each raise difficolta; after it reaches 4 the
            // counter keeps going with no effect.
            if (contatore % 6 == 0 && difficolta<4) {
                SuoniSingleton.getInstance().playFaster();
                Common.showAzioneLabelPassa("FASTER!!!", stage, manager, null);
                difficolta++;
            }
        }

        SuoniSingleton.getInstance().suonaMusica();
        SuoniSingleton.getInstance().musicaAlta(manager);
    }

    /**
     * Scelgo un livello dalla sequenza, se e' stato gia' giocato negli ultimi livelli non lo faccio giocare
     */
    public void showLevel() {
        if (!fine) {
            boolean livelloOK=false;
            int numLivello=0;
            // Draws indexes 0 to length-1 (MathUtils.random(int) includes the upper bound) until
            // one is not in ultimiLivelli. With 22 entries and ten history slots, at least 12
            // indexes stay free, so the loop ends. The history starts as zeros, so index 0 is
            // refused until all ten slots have been overwritten.
            while(!livelloOK) {
                // provo un numero a caso
                numLivello= MathUtils.random(sequenzaLivelli.length-1);

                // controllo se è già stato giocato negli ultimi livelli
                boolean trovato=false;
                for(int i=0; i<ultimiLivelli.length; i++) {
                    if(numLivello==ultimiLivelli[i]) {
                        trovato=true;
                    }
                }
                // Example: with contatoreUltimiLivelli at 9, the index goes into slot 9 and the
                // counter wraps to 0, so the oldest entry is replaced next.
                if(!trovato) {
                    livelloOK=true;
                    // aggiungo questo numero negli ultimi livelli
                    ultimiLivelli[contatoreUltimiLivelli] = numLivello;
                    // muovo il contatore
                    contatoreUltimiLivelli = (contatoreUltimiLivelli + 1) % ultimiLivelli.length;
                }
            }
            // a questo punto ho il numLivello --> vuol dire che va bene lo gioco
            GameScreen screen = EnumScreen.getScreen(sequenzaLivelli[numLivello]);
            // The level is reset first and then given the current difficulty, and the music is
            // lowered before the screen switch.
            screen.init();
            screen.setDifficolta(difficolta);
            SuoniSingleton.getInstance().musicaBassa(manager);
            MyGdxGame.istanza.setScreen(screen);

            // The switch happens first and this screen is disposed half a second later on the
            // libGDX Timer; show builds new actors on each visit, so the disposed ones are not
            // reused.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    istanza.dispose();
                }
            }, 0.5f);
        }
        else {
            // fine livello
            init(); // reinizializza tutte le variabili
            // init above has already reset the run, so the next visit starts with four lives,
            // score 0 and difficulty 0.
            final GameScreen screen = MenuScreen.getInstance();
            screen.init();
            MyGdxGame.istanza.setScreen(screen);
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    istanza.dispose();
                }
            }, 0.5f);
        }
    }

    @Override
    public void render (float delta) {
        // glClearColor takes floats in 0..1, so the light cyan 224,255,255 is scaled down.
        Gdx.gl.glClearColor(224/255f,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Advances the tween engine by frame time so the score, hint and label animations move.
        if (manager != null) manager.update(Gdx.graphics.getDeltaTime());

        camera.update();
        // Caps the stage step at 1/30 s so a long frame does not make actor animations jump.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the teacher and each life slot built by show.
        Common.dispose(ragazza);
        for(int i=0;i<vite.length;i++) {
            Common.dispose(vite[i]);
        }
    }


}
