package diet.loss.weight.common;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import diet.loss.weight.MyGdxGame;

/**
 * The countdown clock of a level: an icon and a bar that shrinks with the time left, shown from
 * start(). act() counts only after start(); when the time runs out finish() is called once.
 * With nascosto true (LattineScreen) the clock counts without being shown: there its end is no
 * deadline, it only makes the next hit the winning one.
 */
public class Orologio {

	float tempoTotale;
	float tempo;
	boolean partito = false;
	boolean finito = false;
	FinishInterface finishInterface;
	Image icona;
	Image barra;

	public Orologio(Stage stage, TweenManager manager, FinishInterface finishInterface) {
		this(stage, manager, finishInterface, 10);
	}

	/**
	 * Keeps the 10-second default. The images are built and then taken off the stage, so start()
	 * only shows detached actors.
	 */
	public Orologio(Stage stage, TweenManager manager, FinishInterface finishInterface, boolean nascosto) {
		this(stage, manager, finishInterface, 10);
		if (nascosto) {
			icona.remove();
			barra.remove();
		}
	}

	/**
	 * secondi must be above zero, since the bar's scale divides by it.
	 */
	public Orologio(Stage stage, TweenManager manager, FinishInterface finishInterface, float secondi) {
		this.finishInterface = finishInterface;
		tempoTotale = secondi;
		tempo = secondi;

		icona = new Image(MyGdxGame.istanza.assets.get("data/orologio.png", Texture.class));
		icona.setPosition(20, 728);
		barra = new Image(MyGdxGame.istanza.assets.get("data/barretta.png", Texture.class));
		barra.setPosition(100, 748);
		for (Image image : new Image[] { icona, barra }) {
			// It may lie over playable images, so it never takes their touches.
			image.setTouchable(Touchable.disabled);
			image.setVisible(false);
			stage.addActor(image);
		}
	}

	public void start() {
		partito = true;
		icona.setVisible(true);
		barra.setVisible(true);
	}

	public void act(float delta) {
		if (!partito || finito) {
			return;
		}
		tempo -= delta;
		// Clamped so the bar never gets a negative scale. For example, 10 s total with 2.5 s left
		// gives 0.25.
		barra.setScaleX(Math.max(tempo, 0) / tempoTotale);
		// Setting finito stops act(), so finish() runs once even when tempo falls below zero.
		if (tempo <= 0) {
			finito = true;
			finishInterface.finish();
		}
	}
}
