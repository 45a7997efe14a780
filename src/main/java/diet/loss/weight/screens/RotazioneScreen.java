/*
 * Runs a timed reaction mini-game: twelve food images sit on a ring, a highlight steps from slot
 * to slot at a randomly drifting pace, and the player presses STOP while the single target item is
 * highlighted. show() sets the pacing from the difficulty and builds the actors. The door-opening
 * and intro animations then run, after which setup() builds the ring and fine is cleared. render()
 * advances the highlight and the clock only while fine is false. A press in gestisci() sets fine
 * again, plays a zoom-and-spin tween and then the success or failure animation, and a clock
 * timeout also fails through end().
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class RotazioneScreen extends GameScreen {
	/**
	 * Created on the first getInstance() call and reused afterwards, so show() rebuilds its actors
	 * on each visit.
	 */
	private static RotazioneScreen istanza;
	Image bg;
	SpineActor ok, fail, dottore, animazioneInizio;
	Orologio orologio;
	Image[] oggetti, cerchi;
	TextureRegion[] oggettiFrames, cerchioFrames;
	boolean[] libero = new boolean[1];
	/**
	 * Ring centre in stage coordinates; diametro is used in setup() as the distance from this
	 * centre to each slot.
	 */
	Vector2 centro = new Vector2(215, 495);
	float diametro = 180;
	/**
	 * Seconds left before the highlight moves to the next slot; render() counts it down.
	 */
	float contatore = 0;
	/**
	 * prossimo is the highlighted slot, numTarget the slot holding the target image, and gap the
	 * button's y offset.
	 */
	int prossimo = 0, gap = 75, numTarget = 0;
	/**
	 * Current step interval in seconds. It drifts by up to deltaAttesa per step and is clamped to
	 * [minAttesa, maxAttesa]; show() overwrites these defaults.
	 */
	float attesa = 300f / 1000f;
	float deltaAttesa = 100f / 1000f;
	float minAttesa = 100f / 1000f;
	float maxAttesa = 300f / 1000f;
	float numeroSecondi = 7;
	
	boolean corretto = false;
	/**
	 * While true, the highlight, the clock and the STOP button are all inactive. It is cleared
	 * only when the intro completes, and set again on a press or when the game ends.
	 */
	boolean fine = true;
	Image bottoni;

	public RotazioneScreen() {
		super();
		// Twelve ring slots; cerchi is sized to match, so each food image has a backdrop circle at
		// the same index.
		oggetti = new Image[12];
		cerchi = new Image[oggetti.length];
		init();
	}

	public static RotazioneScreen getInstance() {
		if (istanza == null)
			istanza = new RotazioneScreen();
		return istanza;
	}

	public void init() {
		super.init();
		// Keeps input and stepping blocked until the intro animation finishes.
		fine = true;
	}

	public void show() {
		init();

		texture.push(new Texture(Gdx.files.internal("data/rotazione/bg.jpg")));
		bg = new Image(texture.peek());
		stage.addActor(bg);
		
		// Higher difficulty gives a shorter step interval and less time. Case 0 starts at 0.5 s,
		// drifts by 0.05 s within 0.4–0.5 s and allows 15 seconds. Any value above 3 uses 0.1–0.3
		// s and 5 seconds.
		switch(difficolta){
		case 0:
			attesa = 500f / 1000f;
			deltaAttesa = 50f / 1000f;
			minAttesa = 400f / 1000f;
			maxAttesa = 500f / 1000f;
			numeroSecondi = 15;
			break;
		case 1:
			attesa = 400f / 1000f;
			deltaAttesa = 75f / 1000f;
			minAttesa = 300f / 1000f;
			maxAttesa = 500f / 1000f;
			numeroSecondi = 12;
			break;
		case 2:
			attesa = 300f / 1000f;
			deltaAttesa = 100f / 1000f;
			minAttesa = 250f / 1000f;
			maxAttesa = 500f / 1000f;
			numeroSecondi = 10;
			break;
		case 3:
			attesa = 250f / 1000f;
			deltaAttesa = 100f / 1000f;
			minAttesa = 150f / 1000f;
			maxAttesa = 400f / 1000f;
			numeroSecondi = 7;
			break;
		default:
			attesa = 200f / 1000f;
			deltaAttesa = 90f / 1000f;
			minAttesa = 100f / 1000f;
			maxAttesa = 300f / 1000f;
			numeroSecondi = 5;
		}
		
		dottore = new SpineActor("data/rotazione/dottore/skeleton.atlas",
				"data/rotazione/dottore/skeleton.json");
		dottore.animStart("animation", true);
		dottore.setPosition(245, 417);
		dottore.setTouchable(Touchable.disabled);
		dottore.setSize(100, 100);
		Common.centraOrigine(dottore);
		// Hidden until play actually starts.
		dottore.setVisible(false);
		stage.addActor(dottore);

		fail = new SpineActor("data/rotazione/fail/skeleton.atlas",
				"data/rotazione/fail/skeleton.json");
		fail.setPosition(234, 245);
		fail.setSize(100, 100);
		Common.centraOrigine(fail);
		fail.setTouchable(Touchable.disabled);
		stage.addActor(fail);
		fail.setVisible(false);

		ok = new SpineActor("data/rotazione/ok/skeleton.atlas",
				"data/rotazione/ok/skeleton.json");
		ok.setPosition(234, 245);
		ok.setSize(100, 100);
		Common.centraOrigine(ok);
		ok.setTouchable(Touchable.disabled);
		stage.addActor(ok);
		ok.setVisible(false);

		// When the countdown runs out, the round is lost through end().
		orologio = new Orologio(stage, manager, new FinishInterface() {
			public void finish() {
				RotazioneScreen.this.end();
			}
		}, numeroSecondi);

		animazioneIniziale();
	}

	private void animazioneIniziale() {
		Common.apriPortaInizale(stage, manager, new FinishInterface() {
			@Override
			public void finish() {
				animazioneInizio = new SpineActor(
						"data/rotazione/inizio/skeleton.atlas",
						"data/rotazione/inizio/skeleton.json");
				animazioneInizio.animStart("animation", false);
				animazioneInizio.setPosition(100, 330);
				animazioneInizio.setTouchable(Touchable.disabled);
				animazioneInizio.setSize(100, 100);
				// The intro's completion starts play. setup() runs before fine is cleared, so
				// render() never touches ring slots that are still unset.
				animazioneInizio.addListener(new AnimationState.AnimationStateAdapter() {
							public void complete(AnimationState.TrackEntry entry) {
								animazioneInizio.setVisible(false);
								Common.showAzioneLabel("Catch!", stage,
										manager);
								setup();
								fine = false;
								orologio.start();
								dottore.setVisible(true);
							}

							public void start(AnimationState.TrackEntry entry) {}

							public void event(AnimationState.TrackEntry entry, Event event) {}

							public void end(AnimationState.TrackEntry entry) {}
					});
				Common.centraOrigine(animazioneInizio);
				stage.addActor(animazioneInizio);
			}
		});
	}

	private void setup() {
		bottoni = new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottoneSingolo.jpg",
						Texture.class));
		Common.centraOrigine(bottoni);
		bottoni.setPosition(0, gap);
		stage.addActor(bottoni);
		bottoni.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				// Presses before the start or after a choice are ignored, but returning true still
				// consumes them.
				if (!fine) {
					Common.animaBottone(bottoni, manager);
					gestisci();
				}
				
				return true;
			}
		});
		Common.showBottoneLabel(135, 72, "STOP", stage);
		
		//oggetti
		Texture oggettiTexture = new Texture(
				Gdx.files.internal("data/rotazione/cibo.png"));
		texture.push(oggettiTexture);
		// Each sheet holds two equal frames side by side. Frame 0 is the ordinary food or plain
		// circle, and frame 1 is the target food or highlighted circle.
		oggettiFrames = TextureRegion.split(
				oggettiTexture,
				oggettiTexture.getWidth() / 2, 
				oggettiTexture.getHeight())[0];
		
		//cerchi
		Texture cerchioTexture = new Texture(
				Gdx.files.internal("data/rotazione/cerchio.png"));
		texture.push(cerchioTexture);
		cerchioFrames = TextureRegion.split(
				cerchioTexture,
				cerchioTexture.getWidth() / 2, 
				cerchioTexture.getHeight())[0];

		// MathUtils.random(int) includes its bound, so any of the slots 0–11 can be the target.
		numTarget = MathUtils.random(oggetti.length - 1);
		Image oggetto, cerchio;
		for (int i = 0; i < oggetti.length; i++) {
			if (i != numTarget)
				oggetto = new Image(oggettiFrames[0]);
			else
				oggetto = new Image(oggettiFrames[1]);

			cerchio = new Image(cerchioFrames[0]);
			Vector2 posOggetto = new Vector2();
			// 360/12 is integer division, giving 30 degrees. With sin for x and cos for y, slot 0
			// sits straight above the centre and the slots go clockwise; slot 3 is placed at (395,
			// 495).
			float stepGradi = 360/oggetti.length;
			posOggetto.x = centro.x + MathUtils.sinDeg(i * stepGradi)
					* diametro;
			posOggetto.y = centro.y + MathUtils.cosDeg(i * stepGradi)
					* diametro;
			
			oggetto.setPosition(posOggetto.x, posOggetto.y);
			cerchio.setPosition(posOggetto.x, posOggetto.y);
			
			Common.centraOrigine(oggetto);
			Common.centraOrigine(cerchio);

			// The circle is added before the food, so the food draws on top of it.
			stage.addActor(cerchio);
			stage.addActor(oggetto);

			oggetti[i] = oggetto;
			cerchi[i] = cerchio;
		}
	}

	private void gestisci() {
		// Freezes the highlight and the clock at the slot the player stopped on.
		fine = true;
		// Success depends only on whether the highlighted slot is the target at the moment of the
		// press.
		if(prossimo == numTarget)
			corretto = true;
		else 
			corretto = false;
		
		// tween types 3 and 4 of the actor accessor (scale and rotation)
		Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(cerchi[prossimo], 3, 0.6f)
						.target(1.5f, 1.5f).ease(Linear.INOUT))
				.push(Tween.to(oggetti[prossimo], 3, 0.6f)
						.target(1.5f, 1.5f).ease(Linear.INOUT))
				.push(Tween.to(oggetti[prossimo], 4, 0.6f)
						.target(360).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {
					// Runs after the parallel 0.6 s zoom and spin has finished, since a Timeline
					// callback fires on completion by default.
					public void onEvent(int type, BaseTween<?> source) {
						if (corretto) {
							Common.showMessaggioOK(stage, manager, null);
							dottore.setVisible(false);
							for(int i = 0; i < cerchi.length; i++){
								cerchi[i].setVisible(false);
								oggetti[i].setVisible(false);
							}
							ok.animStart("animation", false);
							ok.setVisible(true);
							fine = true;
							// After the success animation the door closes with a no-op finish
							// callback and false; the failure path in end() passes null and true.
							ok.addListener(new AnimationState.AnimationStateAdapter() {
									public void complete(AnimationState.TrackEntry entry) {
										Common.chiudiPortaInizale(RotazioneScreen.this, stage, manager, camera, new FinishInterface() {
											@Override
											public void finish() {}
										}, false);
									}

									public void start(AnimationState.TrackEntry entry) {}

									public void event(AnimationState.TrackEntry entry, Event event) {}

									public void end(AnimationState.TrackEntry entry) {}
							});
						} else {
							// A wrong stop takes the same path as running out of time.
							end();
						}
					}
				})
				.start(manager);
	}

	public void render(float delta) {
		Gdx.gl.glClearColor(255f, 255f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (!fine) {
			orologio.act(delta);
			
			// contatore starts at 0, so on first play the very first active frame already moves
			// the highlight from slot 0 to slot 1.
			contatore -= delta;
			if (contatore < 0) {
				// The interval takes a random walk. At difficulty 2, 0.3 s plus a draw of -0.1
				// gives 0.2 s, which the clamp raises to 0.25 s.
				attesa += MathUtils.random(-deltaAttesa, deltaAttesa);
				if(attesa < minAttesa) attesa = minAttesa;
				if(attesa > maxAttesa) attesa = maxAttesa;
				
				contatore = attesa;
				
				// The old circle goes back to the plain frame before advancing, so only one circle
				// is highlighted; the modulo wraps slot 11 back to 0.
				cerchi[prossimo].setDrawable(new TextureRegionDrawable(cerchioFrames[0]));
				prossimo = (prossimo + 1) % oggetti.length;
				cerchi[prossimo].setDrawable(new TextureRegionDrawable(cerchioFrames[1]));
				
				// A distinct sound marks the target slot, giving an audio cue for the press.
				if(prossimo == numTarget)
					SuoniSingleton.getInstance().playDing();
				else
					SuoniSingleton.getInstance().playClick2();
			}
		}

		// The tween manager is stepped every frame, even while fine is true, so the press and
		// result tweens keep running.
		if (manager != null)
			manager.update(Gdx.graphics.getDeltaTime());
		camera.update();
		// Stage updates are capped at 1/30 s per frame, so a long stall does not cause a large
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	public void resize(int width, int height) {
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Shared failure path for a wrong stop and for the clock timeout. It hides the ring and the
	 * doctor, plays the fail animation, and closes the door when that animation completes.
	 */
	private void end() {
		Common.showMessaggioFail(stage, manager, null);
		for(int i = 0; i < cerchi.length; i++){
			cerchi[i].setVisible(false);
			oggetti[i].setVisible(false);
		}
		
		dottore.setVisible(false);
		
		fail.animStart("animation", false);
		fail.setVisible(true);
		
		// Stops render() from stepping the highlight and the clock.
		fine = true;
		
		fail.addListener(new AnimationState.AnimationStateAdapter() {
				public void complete(AnimationState.TrackEntry entry) {
					Common.chiudiPortaInizale(RotazioneScreen.this, stage, manager, camera, null, true);
				}

				public void start(AnimationState.TrackEntry entry) {}

				public void event(AnimationState.TrackEntry entry, Event event) {}
				
				public void end(AnimationState.TrackEntry entry) {}
		});
	}

	/**
	 * Releases the spine actors after the parent screen's own cleanup.
	 */
	public void dispose() {
		super.dispose();
		Common.dispose(animazioneInizio);
		Common.dispose(ok);
		Common.dispose(fail);
		Common.dispose(dottore);
	}

}
