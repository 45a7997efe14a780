/*
 * Provides a minimal minigame screen skeleton: show sets a 480x800 stretched stage, arms an
 * Orologio whose finish ends the round and closes the door, and opens the door before starting the
 * clock. render advances the clock only while fine is false, then updates the manager, camera and
 * stage.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;

public class TemplateScreen extends GameScreen{

	private static TemplateScreen istanza;

	/**
	 * Lazily creates one shared screen reused on every call.
	 */
	public static TemplateScreen getInstance() {
		if (istanza == null) {
			istanza = new TemplateScreen();
		}
		return istanza;
	}

	Image bg;
	OrthographicCamera camera;
	boolean fine = false;
	int difficolta = 1;
	Orologio orologio;

	public TemplateScreen() {
		init();
	}

	@Override
	public void init() {
		super.init();
		fine = false;
	}

	@Override
	public void show() {
		init();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// The stage gets a fixed 480x800 virtual size stretched to the window and becomes the
		// input target.
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		bg = new Image(MyGdxGame.istanza.assets.get("data/loading.jpg", Texture.class));
        // Only the default branch exists, so every difficolta value builds the same clock and door
        // sequence.
        switch (difficolta) {
	     default:
	    	        orologio=new Orologio(stage, manager, new FinishInterface() {
					
					@Override
					public void finish() {
						fine=true;
						Common.chiudiPortaInizale(TemplateScreen.this, stage, manager, camera, null);
					}
				});
	    		    Common.apriPortaInizale(stage, manager, new FinishInterface() {
					
					@Override
					public void finish() {
						// The clock starts only after the door-opening animation finishes.
						orologio.start();
					}
				});
			break;
     }
	}

	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!fine) {
        	orologio.act(delta);
        }
        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }
        camera.update();
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

	@Override
	public void resize(int width, int height) {
		// Refits the stretched viewport to the new window size without recentering the camera.
		stage.getViewport().update(width, height, false);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	/**
	 * Marks the round finished and closes the door with an empty completion callback.
	 */
	private void checkFinito() {
		boolean finito=true;
		if (finito) {
			fine = true;
			Common.chiudiPortaInizale(this, stage, manager, camera, new FinishInterface() {
				@Override
				public void finish() {
				}
			});
		}
	}
}
