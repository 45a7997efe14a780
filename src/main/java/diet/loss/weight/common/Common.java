/*
 * Static helpers shared by the game's screens. They read and write settings in the "diet1"
 * preferences store, run simple hit tests, format numbers and build short scene2d animations with
 * the Universal Tween Engine. Each animation helper creates its actors, adds them to the given
 * stage and starts a Timeline on the given TweenManager, so nothing moves unless the caller keeps
 * updating that manager. An optional FinishInterface is called when the timeline completes. The
 * door helpers and showMenuScreen also switch screens through MyGdxGame.istanza and dispose the
 * old screen after a short Timer delay.
 */
package diet.loss.weight.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.screens.GameScreen;
import diet.loss.weight.screens.IntermezzoScreen;
import diet.loss.weight.screens.MenuScreen;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Common {

    /**
     * Vibrates only when the stored vibration setting is on. With nothing saved, that setting
     * reads as off, so no vibration happens.
     */
    public static void vibra(int ms) {
        if (getVibrazioneOn())
            Gdx.input.vibrate(ms);
    }

    /**
     * Puts the pivot for scale and rotation at the centre of the actor's current size. Call it
     * after the size is final, because a later resize keeps the old origin.
     */
    public static void centraOrigine(Actor actor) {
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);

    }

    public static void resetOrigine(Actor actor) {
        actor.setOrigin(0, 0);

    }

    /**
     * Shuffles in place, from the last slot down, by swapping each slot with a random slot at or
     * before it, and returns the same array. An empty array skips the loop, and the last pass (i =
     * 0) can only swap slot 0 with itself.
     */
    public static int[] shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
        return ar;
    }

    /**
     * The interval is open at both ends: with riferimento 10 and tolleranza 2, the values 8.1 and
     * 11.9 pass but 8 and 12 fail. A tolleranza of zero or less never passes.
     */
    public static boolean inRange(float riferimento, float numero, float tolleranza) {
        return riferimento - tolleranza < numero && riferimento +
                tolleranza > numero;
    }

    /**
     * The stored maximum reads as 0 until setMax has run once.
     */
    public static int getMax() {
        Preferences p = Gdx.app.getPreferences("diet1");
        return p.getInteger("max", 0);
    }

    public static void setMax(int max) {
        Preferences myPrefs = Gdx.app.getPreferences("diet1");
        myPrefs.putInteger("max", max);
        // flush writes the change to storage, so the value survives the app closing.
        myPrefs.flush();
    }

    /**
     * Sound defaults to on when never saved, while vibration defaults to off.
     */
    public static boolean getSoundOn() {
        Preferences pref = Gdx.app.getPreferences("diet1");
        return pref.getBoolean("sound", true);
    }

    public static void setSound(boolean stato) {
        Preferences p = Gdx.app.getPreferences("diet1");
        p.putBoolean("sound", stato);
        p.flush();
    }

    public static boolean getVibrazioneOn() {
        Preferences pref = Gdx.app.getPreferences("diet1");
        return pref.getBoolean("vibrazione", false);
    }

    /**
     * Returns null when no date was ever saved, because 0 is the default read, so callers must
     * check for null.
     */
    public static Date getDate() {
        Preferences pref = Gdx.app.getPreferences("diet1");
        long dataL = pref.getLong("data", 0);
        return dataL == 0 ? null : new Date(dataL);
    }

    /**
     * Stores the current time in milliseconds, which getDate turns back into a Date.
     */
    public static void setDate() {
        Preferences p = Gdx.app.getPreferences("diet1");
        p.putLong("data", new Date().getTime());
        p.flush();
    }

    public static void setVibrazione(boolean stato) {
        Preferences p = Gdx.app.getPreferences("diet1");
        p.putBoolean("vibrazione", stato);
        p.flush();
    }

    /**
     * Accepts null so that screens can free fields that were never created.
     */
    public static void dispose(Disposable d) {
        if (d != null)
            d.dispose();
    }

    /**
     * A Timer is not a Disposable, so it is stopped and its scheduled tasks are cleared instead.
     */
    public static void dispose(Timer timer) {
        if (timer != null) {
            timer.stop();
            timer.clear();
        }
    }

    /**
     * Changes only alpha: the Color from getColor is updated in place, then set back on the actor.
     */
    public static void setOpacity(Actor target, float o) {
        Color c = target.getColor();
        c.set(c.r, c.g, c.b, o);
        target.setColor(c);
    }

    /**
     * Closes the doors with errore set to false.
     */
    public static void chiudiPortaInizale(final GameScreen caller, Stage stage, TweenManager manager, Camera camera, final FinishInterface orologioInterface) {
        chiudiPortaInizale(caller, stage, manager, camera, orologioInterface, false);
    }

    /**
     * Builds two door halves off screen and slides them shut. Once both have landed, it switches
     * to the intermission screen and frees the calling screen. The door texture is the one the
     * asset manager loaded, so nothing is loaded or left to dispose here.
     */
    public static void chiudiPortaInizale(final GameScreen caller, Stage stage, TweenManager manager, Camera camera, final FinishInterface orologioInterface, final boolean errore) {


        final Image ante[] = new Image[2];
        Texture portaTexture = MyGdxGame.istanza.assets.get("data/porta.jpg", Texture.class);
        // split cuts the door texture into two side-by-side halves, and row 0 holds the left half
        // followed by the right half.
        TextureRegion[] portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

        // posX1 and posX2 are the closed positions, 0 and 240 once ante[0] is 240 wide. Each pass
        // reassigns them, but the values come out the same.
        float posX1 = 0, posX2 = 0;
        for (int i = 0; i < ante.length; i++) {
            ante[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            ante[i].setSize(240, 800);
            posX1 = 0;
            posX2 = ante[0].getWidth();


            // The left half starts 250 left of its closed spot (x -250) and the right half 250
            // right of it (x 250 + 240 = 490), so each moves 250 inward.
            if (i == 0) {
                ante[i].setPosition((posX1 - 250), 0);
                ante[i].setOrigin(-250, 0);
            } else {
                ante[i].setPosition(250 + posX2, 0);
                ante[i].setOrigin(ante[1].getWidth(), 0);

            }
            stage.addActor(ante[i]);


        }

        // Both halves tween in parallel for one second with a Bounce.OUT ease toward x 0 and x
        // 240. The callback runs once the whole sequence is complete.
        Timeline.createSequence().beginParallel()
                .push(Tween.to(ante[0], 1, 1f).target(posX1, 0).ease(Bounce.OUT))
                .push(Tween.to(ante[1], 1, 1f).target(posX2, 0).ease(Bounce.OUT)).end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // occasionally shows a full page ad before the intermission screen
                        if (MyGdxGame.commentiDialogHandler != null & MathUtils.random(3) == 0) {
                            MyGdxGame.commentiDialogHandler.showFullPageAD2();
                        }

                        // The shared intermission screen learns whether this close followed an
                        // error before it becomes current.
                        IntermezzoScreen screen = IntermezzoScreen.getInstance();
                        screen.errore = errore;
                        MyGdxGame.istanza.setScreen(screen);
                        if (orologioInterface != null)
                            orologioInterface.finish();
                        // The calling screen is disposed 0.7 s later through the Timer instead of
                        // inside this callback, so it is freed after the switch.
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {

                                caller.dispose();
                            }
                        }, 0.7f);
                    }
                })
                .start(manager);
    }

    /**
     * Works the opposite way to the close. The halves start shut at x 0 and 240, wait 0.5 s, then
     * move 250 apart to x -250 and 490. After that the start sound plays and orologioInterface is
     * notified.
     */
    public static void apriPortaInizale(Stage stage, TweenManager manager, final FinishInterface orologioInterface) {

        final Image ante[] = new Image[2];
        Texture portaTexture = MyGdxGame.istanza.assets.get("data/porta.jpg", Texture.class);
        TextureRegion[] portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < ante.length; i++) {
            ante[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            ante[i].setSize(240, 800);

            if (i == 0) {
                ante[i].setPosition(0, 0);
                ante[i].setOrigin(0, 0);
            } else {

                // The right half sits flush against the left one, at the left half's x plus its
                // width of 240.
                ante[i].setPosition(ante[i - 1].getX() + ante[i - 1].getWidth(), ante[i - 1].getY());
                ante[i].setOrigin(ante[1].getWidth(), 0);
            }
            stage.addActor(ante[i]);
            // The halves take no touches, so while they are on stage they do not swallow input
            // meant for actors underneath.
            ante[i].setTouchable(Touchable.disabled);


        }

        Timeline.createSequence().beginSequence()
                .pushPause(0.5f)
                .beginParallel()
                .push(Tween.to(ante[0], 1, 1f).target(ante[0].getX() - 250, ante[0].getY()).ease(Bounce.OUT))
                .push(Tween.to(ante[1], 1, 1f).target(ante[1].getX() + 250, ante[1].getY()).ease(Bounce.OUT)).end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        SuoniSingleton.getInstance().playInizio();
                        if (orologioInterface != null)
                            orologioInterface.finish();
                    }
                })
                .start(manager);
    }

    /**
     * Each box is moved by delta and shortened by delta. An actor at (0,0) sized 100x100 with
     * delta 10 becomes a box at (10,10) sized 90x90, covering 10 to 100 on each axis. The actors'
     * scale and rotation are not used.
     */
    public static boolean collisione(Actor first, Actor second, float delta) {
        Rectangle rect1 = new Rectangle(first.getX() + delta, first.getY() + delta, first.getWidth() - delta, first.getHeight() - delta);
        Rectangle rect2 = new Rectangle(second.getX() + delta, second.getY() + delta, second.getWidth() - delta, second.getHeight() - delta);
        return rect1.overlaps(rect2);
    }

    /**
     * Tests the point against the actor's unscaled box in its parent's coordinates, so x and y
     * must be in that same space.
     */
    public static boolean collisione(Actor actor, float x, float y) {
        Rectangle rect1 = new Rectangle(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());

        return rect1.contains(x, y);
    }

    /**
     * Created on the first call and reused by every later call.
     */
    private static DecimalFormat formatoTempo;

    public static String formattaTempo(double numero) {
        if (formatoTempo == null) {
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("en_US"));
            formatoTempo = (DecimalFormat) nf;
            // The pattern #.### prints at most three fraction digits and drops trailing zeros, so
            // 2.0 prints as 2 and 1.23456 rounds to three digits.
            formatoTempo.applyPattern("#.###");
        }
        return formatoTempo.format(numero);
    }

    private static DecimalFormat formatoPercentuale;

    public static String formattaPercentuale(double numero) {
        if (formatoPercentuale == null) {
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("en_US"));
            formatoPercentuale = (DecimalFormat) nf;
            // Works like formattaTempo but keeps at most two fraction digits, so 12.345 rounds to
            // two.
            formatoPercentuale.applyPattern("#.##");
        }
        return formatoPercentuale.format(numero);
    }

    /**
     * Runs the rising label with no completion callback.
     */
    public static void showAzioneLabel(String messaggio, Stage stage, TweenManager manager) {
        showAzioneLabel(messaggio, stage, manager, null);
    }

    public static void showAzioneLabel(String messaggio, Stage stage, TweenManager manager, final FinishInterface finishInterface) {

        Label azioneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getBig(), Color.WHITE));
        azioneLabel.setZIndex(100);

        // Centres the label on x 240 at y 400, using the width measured from its text.
        azioneLabel.setPosition(240 - azioneLabel.getWidth() / 2, 400);
        stage.addActor(azioneLabel);
        azioneLabel.setTouchable(Touchable.disabled);
        Common.centraOrigine(azioneLabel);
        // Alignment 1 equals Align.center, so the text is centred within the label's bounds.
        azioneLabel.setAlignment(1);
        // After a one-second pause, tween type 1 moves the label 500 up from its current spot over
        // one second with a Back ease. The callback fires at about 2 s.
        Timeline.createSequence()
                .beginSequence()
                .pushPause(1.0f)
                .push(Tween.to(azioneLabel, 1, 1f).targetRelative(0, 500).ease(Back.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (finishInterface != null)
                            finishInterface.finish();
                    }
                })
                .start(manager);

        // A second timeline pulses tween type 3 between the current values and 1.7 every 0.2 s.
        // repeatYoyo(-1, 0) repeats it with no end and no delay between runs.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(azioneLabel, 3, 0.2f).target(1.7f, 1.7f).ease(Linear.INOUT)).end().repeatYoyo(-1, 0).start(manager);
    }

    /**
     * The label starts at scale 0.3 at y 600, grows to full size in 0.75 s and holds for 0.75 s.
     * Tween type 5 then goes to 0 over 0.75 s, so finish runs after about 2.25 s.
     */
    public static void showAzioneLabelSvanisce(String messaggio, Stage stage, TweenManager manager, final FinishInterface finishInterface) {

        Label azioneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        azioneLabel.setZIndex(100);

        azioneLabel.setPosition(240 - azioneLabel.getWidth() / 2, 600);
        stage.addActor(azioneLabel);
        azioneLabel.setTouchable(Touchable.disabled);
        Common.centraOrigine(azioneLabel);
        azioneLabel.setAlignment(1);
        azioneLabel.setScale(0.3f, 0.3f);
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(azioneLabel, 3, 0.75f).target(1f, 1f).ease(Linear.INOUT))
                .pushPause(0.75f)
                .push(Tween.to(azioneLabel, 5, 0.75f).target(0f).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (finishInterface != null)
                            finishInterface.finish();
                    }
                })
                .start(manager);


    }

    /**
     * The label sits inside a Group that starts rotated 75 degrees and turns to 360 while the
     * label grows, both in parallel over 0.75 s. A 0.75 s hold and a 0.75 s tween to 0 follow,
     * about 2.25 s in all.
     */
    public static void showAzioneLabelRuota(String messaggio, Stage stage, TweenManager manager, final FinishInterface finishInterface) {

        Label azioneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        azioneLabel.setZIndex(100);
        // Wrapping the label in a Group lets rotation be tweened on the group while scale is
        // tweened on the label.
        Group g = new Group();
        g.addActor(azioneLabel);
        g.setPosition(240 - azioneLabel.getWidth() / 2, 600);
        centraOrigine(g);
        stage.addActor(g);
        azioneLabel.setTouchable(Touchable.disabled);
        Common.centraOrigine(azioneLabel);
        azioneLabel.setAlignment(1);
        azioneLabel.setScale(0.3f, 0.3f);
        g.setRotation(75);
        Timeline.createSequence()
                .beginSequence()
                .beginParallel()
                .push(Tween.to(azioneLabel, 3, 0.75f).target(1f, 1f).ease(Linear.INOUT))
                .push(Tween.to(g, 4, 0.75f).target(360).ease(Linear.INOUT))
                .end()
                .pushPause(0.75f)
                .push(Tween.to(azioneLabel, 5, 0.75f).target(0f).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (finishInterface != null)
                            finishInterface.finish();
                    }
                })
                .start(manager);

    }

    /**
     * The group enters from x -500 and lands in 0.75 s with its label centred on x 240. It stays
     * for 2.5 s, then leaves to x 1000 in 0.75 s, and finish runs after about 4 s. y stays at 350
     * because g.getY() is read when the timeline is built.
     */
    public static void showAzioneLabelPassa(String messaggio, Stage stage, TweenManager manager, final FinishInterface finishInterface) {

        Label azioneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        Group g = new Group();
        g.addActor(azioneLabel);
        g.setPosition(-500, 350);
        g.setZIndex(150);
        centraOrigine(g);
        stage.addActor(g);
        azioneLabel.setTouchable(Touchable.disabled);
        Common.centraOrigine(azioneLabel);
        azioneLabel.setAlignment(1);

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(g, 1, 0.75f).target(240 - azioneLabel.getWidth() / 2, g.getY()).ease(Bounce.INOUT))
                .pushPause(2.5f)
                .push(Tween.to(g, 1, 0.75f).target(1000, g.getY()).ease(Bounce.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (finishInterface != null)
                            finishInterface.finish();
                    }
                })
                .start(manager);

    }

    /**
     * Like showAzioneLabelPassa but without the exit, so the label stays centred after finish.
     */
    public static void showAzioneLabelEntra(String messaggio, Stage stage, TweenManager manager, final FinishInterface finishInterface) {

        Label azioneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        Group g = new Group();
        g.addActor(azioneLabel);
        g.setPosition(-500, 350);
        g.setZIndex(150);
        centraOrigine(g);
        stage.addActor(g);
        azioneLabel.setTouchable(Touchable.disabled);
        Common.centraOrigine(azioneLabel);
        azioneLabel.setAlignment(1);

        // finish runs 3.25 s after the start: a 0.75 s entry plus a 2.5 s hold.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(g, 1, 0.75f).target(240 - azioneLabel.getWidth() / 2, g.getY()).ease(Bounce.INOUT))
                .pushPause(2.5f)
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        if (finishInterface != null)
                            finishInterface.finish();
                    }
                })
                .start(manager);

    }

    /**
     * Places a label that takes no touches with its lower-left corner at x, y. No tween is
     * started, so no manager is needed.
     */
    public static void showBottoneLabel(int x, int y, String messaggio, Stage stage) {
        Label bottoneLabel = new Label(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        bottoneLabel.setZIndex(100);
        bottoneLabel.setPosition(x, y);
        stage.addActor(bottoneLabel);
        centraOrigine(bottoneLabel);
        stage.addActor(bottoneLabel);
        bottoneLabel.setTouchable(Touchable.disabled);
        bottoneLabel.setAlignment(1);

    }

    /**
     * Same layout as showBottoneLabel, but the label is built as a LabelDebug and its touchable
     * state stays at the default.
     */
    public static void showBottoneLabelDebug(int x, int y, String messaggio, Stage stage) {

        Label bottoneLabel = new LabelDebug(messaggio, new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));

        bottoneLabel.setZIndex(100);
        bottoneLabel.setPosition(x, y);
        stage.addActor(bottoneLabel);
        centraOrigine(bottoneLabel);
        stage.addActor(bottoneLabel);
        bottoneLabel.setAlignment(1);

    }


    /**
     * Plays the sound at once, then shows the fixed success message with the fading animation.
     * finishInterface runs when the fade ends.
     */
    public static void showMessaggioOK(Stage stage, TweenManager manager, final FinishInterface finishInterface) {
        SuoniSingleton.getInstance().playWow();
        showAzioneLabelSvanisce(Costanti.MESSAGGIO_OK, stage, manager, finishInterface);

    }

    /**
     * Failure version with a different sound and message and the same fade timing.
     */
    public static void showMessaggioFail(Stage stage, TweenManager manager, final FinishInterface finishInterface) {
        SuoniSingleton.getInstance().playAuch();
        showAzioneLabelSvanisce(Costanti.MESSAGGIO_FAIL, stage, manager, finishInterface);


    }


    /**
     * Press feedback: tween type 3 goes to 0.95 and back to 1 in two 0.1 s steps, 0.2 s in all,
     * with no callback.
     */
    public static void animaBottone(Image bottone, TweenManager manager) {

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(bottone, 3, 0.1f).target(0.95f, 0.95f).ease(Elastic.INOUT))
                .push(Tween.to(bottone, 3, 0.1f).target(1, 1).ease(Elastic.INOUT))
                .end().start(manager);

    }

    /**
     * The menu singleton is initialised before it becomes current. The screen being left is
     * disposed 0.5 s later through the Timer.
     */
    public static void showMenuScreen(final GameScreen istanza) {
        GameScreen screen = MenuScreen.getInstance();
        screen.init();
        MyGdxGame.istanza.setScreen(screen);
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {

                istanza.dispose();
            }
        }, 0.5f);

    }

    /**
     * Wraps the current input processor in a multiplexer and appends a back-key listener. The old
     * processor sees each event first, and the added one returns only false, so events still count
     * as unhandled. Each call wraps the processor again, adding one more layer.
     */
    public static void catchBack(final GameScreen istanza) {
        InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back on the menu ends the app. On any other screen it returns to the menu, which
                // then disposes this screen.
                if (keycode == Input.Keys.BACK) {
                    if (istanza instanceof MenuScreen) {

                        // With a dialog handler, showWall runs before the exit request. Without
                        // one, System.exit ends the process at once.
                        if (MyGdxGame.commentiDialogHandler != null) {
                            MyGdxGame.commentiDialogHandler.showWall();
                            Gdx.app.exit();
                        } else {
                            System.exit(0);
                            Gdx.app.exit();
                        }
                    } else
                        showMenuScreen(istanza);
                }

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }


            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);

    }

}
