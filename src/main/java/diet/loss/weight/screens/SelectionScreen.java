/*
 * Each time it is shown, it builds the background and a grid of level numbers. A tap opens the
 * level screen that EnumScreen maps to that number, at the difficulty held by IntermezzoScreen.
 * One instance is reused through getInstance. show() calls init() before it adds actors.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.FontManager;

/**
 * Level picker: one tappable number per level mapped by EnumScreen.
 */
public class SelectionScreen extends GameScreen {
    private static SelectionScreen istanza;

    // levels 1..NUM_LIVELLI, see EnumScreen
    static final int NUM_LIVELLI = 26;
    static final int COLONNE = 5;

    Image bg;
    // numeri[i] starts level i + 1
    Label[] numeri = new Label[NUM_LIVELLI];

    public SelectionScreen() {
        init();
    }

    public static SelectionScreen getInstance() {
        if (istanza == null) {
            istanza = new SelectionScreen();
        }
        return istanza;
    }

    @Override
    public void show() {
        init();
        bg = new Image(MyGdxGame.istanza.assets.get("data/bg.jpg", Texture.class));
        bg.setSize(480, 800);
        stage.addActor(bg);

        // 5 columns of 96 px, rows of 110 px from the top
        Label.LabelStyle stile = new Label.LabelStyle(FontManager.getInstance().getPacifico(), Color.WHITE);
        for (int i = 0; i < NUM_LIVELLI; i++) {
            // i is copied into a final local because the anonymous listener must capture a final
            // value; each label keeps its own level.
            final int livello = i + 1;
            numeri[i] = new Label("" + livello, stile);
            numeri[i].setSize(96, 110);
            numeri[i].setAlignment(Align.center);
            // For example, i = 7 is column 2 and row 1, which gives x = 192 and y = 800 - 90 - 2 *
            // 110 = 490. The last level, i = 25, is row 5 at y = 50.
            numeri[i].setPosition((i % COLONNE) * 96, 800 - 90 - (i / COLONNE + 1) * 110);
            numeri[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showLevel(livello);
                }
            });
            stage.addActor(numeri[i]);
        }
    }

    void showLevel(int numLivello) {
        GameScreen screen = EnumScreen.getScreen(numLivello);
        // The steps run init, then the difficulty, then setScreen, because setScreen runs the
        // level's show(), and that method reads the difficulty, as TrisScreen does.
        screen.init();
        screen.setDifficolta(IntermezzoScreen.difficolta);
        MyGdxGame.istanza.setScreen(screen);
        // Disposal is put off by half a second instead of done here, because this call still runs
        // inside this screen's own click listener.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                SelectionScreen.this.dispose();
            }
        }, 0.5f);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }
        camera.update();
        // The stage's step is capped at 1/30 s so that a long frame does not make actions jump.
        // The tween manager above gets the uncapped delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }
}
