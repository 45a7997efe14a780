package diet.loss.weight.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import diet.loss.weight.MyGdxGame;

/**
 * Starts the game in a 480x800 desktop window, with the play-services stand-in as its handler.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("diet");
		// The size matches the 480x800 layout the screens place actors in.
		config.setWindowedMode(480, 800);
		// The handler goes in through the constructor, so it is set before create() runs.
		new Lwjgl3Application(new MyGdxGame(new PlayServicesStandIn()), config);
	}
}
