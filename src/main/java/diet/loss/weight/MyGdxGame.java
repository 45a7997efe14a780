package diet.loss.weight;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import diet.loss.weight.common.ActorAccessor;
import diet.loss.weight.screens.LoadingScreen;

/**
 * The game: registers the tween accessor, counts the runs and starts on the loading screen.
 */
public class MyGdxGame extends Game {

	/**
	 * Set in create(), not in the constructor, so it stays null until the backend starts the game.
	 * The screens reach the assets through it.
	 */
	public static MyGdxGame istanza;
	// Filled by LoadingScreen and shared by every later screen.
	public AssetManager assets;
	// The platform's play services; null where the platform has none.
	public static CommentiDialogHandler commentiDialogHandler;

	public MyGdxGame(CommentiDialogHandler handler) {
		commentiDialogHandler = handler;
	}

	public static void track(String evento) {
		Gdx.app.log("track", evento);
	}

	@Override
	public void create() {
		istanza = this;
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		Tween.setWaypointsLimit(1);
		// BACK reaches the game's input processors instead of closing the app.
		Gdx.input.setCatchBackKey(true);

		// Pub reads the number of runs.
		Preferences p = Gdx.app.getPreferences("diet1");
		// The first start reads 0 and stores 1. flush() writes the value to storage at once.
		p.putInteger("numRun", p.getInteger("numRun", 0) + 1);
		p.flush();

		// LoadingScreen runs after the accessor is registered and fills assets for the later
		// screens.
		setScreen(new LoadingScreen(this));
	}
}
