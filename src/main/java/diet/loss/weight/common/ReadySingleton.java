/*
 * ReadySingleton keeps one shared "ready" image on a stage and plays a two-step pop animation on
 * it. init loads the image and adds it to the stage, and must be called before act or hide. act
 * uses the Universal Tween Engine on the given manager to play a scale pop with the "ready"
 * texture, then swaps in "go" and plays the same pop again before calling the caller's callback.
 */
package diet.loss.weight.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import diet.loss.weight.MyGdxGame;

public class ReadySingleton {

	private static ReadySingleton instance = null;

	Image ready;

	protected ReadySingleton() {

	}

	public static ReadySingleton getInstance() {
		if (instance == null) {
			instance = new ReadySingleton();
		}
		return instance;
	}

	public void init(Stage stage) {
		ready = new Image( MyGdxGame.istanza.assets.get("data/ready.png",
				Texture.class));

		// Fixed stage position, set before the image is added.
		ready.setPosition(78, 309);

		Common.centraOrigine(ready);
		stage.addActor(ready);

	}

	/**
	 * Restores the "ready" texture first so the sequence can be replayed after a previous run left
	 * "go" showing. Tween type 3 is passed as the scale type. The callback fires only after the
	 * "go" step, about two seconds in.
	 */
	public void act(TweenManager manager, final TweenCallback callback) {
		ready.setDrawable(new TextureRegionDrawable(new TextureRegion(MyGdxGame.istanza.assets.get("data/ready.png",
				Texture.class))));
		// A value above the sibling count moves the image to the end of its parent's children, so
		// it draws above them.
		ready.setZIndex(200);
		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.set(ready, 3)
						.target(0.5f, 0.5f).ease(Linear.INOUT))
				.push(Tween.to(ready, 3, 1)
						.target(1f, 1f).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						ready.setDrawable(new TextureRegionDrawable(new TextureRegion(MyGdxGame.istanza.assets.get(
								"data/go.png", Texture.class))));
						// Started from inside the first timeline's callback, so the "go" pop
						// begins only after the "ready" pop ends. The caller's callback is
						// attached to this second timeline.
						Timeline
								.createSequence()
								.beginSequence()
								.push(Tween.set(ready, 3)
										.target(0.5f, 0.5f).ease(Linear.INOUT))
								.push(Tween.to(ready, 3, 1)
										.target(1f, 1f).ease(Linear.INOUT))
								.end().setCallback(callback).start(manager);

					}
				}).start(manager);
	}

	/**
	 * Only hides the image; it stays on the stage, so act can show the sequence again.
	 */
	public void hide() {
		ready.setVisible(false);
	}

}
