/*
 * Runs a reaction game in which a balloon changes colour at random intervals and the player must
 * tap a stop button while it shows the first colour in sequenzaColori. show builds the actors,
 * then opens the starting door through Common, and starts the Orologio once the door has finished
 * opening. render counts down to each colour change, but only while fine is false. A correct tap
 * sets fine and hands over to Common to close the door.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.ImageDebug;
import diet.loss.weight.common.Orologio;

public class FacciaSorridenteScreen extends GameScreen {
	private static FacciaSorridenteScreen istanza;
	Image bg;

	public static FacciaSorridenteScreen getInstance() {
		if (istanza == null) {
			istanza = new FacciaSorridenteScreen();
		}
		return istanza;
	}

	public FacciaSorridenteScreen() {
		init();
	}

	@Override
	public void init() {
		super.init();

		fine = false;
	}

	Orologio orologio;
	Image stop;
	Image palloncino;
	boolean fine = false;
	int difficolta = 1;

	@Override
	public void show() {
		// Only difficulty 1 exists, and the default case builds the same layout, so any other
		// value of difficolta also gets it.
		init();
		bg = new Image(MyGdxGame.istanza.assets.get("data/loading.jpg", Texture.class));

		switch (difficolta) {
		case 1:
		default:
			palloncino = new ImageDebug(MyGdxGame.istanza.assets.get("data/verde.png", Texture.class));
			palloncino.setSize(150, 150);
			palloncino.setColor(Color.YELLOW);
			palloncino.setPosition(240, 400);
			Common.centraOrigine(palloncino);
			stage.addActor(palloncino);

			stop = new Image(MyGdxGame.istanza.assets.get("data/verde.png", Texture.class));
			stop.setSize(100, 100);
			stop.setColor(Color.GREEN);
			stop.setPosition(195, 150);
			Common.centraOrigine(stop);
			stage.addActor(stop);
			// Success is judged by index, so only prossimo 0 is accepted; a tap at any other time,
			// or after fine is set, changes nothing.
			stop.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					System.out.println("Fermato :" + prossimo);
					if (!fine && prossimo == 0) {
						System.out.println("OK");
						fine = true;
						Common.chiudiPortaInizale(FacciaSorridenteScreen.this, stage, manager, camera, null);
					}
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			// The clock's finish callback does nothing, and the clock advances only through render
			// calling act while fine is false.
			orologio = new Orologio(stage, manager, new FinishInterface() {
				@Override
				public void finish() {
				}
			});
			Common.apriPortaInizale(stage, manager, new FinishInterface() {
				@Override
				public void finish() {
					orologio.start();
				}
			});

			break;
		}

	}

	Color[] sequenzaColori = { Color.GREEN, Color.RED, Color.BLUE, Color.DARK_GRAY, Color.GRAY, Color.GREEN,
			Color.LIGHT_GRAY, Color.MAGENTA, Color.MAROON, Color.NAVY, Color.ORANGE };
	/**
	 * Starts at 0, so the very first frame already goes below zero and picks a colour.
	 */
	float contatore = 0;
	int prossimo = 0;
	float attesa = 1;

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(255f, 255f, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!fine) {
			orologio.act(delta);

			contatore -= delta;
			if (contatore < 0) {

				// casuale
				attesa += MathUtils.random(-0.1f, 0.1f);
				if (attesa < 0.5) {
					attesa = 0.5f;
				}
				if (attesa > 1.5) {
					attesa = 1.5f;
				}
				contatore = attesa;

				// MathUtils.random(int) includes both ends, so this picks any index from 0 to 10
				// across the 11 colours.
				prossimo = MathUtils.random(sequenzaColori.length - 1);
				palloncino.setColor(sequenzaColori[prossimo]);
			}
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
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	private void checkFinito() {
		boolean finito = true;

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
