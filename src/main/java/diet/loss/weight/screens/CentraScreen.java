/*
 * Runs a timing minigame: a hand sprite sweeps left and right near the top of the screen, and one
 * touch drops it. The drop succeeds only if the hand lies between two bars, and the bar spacing
 * and sweep speed depend on the difficulty. show loads the background, sets gap and speed and
 * builds the clock. The opening door and an intro animation then lead to an on-screen label, whose
 * finish calls setup to place the bars and hand, add the touch handler and start the clock. The
 * fine flag is shared by all of these: render moves the hand and ticks the clock only while it is
 * false. A hit plays the ok animation and closes the door, while a miss or the clock running out
 * goes through end and the fail animation.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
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

public class CentraScreen extends GameScreen {
    /**
     * Lazily created by getInstance and then reused; the public constructor can still make other
     * instances.
     */
    private static CentraScreen istanza;

    Image bg;

    Image sinistra;
    Image destra;
    Image joy;
    Image oggetto;

    Orologio orologio;
    /**
     * Starts true through init, so render neither moves the hand nor ticks the clock until setup
     * clears it.
     */
    boolean fine = false;
    /**
     * Sweep direction of the hand; false means it moves left.
     */
    boolean aDestra = false;

    SpineActor ok;
    SpineActor fail;
    SpineActor animazioneInizio;

    /**
     * Distance between the left and right bars; show overwrites this and velocita from difficolta
     * before setup reads them.
     */
    float gap = 180;
    /**
     * X the bars are spaced around, and the point the hand's x plus 40 is tweened to on a hit.
     */
    float centroX = 150;
    /**
     * Hand speed in pixels per second, scaled by the frame delta in render.
     */
    float velocita = 300;

    public static CentraScreen getInstance(){
        if(istanza == null){
            istanza = new CentraScreen();
        }
        return istanza;
    }

    public CentraScreen(){
        init();
    }

    @Override
    public void init() {
        super.init();
        // Blocks play until setup finishes; show calls init again, so each showing starts blocked
        // and sweeping left.
        fine = true;
        aDestra = false;
    }

    @Override
    public void show(){
        init();

        // Each image reads the top of the texture stack with peek, so each push must come right
        // before its new Image.
        texture.push(new Texture(Gdx.files.internal("data/centra/bg.jpg")));
        bg = new Image(texture.peek());
        stage.addActor(bg);

        // Higher difficulty narrows the window and speeds the hand; any value other than 0 to 3
        // gets the hardest setting, gap 50 and speed 1000.
        switch (difficolta){
            case 0:
                gap = 140;
                velocita = 300;
                break;
            case 1:
                gap = 120;
                velocita = 400;
                break;
            case 2:
                gap = 100;
                velocita = 500;
                break;
            case 3:
                gap = 80;
                velocita = 600;
                break;
            default:
                gap = 50;
                velocita = 1000;
        }


        // Running out of time counts as a miss and goes through end.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                end();
            }
        });

        animazioneIniziale();

    }

    private void animazioneIniziale(){
        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                animazioneInizio = new SpineActor("data/centra/inizio/skeleton.atlas","data/centra/inizio/skeleton.json");
                animazioneInizio.animStart("animation", false);
                animazioneInizio.setPosition(60,140);
                animazioneInizio.setTouchable(Touchable.disabled);
                animazioneInizio.setSize(100,100);
                animazioneInizio.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void start(AnimationState.TrackEntry entry) {}

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {}

                    @Override
                    public void end(AnimationState.TrackEntry entry) {}

                    @Override
                    public void complete (AnimationState.TrackEntry entry) {
                        // When the intro finishes it is hidden and the Center! label is shown;
                        // setup runs only after that label finishes, so no bars or hand exist
                        // before then.
                        animazioneInizio.setVisible(false);
                        Common.showAzioneLabel("Center!", stage, manager, new FinishInterface() {
                            @Override
                            public void finish() {
                                setup();
                            }
                        });
                    }
                });
                Common.centraOrigine(animazioneInizio);
                stage.addActor(animazioneInizio);



                // fail and ok are built hidden but not added to the stage here; end and the hit
                // branch add and show them when needed.
                fail = new SpineActor("data/centra/fail/skeleton.atlas","data/centra/fail/skeleton.json");
                fail.setPosition(95, 130);
                fail.setTouchable(Touchable.disabled);
                fail.setSize(100,100);
                Common.centraOrigine(fail);
                fail.setVisible(false);

                ok = new SpineActor("data/centra/ok/skeleton.atlas","data/centra/ok/skeleton.json");
                ok.setPosition(205,285);
                ok.setTouchable(Touchable.disabled);
                ok.setSize(100,100);
                Common.centraOrigine(ok);
                ok.setVisible(false);
            }
        });

    }

    private void setup(){


        texture.push(new Texture(Gdx.files.internal("data/centra/barra.png")));
        sinistra = new Image(texture.peek());
        // Worked example at difficulty 0: gap 140 puts this bar at x 80 and the right bar at x
        // 220, both with their tops at the 800 screen height.
        sinistra.setPosition(centroX - gap/2, 800 - texture.peek().getHeight());
        Common.centraOrigine(sinistra);
        stage.addActor(sinistra);

        texture.push(new Texture(Gdx.files.internal("data/centra/barra.png")));
        destra = new Image(texture.peek());
        destra.setPosition(centroX + gap/2, sinistra.getY());
        Common.centraOrigine(destra);
        stage.addActor(destra);

        texture.push(new Texture(Gdx.files.internal("data/centra/joy.png")));
        joy = new Image(texture.peek());
        Common.centraOrigine(joy);
        joy.setPosition(90, 110);
        stage.addActor(joy);

        texture.push(new Texture(Gdx.files.internal("data/centra/mano.png")));
        oggetto = new Image(texture.peek());
        // The hand starts at x 0 near the top, and render sweeps it from there.
        oggetto.setPosition(0, 600);
        Common.centraOrigine(oggetto);
        stage.addActor(oggetto);

        // Listens on the whole stage, so a touch anywhere counts; the fine check lets only the
        // first touch during play decide the result.
        stage.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if(!fine){
                    // The hand's x plus 40 must lie strictly between the two bars' x values; with
                    // the example bars at 80 and 220, that means a hand x between 40 and 180.
                    if(oggetto.getX() + 40 > sinistra.getX() && oggetto.getX() + 40 < destra.getX()){
                        Common.showMessaggioOK(stage, manager, null);
                        // Set before the tween so render stops the sweep and clock and later
                        // touches are ignored.
                        fine = true;
                        // Drops the hand 400 pixels over 2 seconds, since render feeds the manager
                        // the frame time, while moving it to centroX - 40 so its x plus 40 lands
                        // on 150.
                        Timeline.createSequence()
                                .beginParallel()
                                    .push(Tween.to(oggetto, 1, 2)
                                        .target(centroX - 40, oggetto.getY() - 400).ease(Sine.INOUT))
                                .end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                // After the drop the play pieces are hidden and the ok animation
                                // is added and played; when it completes the closing door runs,
                                // passing false where end passes true.
                                joy.setVisible(false);
                                sinistra.setVisible(false);
                                destra.setVisible(false);
                                oggetto.setVisible(false);

                                ok.setVisible(true);
                                stage.addActor(ok);
                                ok.animStart("animation", false);
                                ok.addListener(new AnimationState.AnimationStateAdapter(){
                                    @Override
                                    public void start(AnimationState.TrackEntry entry) {}

                                    @Override
                                    public void event(AnimationState.TrackEntry entry, Event event) {}

                                    @Override
                                    public void end(AnimationState.TrackEntry entry) {}

                                    @Override
                                    public void complete (AnimationState.TrackEntry entry) {
                                        Common.chiudiPortaInizale(CentraScreen.this, stage, manager, camera, new FinishInterface() {
                                            @Override
                                            public void finish() {

                                            }
                                        }, false);
                                    }
                                });

                            }
                        }).start(manager);
                    }else{
                        // A miss drops the hand straight down at its current x, and then the same
                        // failure path as a timeout runs in end.
                        fine = true;
                        Timeline.createSequence()
                                .beginParallel()
                                    .push(Tween.to(oggetto, 1, 2)
                                        .target(oggetto.getX(), oggetto.getY() - 400).ease(Sine.INOUT))
                                .end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                end();
                            }
                        }).start(manager);
                    }
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });


        // Clearing fine only here, after everything is placed, is what lets render start the
        // sweep; the clock starts at the same moment.
        fine = false;
        orologio.start();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if(manager != null){
            // Advances the tweens using the raw frame time, not the capped value given to the
            // stage.
            manager.update(Gdx.graphics.getDeltaTime());
        }

        if(!fine){
            orologio.act(delta);

            // The right branch can flip aDestra, and then the left branch moves the hand in the
            // same frame; the left bounce only flips it, and the move happens next frame. Example
            // at difficulty 0 and 60 frames per second: 300 times 1/60 is 5 pixels per frame.
            float posizioneX = oggetto.getX();
            if(aDestra){
                // Bounces once x passes 440 going right or drops below -40 going left.
                if(posizioneX > 440){
                    aDestra = false;
                }else{
                    posizioneX += velocita*(delta);
                    oggetto.setPosition(posizioneX, oggetto.getY()) ;
                }
            }
            if(!aDestra){
                if(posizioneX < -40){
                    aDestra = true;
                }else{
                    posizioneX -= velocita*(delta);
                    oggetto.setPosition(posizioneX, oggetto.getY()) ;
                }
            }

            // Uses the same test as the touch handler, so the bars show green exactly while a
            // touch would hit.
            if(oggetto.getX() + 40 > sinistra.getX() && oggetto.getX() + 40 < destra.getX()){
                sinistra.setColor(Color.GREEN);
                destra.setColor(Color.GREEN);
            }else{
                sinistra.setColor(Color.RED);
                destra.setColor(Color.RED);
            }
        }



        camera.update();
        // Caps the stage step at 1/30 second so a long frame does not make actor animations jump.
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

    @Override
    public void dispose() {
        // Besides the base cleanup, releases the three spine actors through Common.dispose.
        super.dispose();
        Common.dispose(animazioneInizio);
        Common.dispose(ok);
        Common.dispose(fail);
    }

    /**
     * Shared failure path for a missed touch and for the clock finishing: it hides the play
     * pieces, plays a pop, shows the fail message and animation, and closes the door when that
     * animation completes.
     */
    private void end(){
        joy.setVisible(false);
        sinistra.setVisible(false);
        destra.setVisible(false);
        oggetto.setVisible(false);


        SuoniSingleton.getInstance().playPop();
        Common.showMessaggioFail(stage, manager, null);
        fine = true;
        stage.addActor(fail);
        fail.setVisible(true);
        fail.animStart("animation", false);
        fail.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void start(AnimationState.TrackEntry entry) {}

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {}

            @Override
            public void end(AnimationState.TrackEntry entry) {}

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                Common.chiudiPortaInizale(CentraScreen.this, stage, manager, camera, null, true);
            }
        });
    }
}
