package diet.loss.weight.common;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import diet.loss.weight.MyGdxGame;

/**
 * Shows an "okay" image growing from half to full size over one second, the counterpart of
 * ReadySingleton after a correct answer.
 */
public class OkaySingleton {

	private static OkaySingleton instance = null;

	/**
	 * A new one is made by each init(). act() or hide() before init() throws NullPointerException.
	 */
	Image okay;

	protected OkaySingleton() {

	}

	public static OkaySingleton getInstance() {
		if (instance == null) {
			instance = new OkaySingleton();
		}
		return instance;
	}

	public void init(Stage stage) {
		// Needs the texture that LoadingScreen loaded.
		okay = new Image(MyGdxGame.istanza.assets.get("data/okay.png", Texture.class));
		okay.setPosition(78, 309);
		// Scaling pivots on the origin, so centring it makes the image grow from its middle.
		Common.centraOrigine(okay);
		okay.setVisible(false);
		stage.addActor(okay);
	}

	/**
	 * The callback fires when the image has grown to full size.
	 */
	public void act(TweenManager manager, TweenCallback callback) {
		okay.setVisible(true);
		// Puts it above the other actors of the stage.
		okay.setZIndex(200);
		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.set(okay, 3).target(0.5f, 0.5f).ease(Linear.INOUT))
				.push(Tween.to(okay, 3, 1).target(1f, 1f).ease(Linear.INOUT))
				.end().setCallback(callback).start(manager);
	}

	public void hide() {
		okay.setVisible(false);
	}
}
