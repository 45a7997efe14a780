/*
 * Holds the state every minigame screen shares: a tween manager, a stage on a 480×800 stretch
 * viewport, its polygon batch, a stack of textures that subclasses push and this class frees, and
 * the difficulty level. Subclasses call init() at the start of show() to get fresh objects, and
 * dispose() releases them.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import diet.loss.weight.common.Common;

import java.util.Stack;

public class GameScreen implements Screen {


    /**
     * Textures that subclasses push are owned here and popped and disposed in reverse order by
     * init() and dispose().
     */
    Stack<Texture> texture;
    public TweenManager manager;
    public Stage stage;
    PolygonSpriteBatch polygonSpriteBatch;
    OrthographicCamera camera;
    public int difficolta;
    private Viewport viewport;

    @Override
    public void show() { }

    @Override
    public void render(float delta) { }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void hide() { }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    public void setDifficolta(int diff) {
        difficolta = diff;
    }

    public int getDifficolta() {
        return difficolta;
    }

    /**
     * Every call builds a new manager, stage, batch and texture stack and makes this stage the
     * input processor. Subclasses call it again from show(), so the objects of an earlier call
     * that dispose() has not freed yet (it nulls manager) are freed first.
     */
    public void init() {
        // A non-null manager means an earlier init() has not been followed by dispose(), so its
        // objects are freed before being replaced.
        if (manager != null) {
            while (!texture.isEmpty()) {
                Common.dispose(texture.pop());
            }
            Common.dispose(stage);
            Common.dispose(polygonSpriteBatch);
        }
        manager = new TweenManager();

        texture = new Stack<Texture>();

        camera = new OrthographicCamera();
        // A y-up world of 480×800 units; StretchViewport scales it to any window size without
        // letterboxing.
        camera.setToOrtho(false, 480, 800);
        viewport = new StretchViewport(480, 800, camera);
        polygonSpriteBatch = new PolygonSpriteBatch();
        stage = new Stage(viewport, polygonSpriteBatch);
        // Input now goes to the new stage, so actors on a replaced stage stop receiving touches.
        Gdx.input.setInputProcessor(stage);

        Common.catchBack(GameScreen.this);
    }

    @Override
    public void dispose() {
        while (!texture.isEmpty()) {
            Common.dispose(texture.pop());
        }
        Common.dispose(stage);
        Common.dispose(polygonSpriteBatch);
        manager.killAll();
        // Nulling the manager makes the next init() skip freeing objects that are already
        // disposed.
        manager = null;
    }
}
