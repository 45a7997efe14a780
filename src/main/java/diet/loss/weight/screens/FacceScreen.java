/*
 * Runs a timed comparison game on a 3×3 grid. Each round shows an odd number of faces of two
 * kinds, and the player presses one of two buttons to pick the kind that appears more often. show
 * builds the stage and calls setup, which creates every face actor and calls inizializza. That
 * plays the Ready animation, and its callback calls initNext to deal a round. A button touch goes
 * to pressione: a right answer plays the Okay animation and deals the next round, while a wrong
 * answer or an expired timer shows out. Clicking out restarts from the first round. The flag fine
 * freezes both input and the countdown whenever no round is live.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FontManager;
import diet.loss.weight.common.OkaySingleton;
import diet.loss.weight.common.ReadySingleton;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SpineActorDebug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FacceScreen extends GameScreen {
	private static FacceScreen istanza;
	Image bg;

	/**
	 * Creates the instance lazily on the first call and returns that same instance on every later
	 * call.
	 */
	public static FacceScreen getInstance() {
		if (istanza == null) {
			istanza = new FacceScreen();
		}
		return istanza;
	}

	public FacceScreen() {
		init();
	}

	DecimalFormat df;

	/**
	 * Runs from the constructor and again at every show, so each visit starts with fine cleared
	 * and every button released before setup rebuilds the round state.
	 */
	@Override
	public void init() {
		super.init();

		df = new DecimalFormat();
		// Caps the timer text at three decimals, so a remaining time of 4.56789 is shown as
		// "4.568".
		df.setMaximumFractionDigits(3);

		fine = false;
		for (int i = 0; i < libero.length; i++) {
			libero[i] = true;
		}
	}

	Image[] bottoni = new Image[2];
	Vector2[] bottoniPos = { new Vector2(0, 0), new Vector2(240, 0), };
	Label tempoLabel;
	float tempo = 0;
	boolean fine = false;
	/**
	 * Holds one entry per button, and an entry stays false from a press until that touch is
	 * released, so holding a finger down counts as a single answer.
	 */
	boolean[] libero = new boolean[3];

	@Override
	public void show() {
		init();

		texture.push(new Texture(Gdx.files.internal("data/facce/bg.jpg")));
		bg = new Image(texture.peek());
		stage.addActor(bg);

		for (int i = 0; i < tastiTextureName.length; i++) {
			tastiTexture[i] = new Texture(Gdx.files.internal(tastiTextureName[i]));
			texture.push(tastiTexture[i]);
		}

		for (int i = 0; i < bottoni.length; i++) {
			bottoni[i] = new Image(tastiTexture[i]);
			Common.centraOrigine(bottoni[i]);
			bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
			stage.addActor(bottoni[i]);
			final int indice = i;
			bottoni[i].addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!fine && libero[indice]) {
						pressione(indice);
						libero[indice] = false;
					}
					// Returning true lets scene2d deliver the matching touchUp to this listener,
					// which is the only place libero is set back to true.
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					libero[indice] = true;
					super.touchUp(event, x, y, pointer, button);
				};
			});

		}

		tempoLabel = new Label("0", new Label.LabelStyle(FontManager.getInstance().getBig(), Color.WHITE));
		tempoLabel.setPosition(187, 650);
		stage.addActor(tempoLabel);

		out = new Image(MyGdxGame.istanza.assets.get("data/out.png", Texture.class));
		ReadySingleton.getInstance().init(stage);
		OkaySingleton.getInstance().init(stage);

		// out must exist before setup, which hides it, and it is added to the stage only after the
		// faces so that it draws on top of them.
		setup();
		stage.addActor(out);
		out.setPosition(152, 632);
		Common.centraOrigine(out);
		out.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Plays three 0.25 s tweens on out one after another, 0.75 s in all, and only when
				// the whole sequence finishes does inizializza restart the game from round 0.
				Timeline.createSequence().beginSequence()
						.push(Tween.to(out, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(out, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
						.push(Tween.to(out, 3, 0.25f).target(1, 1).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								inizializza();
							}
						}).start(manager);
			}
		});

	}

	String[] tastiTextureName = { "data/facce/bottone2.jpg",
			"data/facce/bottone1.jpg",
	};
	Texture[] tastiTexture = new Texture[3];
	/**
	 * The first index is the face kind (0 or 1), and the second is the grid cell 0–8, counted left
	 * to right and then row by row.
	 */
	SpineActor[][] facce = new SpineActor[2][9];
	Vector2 faccePos = new Vector2(89, 194);
	Vector2 facceDelta = new Vector2(157, 185);
	/**
	 * Both arrays are indexed by contatore, one entry per round across ten rounds, so contatore
	 * must stay below 10 while a round is dealt.
	 */
	int[] numeroTotale = { 3, 3, 5, 5, 7, 7, 7, 7, 9, 9 };
	float[] tempoConcesso = { 7.0f, 7.0f, 7.0f, 5.5f, 5.2f, 5.0f, 4.8f, 4.5f, 4.3f, 3.5f };
	int contatore = 0;
	Image out;

	private void setup() {
		out.setVisible(false);
		for (int tipo = 0; tipo < facce.length; tipo++) {
			for (int i = 0; i < facce[tipo].length; i++) {
				// For cell 5, x = 2 and y = 1, so a kind-0 face sits at (89 + 314, 194 + 185) =
				// (403, 379); kind 1 is placed 15 units higher in the same cell.
				int x = i % 3;
				int y = i / 3;
				if (tipo == 0) {
					facce[tipo][i] = new SpineActorDebug("data/facce/bionda/skeleton.atlas",
							"data/facce/bionda/skeleton.json");
					facce[tipo][i].animStart("animation", true);
					facce[tipo][i].setPosition(faccePos.x + facceDelta.x * x, faccePos.y + facceDelta.y * y);

				} else {
					facce[tipo][i] = new SpineActorDebug("data/facce/bruna/skeleton.atlas",
							"data/facce/bruna/skeleton.json");
					facce[tipo][i].animStart("animation", true);
					facce[tipo][i].setPosition(faccePos.x + facceDelta.x * x, faccePos.y + 15 + facceDelta.y * y);
				}
				facce[tipo][i].setSize(151, 160);
				Common.centraOrigine(facce[tipo][i]);
				stage.addActor(facce[tipo][i]);
				facce[tipo][i].setVisible(false);
			}
		}
		inizializza();

	}

	/**
	 * Sets fine to true so that no touch or countdown acts while the Ready animation plays;
	 * initNext clears it again when the round is dealt.
	 */
	private void inizializza() {
		fine = true;
		out.setVisible(false);
		contatore = 0;
		tempo = 0;
		ReadySingleton.getInstance().act(manager, new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				ReadySingleton.getInstance().hide();
				initNext();
			}
		});

	}

	boolean invertito = false;
	int[] situazione = new int[9];
	int contBionde = 0;
	int contBrune = 0;

	private void initNext() {

		fine = false;
		tempo = tempoConcesso[contatore];
		contBionde = 0;
		contBrune = 0;
		invertito = new Random().nextBoolean();

		// The swap keeps each texture tied to one answer. Texture 0 is always correct when kind 1
		// outnumbers kind 0, and texture 1 is correct in the opposite case, whichever side each
		// texture is on.
		if (invertito) {
			for (int i = 0; i < bottoni.length; i++) {
				bottoni[i].setDrawable(new TextureRegionDrawable(new TextureRegion(tastiTexture[i])));
			}
		} else {
			for (int i = 0; i < bottoni.length; i++) {
				bottoni[i].setDrawable(new TextureRegionDrawable(new TextureRegion(tastiTexture[(i + 1) % 2])));
			}
		}

		List<Integer> lista = new ArrayList<Integer>();
		List<Integer> estratti = new ArrayList<Integer>();

		for (int i = 0; i < situazione.length; i++) {
			lista.add(i);
		}

		// Draws numeroTotale[contatore] distinct cells without replacement, because each picked
		// index is removed from lista; for round 0 that gives 3 of the 9 cells.
		for (int i = 0; i < numeroTotale[contatore]; i++) {
			int n = new Random().nextInt(lista.size());

			estratti.add(lista.get(n));
			lista.remove(n);
		}

		for (int i = 0; i < situazione.length; i++) {
			// A cell that was not drawn keeps 2, meaning empty, and a drawn cell gets kind 0 or 1
			// at random. An odd number of drawn cells therefore can never split evenly between the
			// two kinds.
			int estr = 2;

			for (int j = 0; j < estratti.size(); j++) {
				if (estratti.get(j) == i) {
					estr = new Random().nextInt(2);
				}
			}

			switch (estr) {
			case 0:
				contBionde++;
				break;
			case 1:
				contBrune++;
				break;
			}
			if (contBionde == contBrune) {
				if (i == situazione.length) {
					switch (estr) {
					case 0:
						contBionde--;
						estr = 2;
						break;
					case 1:
						contBrune--;
						estr = 2;
						break;
					case 2:
						estr = 0;
						contBionde++;
						break;

					default:
						break;
					}

				}

			}
			switch (estr) {
			case 0:// bionda
				facce[0][i].setVisible(true);
				facce[1][i].setVisible(false);
				break;
			case 1:// bruna
				facce[0][i].setVisible(false);
				facce[1][i].setVisible(true);
				break;
			case 2:// nessuna
				facce[0][i].setVisible(false);
				facce[1][i].setVisible(false);
				break;
			}
		}
	}

	/**
	 * An answer is wrong only when the pressed button's texture names the smaller kind. With
	 * invertito true and counts of 2 to 1 for kind 0, button 0 is wrong and button 1 is right. If
	 * the counts were ever tied, either button would pass.
	 */
	private void pressione(int num) {
		boolean corretto = true;
		if (invertito) {
			if (((num == 1) & (contBionde < contBrune))) {
				// sbagliato
				corretto = false;
			} else if (((num == 0) & (contBionde > contBrune))) {
				corretto = false;
			}
		} else {
			if (((num == 0) & (contBionde < contBrune))) {
				// sbagliato
				corretto = false;
			} else if (((num == 1) & (contBionde > contBrune))) {
				corretto = false;
			}
		}
		if (corretto) {
			fine = true;
			// fine is set first so that further presses and the countdown stop while the Okay
			// animation plays.
			OkaySingleton.getInstance().act(manager, new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					OkaySingleton.getInstance().hide();
					// Once contatore reaches numeroTotale.length, no new round is dealt, so fine
					// stays true and the screen stays still.
					contatore++;
					// TODO finito
					if (contatore == numeroTotale.length) {
						"S".equals("F");
					} else {
						initNext();
					}
				}
			});

		} else {
			// sbagliato
			out.setVisible(true);
			// The round stays frozen with out visible until out is clicked.
			fine = true;
		}

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(255f, 255f, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null) {
			manager.update(Gdx.graphics.getDeltaTime());
		}
		camera.update();

		// The countdown runs only while a round is live; when it drops below zero, out is shown
		// exactly as for a wrong answer.
		if (!fine) {
			tempo -= delta;
			if (tempo < 0) {
				out.setVisible(true);
				fine = true;
			}
			tempoLabel.setText(df.format(tempo));
		}

		// Caps each scene2d step at 1/30 s, so a long frame cannot push the animations too far
		// forward in one step.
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

	@Override
	public void dispose() {
		super.dispose();
	}

}
