/*
 * Runs a timed minigame where the player taps three buttons to drop books into three columns until
 * each column holds exactly its target count. show picks the book cap and time limit from
 * difficolta, builds the clock and opens the door. The intro animation and a "Fill!" label then
 * lead to disegnaLibri, which builds buttons, outlines and books and calls initNext to start the
 * round. Each tap goes through pressione and checkCompleto; an overfilled column or the clock
 * running out calls end, while exact counts play the ok animation. The fine flag is shared state:
 * while it is true, taps are ignored and the clock does not advance.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class CartelleScreen extends GameScreen {

	/**
	 * Shared instance returned by getInstance and created on its first call.
	 */
	private static CartelleScreen istanza;
	SpineActor animazioneInizio;

	int gap = 75;
	Image[] bottoni = new Image[3];
	/**
	 * Per column, index 0 is the backpack and indexes 1 to 5 are the dashed book outlines; all of
	 * them stay hidden until initNext shows the ones the round needs.
	 */
	Image[][] base = new Image[3][6];
	Image[][] libri = new Image[3][6];
	Vector2[] bottoniPos = new Vector2[] { new Vector2(0, gap), new Vector2(160, gap), new Vector2(320, gap) };
	int[] num = new int[3]; // valori dei libri
	/**
	 * Books already dropped into each column, which is also the index of the next book in libri to
	 * move.
	 */
	int[] contatore = new int[3];
	/**
	 * Row 0 slot of column 0. Column i is shifted by deltaX * i and row r by deltaY * r.
	 */
	Vector2 libroPos = new Vector2(-1, 339);
	int deltaX = 158;
	int deltaY = 51;
	/**
	 * While true, button taps are dropped and render stops advancing the clock.
	 */
	boolean fine = true;
	SpineActor fail;
	SpineActor ok;
	Orologio orologio;
	float tempoConcesso;
	int numeroTotale;
	/**
	 * Number of pointers currently held down on each button, so that only the first finger on a
	 * button counts as a tap.
	 */
	int[] libero = new int[3];
	int stato = 0;

	public static CartelleScreen getInstance() {
		if (istanza == null) {
			istanza = new CartelleScreen();
		}
		return istanza;
	}

	public CartelleScreen() {
		init();
	}

	@Override
	public void init() {
		super.init();
		// Starting with fine set to true keeps taps inert until initNext clears it for a new
		// round.
		fine = true;
		for (int i = 0; i < libero.length; i++) {
			libero[i] = 0;
		}
	}

	Image bg;

	@Override
	public void show() {
		init();
		texture.push(new Texture(Gdx.files.internal("data/cartelle/bglibri.jpg")));
		bg = new Image(texture.peek());
		stage.addActor(bg);

		// For example, difficolta 2 allows up to 4 books per column and gives 5 seconds.
		switch (difficolta) {
		case 0:
			numeroTotale = 2;
			tempoConcesso = 7;
			break;
		case 1:
			numeroTotale = 3;
			tempoConcesso = 6;
			break;
		case 2:
			numeroTotale = 4;
			tempoConcesso = 5;
			break;
		case 3:
			numeroTotale = 4;
			tempoConcesso = 4;
			break;
		default:
			numeroTotale = 5;
			tempoConcesso = 3.5f;
			break;
		}

		// When time runs out, the round fails through the same end path as an overfilled column.
		orologio = new Orologio(stage, manager, new FinishInterface() {

			@Override
			public void finish() {
				end();
			}
		}, tempoConcesso);

		animazioneIniziale();
	}

	private void animazioneIniziale() {
		Common.apriPortaInizale(stage, manager, new FinishInterface() {

			@Override
			public void finish() {
				// Built only after the door has opened. When its animation completes, it hides
				// itself and hands off to the "Fill!" label and then to disegnaLibri.
				animazioneInizio = new SpineActor("data/cartelle/inizio/skeleton.atlas", "data/cartelle/inizio/skeleton.json");
				animazioneInizio.animStart("animation", false);
				animazioneInizio.setPosition(234, 260);
				animazioneInizio.setTouchable(Touchable.disabled);
				animazioneInizio.setSize(100, 100);
				animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {

					@Override
					public void start(AnimationState.TrackEntry entry) {
					}

					@Override
					public void event(AnimationState.TrackEntry entry, Event event) {
					}

					@Override
					public void end(AnimationState.TrackEntry entry) {
					}

					@Override
					public void complete(AnimationState.TrackEntry entry) {
						animazioneInizio.setVisible(false);
						Common.showAzioneLabel("Fill!", stage, manager, new FinishInterface() {

							@Override
							public void finish() {
								disegnaLibri();
							}

						});
					}
				});
				Common.centraOrigine(animazioneInizio);
				stage.addActor(animazioneInizio);

				// fail and ok are created hidden and kept off the stage; end and the success
				// branch of pressione add them when they are needed.
				fail = new SpineActor("data/cartelle/fail/skeleton.atlas", "data/cartelle/fail/skeleton.json");
				fail.setPosition(205, 185);
				fail.setTouchable(Touchable.disabled);
				fail.setSize(100, 100);
				Common.centraOrigine(fail);
				fail.setVisible(false);

				ok = new SpineActor("data/cartelle/ok/skeleton.atlas", "data/cartelle/ok/skeleton.json");
				ok.setPosition(205, 350);
				ok.setTouchable(Touchable.disabled);
				ok.setSize(100, 100);
				Common.centraOrigine(ok);
				ok.setVisible(false);
			}
		});
	}

	/**
	 * Handles a tap on column indice. contatore[indice] is read as the target row before it is
	 * incremented, so the first book of a column lands at row 0. libri[indice] holds six books:
	 * num[indice] is at most five, and the first tap past it reads the sixth and ends the round
	 * through checkCompleto.
	 */
	private void pressione(int indice) {
		int risultato;
		Common.animaBottone(bottoni[indice], manager);
		// Worked example: indice 1 with riga 2 sends the book to x = -1 + 158 = 157 and y = 339 +
		// 51 * 2 = 441.
		int riga = contatore[indice];
		Image img = libri[indice][contatore[indice]++];
		risultato = checkCompleto();
		if (risultato == 0) {
			SuoniSingleton.getInstance().playBoing();
			// The round continues, so fine stays false and further taps are accepted while this
			// book slides.
			Timeline.createSequence().beginSequence().push(Tween.to(img, 1, 0.25f).target(libroPos.x + (deltaX * indice), libroPos.y + (deltaY * riga)).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
			}).start(manager);
		} else if (risultato == 1) {
			SuoniSingleton.getInstance().playErrore();

			// fine is set before the tween so that taps made during the 0.25 s slide are ignored,
			// and end runs only once the book lands.
			fine = true;

			Timeline.createSequence().beginSequence().push(Tween.to(img, 1, 0.25f).target(libroPos.x + (deltaX * indice), libroPos.y + (deltaY * riga)).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					end();
				}
			}).start(manager);

		} else if (risultato == 2) {
			Common.showMessaggioOK(stage, manager, null);
			fine = true;
			Timeline.createSequence().beginSequence().push(Tween.to(img, 1, 0.25f).target(libroPos.x + (deltaX * indice), libroPos.y + (deltaY * riga)).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// ok is attached to the stage only after the final book's tween completes, and
					// the door closes when its animation completes.
					stage.addActor(ok);
					ok.setVisible(true);
					ok.animStart("animation", false);
					ok.addListener(new AnimationState.AnimationStateAdapter() {

						@Override
						public void start(AnimationState.TrackEntry entry) {
						}

						@Override
						public void event(AnimationState.TrackEntry entry, Event event) {
						}

						@Override
						public void end(AnimationState.TrackEntry entry) {
						}

						@Override
						public void complete(AnimationState.TrackEntry entry) {
							// Passes false here, while the fail path in end passes true.
							Common.chiudiPortaInizale(CartelleScreen.this, stage, manager, camera, new FinishInterface() {

								@Override
								public void finish() {
								}

							}, false);
						}
					});
				}
			}).start(manager);
		}
	}

	private int checkCompleto() {
		// 1 means an overfilled column, 2 an exact match in every column, and 0 that the round is
		// still in progress.
		int risultato = 1;

		boolean finito = true;
		boolean errato = false;
		for (int indice = 0; indice < contatore.length; indice++) {
			if (contatore[indice] > num[indice]) {
				errato = true;
			}
			if (num[indice] != contatore[indice]) {
				finito = false;
			}
		}
		// finito is tested first, so exact counts win. For example, num {2,1,3} with contatore
		// {2,2,0} gives errato and returns 1, while contatore {1,0,2} returns 0.
		if (finito) {
			risultato = 2;
		} else if (errato) {
			fine = true;
		} else {
			risultato = 0;
		}
		return risultato;
	}

	private void disegnaLibri() {
		for (int i = 0; i < bottoni.length; i++) {
			// Button textures come from the game's asset manager, so bottone1 to bottone3 must
			// already be loaded there.
			bottoni[i] = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottone" + (i + 1) + ".jpg", Texture.class));
			Common.centraOrigine(bottoni[i]);
			bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
			stage.addActor(bottoni[i]);

			final int indice = i;
			bottoni[i].addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// A second finger on a held button raises libero to 2 and is ignored;
					// touchDown returning true is what makes touchUp arrive to undo the count.
					libero[indice]++;
					if (fine || libero[indice] != 1) {
						return true;
					}
					pressione(indice);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					libero[indice]--;
					super.touchUp(event, x, y, pointer, button);
				}

			});
		}

		Vector2[] zainiPos = new Vector2[] { new Vector2(4, 180), new Vector2(164, 180), new Vector2(324, 180) };

		for (int i = 0; i < base.length; i++) {
			// Each column pushes its own backpack and outline textures onto the texture stack.
			Texture zainoTexture = new Texture(Gdx.files.internal("data/cartelle/zaino1.png"));
			texture.push(zainoTexture);
			Texture tratteggioTexture = new Texture(Gdx.files.internal("data/cartelle/tratteggioLibro.png"));
			texture.push(tratteggioTexture);
			for (int j = 0; j < base[i].length; j++) {
				if (j == 0) { // zaino
					base[i][j] = new Image(zainoTexture);
					Common.centraOrigine(base[i][j]);
					base[i][j].setPosition(zainiPos[i].x, zainiPos[i].y); // base
				} else {
					base[i][j] = new Image(tratteggioTexture);
					Common.centraOrigine(base[i][j]);
					// Outline j sits 52 px above the previous one; for column 1 with j = 3 this
					// gives x = 159 and y = 180 + 104 + 157 = 441.
					base[i][j].setPosition(zainiPos[i].x - 5, zainiPos[i].y + (j - 1) * 52 + 157);
				}

				base[i][j].setVisible(false);

				stage.addActor(base[i][j]);
			}
		}

		Texture libroTexture = new Texture(Gdx.files.internal("data/cartelle/libro1.png"));
		texture.push(libroTexture);

		for (int i = 0; i < libri.length; i++) {
			for (int j = 0; j < libri[i].length; j++) {
				libri[i][j] = new Image(libroTexture);
				Common.centraOrigine(libri[i][j]);
				// Books start 500 px above their row 0 slot and are tweened down from there.
				libri[i][j].setPosition(libroPos.x + (deltaX * i), libroPos.y + 500);
				stage.addActor(libri[i][j]);
			}
		}

		initNext();
	}

	private void initNext() {
		fine = false;

		orologio.start();

		for (int i = 0; i < num.length; i++) {
			// MathUtils.random(n) is inclusive of n, so with numeroTotale 4 this yields 0 to 3,
			// plus 1.
			num[i] = MathUtils.random(numeroTotale - 1) + 1; // compreso tra 1 e numeroTotale
		}
		for (int i = 0; i < contatore.length; i++) {
			contatore[i] = 0;
		}

		for (int i = 0; i < libri.length; i++) {
			for (int j = 0; j < libri[i].length; j++) {
				// Returns every book to its start position above the column, so initNext can reset
				// a board that was already played.
				libri[i][j].setPosition(libroPos.x + (deltaX * i), libroPos.y + 500);
			}
		}

		for (int i = 0; i < base.length; i++) {
			for (int j = 0; j < base[i].length; j++) {
				// With num[i] = 3, the backpack and outlines 1 to 3 are shown and outlines 4 and 5
				// are hidden.
				if (j <= num[i]) {
					base[i][j].setVisible(true);
				} else {
					base[i][j].setVisible(false);
				}
			}
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(255, 255, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The clock only runs while a round is active, so it freezes as soon as the round succeeds
		// or fails.
		if (!fine)
			orologio.act(delta);

		if (manager != null)
			manager.update(Gdx.graphics.getDeltaTime());

		camera.update();
		// The frame delta is capped at 1/30 s so that a long stall does not make stage actions
		// jump ahead.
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

	/**
	 * Reached from a clock timeout or from an overfilled column. It shows the fail message and
	 * animation, and closes the door with true when the animation completes.
	 */
	private void end() {
		Common.showMessaggioFail(stage, manager, null);
		fine = true;
		stage.addActor(fail);
		fail.setVisible(true);
		fail.animStart("animation", false);
		fail.addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void start(AnimationState.TrackEntry entry) {
			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
			}

			@Override
			public void end(AnimationState.TrackEntry entry) {
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				Common.chiudiPortaInizale(CartelleScreen.this, stage, manager, camera, null, true);
			}
		});
	}

	@Override
	public void dispose() {
		// The Spine actors are released here, after the base screen's own cleanup.
		super.dispose();
		Common.dispose(animazioneInizio);
		Common.dispose(ok);
		Common.dispose(fail);
	}
}
