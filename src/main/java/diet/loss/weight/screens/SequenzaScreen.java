/*
 * Runs a memory game with nine face-down cards laid out in a 3x3 grid. A libGDX Timer turns up a
 * shuffled order of cards one at a time, and the player must then tap the cards in that same order
 * while a clock runs. show() resets state through init() and picks the sequence length and reveal
 * speed from difficolta. It then starts the chain animazioneIniziale, setup, mostraSequenza, where
 * each step begins from the finish callback of the one before. A wrong tap or the clock's finish
 * callback ends in end(); a full correct sequence plays a coin effect and closes the door after a
 * three-second pause.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.ParticleEffectActor;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.Stack;

/*
 * Animazione iniziale porta apertura
 * 
 * 1. Mostro la sequenza ai diversi livelli
 * 2. Si cliccano le carte nella sequenza corretta
 * 3. Se hanno indovinato tutta la sequenza si chiude la porta
 */
public class SequenzaScreen extends GameScreen {

	/**
	 * Shared instance, built on the first getInstance() call; show() runs init() again, so a
	 * reused instance starts each round with reset flags and counters.
	 */
	private static SequenzaScreen istanza;
	
	/**
	 * Set once the round is over, whether by error, success or end(); click handling then returns
	 * at once and render stops advancing the clock.
	 */
	boolean fine = false;
	
	/**
	 * Each texture is pushed as it is loaded so dispose() can pop and free all of them.
	 */
	Stack<Texture> texture;
	String PRE = "data/sequenza/";
	
	SpineActor inizio;
	
	Orologio orologio;

	/**
	 * Both arrays are indexed by grid slot 0..8 and stay null until setup() fills them.
	 */
	Image flip[] = new Image[9];
	Image numeri[] = new Image[9];
	
	/**
	 * Reveal order: soluzione[k] is the grid slot turned up k-th. It is shuffled on each
	 * mostraSequenza(), and only the first numeroMassimo entries are used.
	 */
	int soluzione[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	
	Image bg;
	
	/**
	 * d1 and d2 shift the whole grid left and down; for example, the middle slot 4 sits at
	 * (219-25, 360-40) = (194, 320).
	 */
	float d1 = 25;
	float d2 = 40;
	//le coordinate iniziali per disporre le carte coperte per X e Y
	float xFlip[] = { 119 - d1, 219 - d1, 319 - d1, 
			119 - d1, 219 - d1, 319 - d1,
			119 - d1, 219 - d1, 319 - d1 };
	/**
	 * Row-major with the top row first: slot i is in row i/3 and column i%3.
	 */
	float yFlip[] = { 500 - d2, 500 - d2, 500 - d2, 
			360 - d2, 360 - d2, 360 - d2,
			220 - d2, 220 - d2, 220 - d2 };
	
	Texture flipTexture;
	/**
	 * Two regions from splitting flip1.png into halves: [0] is the face-down card and [1] the
	 * face-up card.
	 */
	TextureRegion flipTextureRegions[];
	Texture numeriTexture;
	/**
	 * Nine equal-width regions; during the reveal, region k is put on the k-th card turned up.
	 */
	TextureRegion numeriTextureRegions[];
	
	float deltaNumX = -5f;
	float deltaNumY = -3f;
	
	/**
	 * Cards revealed so far; taps count only once it equals numeroMassimo.
	 */
	int contatoreVisualizzazioni = 0;
	/**
	 * Correct taps so far, which also serves as the index into soluzione for the next expected
	 * slot.
	 */
	int sequenza = 0;
	float durataVisualizzazione = 0.5f;
	
	/**
	 * Length of the sequence; soluzione and numeriTextureRegions hold nine entries, so it cannot
	 * exceed 9.
	 */
	int numeroMassimo = 3;
	
	SpineActor ok;
	SpineActor fail;
	
	Timer timer;
	
	ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;
	
	boolean started = false;
	
	public static SequenzaScreen getInstance() {
    	if(istanza == null) {
    		istanza = new SequenzaScreen();
    	}
    	return istanza;
    }
	
	public SequenzaScreen() {
		super();
		init();
	}
	
	@Override
	public void init() {
		super.init();
		
		fine = false;
		started = false;
		
		sequenza = 0;
		contatoreVisualizzazioni = 0;
		
		texture = new Stack<Texture>();
	}
	
	@Override
	public void show() {
		init();
		
		texture.push(new Texture(Gdx.files.internal("data/sequenza/bg.jpg")));
		bg = new Image(texture.peek());
		stage.addActor(bg);
		
		//Inizializza la difficoltà
		switch(difficolta) {
			case 0:
				numeroMassimo = 3;
				durataVisualizzazione = 0.900f;
				break;
			case 1:
				numeroMassimo = 5;
				durataVisualizzazione = 0.800f;
				break;
			case 2:
				numeroMassimo = 6;
				durataVisualizzazione = 0.700f;
				break;
			case 3:
				numeroMassimo = 7;
				durataVisualizzazione = 0.600f;
				break;
			default:
				numeroMassimo = 9;
				durataVisualizzazione = 0.500f;
				break;
		}
		
		inizio = new SpineActor("data/sequenza/inizio/skeleton.atlas", "data/sequenza/inizio/skeleton.json");
		inizio.setPosition(385, 185);
		inizio.setTouchable(Touchable.disabled);
		inizio.setSize(100, 100);
		Common.centraOrigine(inizio);
		inizio.setVisible(false);
		stage.addActor(inizio);

		// When the clock calls finish, the round ends as a loss through end().
		orologio = new Orologio(stage, manager, new FinishInterface() {
			@Override
			public void finish() {
				end();
			}
		});
		
		animazioneIniziale();
		
	} 
	
	/**
	 * Called from the clock timeout and after a wrong tap. fail is created only in setup(), so
	 * this needs setup() to have run first.
	 */
	private void end() {
		
		Common.showMessaggioFail(stage, manager, null);
		
		// Assumes setup() filled flip and numeri, otherwise these entries are null.
		for(int i = 0; i < flip.length; i++) {
			flip[i].setVisible(false);
			flip[i].setTouchable(Touchable.disabled);
			numeri[i].setVisible(false);
		}
				
		// Set before the fail animation starts so render stops the clock and later clicks are
		// ignored.
		fine = true;
		fail.setVisible(true);
		fail.animStart("animation", false);
		fail.addListener(new AnimationState.AnimationStateAdapter() {
			
			@Override
			public void start(AnimationState.TrackEntry entry) { }
			
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) { }
			
			@Override
			public void end(AnimationState.TrackEntry entry) { }
			
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				Common.chiudiPortaInizale(SequenzaScreen.this, stage, manager, camera, null, true);
			}
		});
		
	}
	
	private void animazioneIniziale() {
		
		// The door opens first; the intro animation plays on its finish, and setup() builds the
		// cards only when that animation completes.
		Common.apriPortaInizale(stage, manager, new FinishInterface() {
			
			@Override
			public void finish() {
				inizio.setVisible(true);
				inizio.animStart("animation", false);
				inizio.addListener(new AnimationState.AnimationStateAdapter() {
					
					@Override
					public void start(AnimationState.TrackEntry entry) { }
					
					@Override
					public void event(AnimationState.TrackEntry entry, Event event) {	}
					
					@Override
					public void end(AnimationState.TrackEntry entry) { }
					
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						inizio.setVisible(false);
						setup();
					}
				});
			}
		});
		
		// Set right away, before the door animation has finished.
		started = true;
		
	}
	
	private void setup() {
		
		flipTexture = new Texture(Gdx.files.internal(PRE + "flip1.png"));
		texture.push(flipTexture);
		flipTextureRegions = TextureRegion.split(flipTexture, 
				flipTexture.getWidth() / 2, flipTexture.getHeight())[0];
		
		for(int i = 0; i < flip.length; i++) {
			
			// Final copy so each listener knows which slot it belongs to.
			final int indice = i;
			
			// Every card starts face down.
			flip[i] = new Image(new TextureRegionDrawable(flipTextureRegions[0]));
			flip[i].setPosition(xFlip[i], yFlip[i]);
			// Not touchable until the "Tap in order!" label has shown.
			flip[i].setTouchable(Touchable.disabled);
			Common.centraOrigine(flip[i]);
			stage.addActor(flip[i]);
			flip[i].addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					if(fine) return;
					
					// Taps made while the sequence is still being shown are ignored.
					if(contatoreVisualizzazioni == numeroMassimo) {
						// The tapped card is disabled so it cannot be counted twice. It is then
						// turned face up with the number image that the reveal gave it.
						flip[indice].setTouchable(Touchable.disabled);
						numeri[indice].setVisible(true);
						flip[indice].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
						// Example: if soluzione starts {4,0,7} and two taps were correct, sequenza
						// is 2 and only slot 7 is accepted.
						if(soluzione[sequenza] != indice) {
							
							fine = true;
							SuoniSingleton.getInstance().playErrore();
							
							for(int j = 0; j < flip.length; j++) {
								flip[j].setTouchable(Touchable.disabled);
							} 
							// All cards are already disabled; the label's finish calls end(),
							// which hides the cards and plays the fail animation.
							Common.showAzioneLabel("Error!", stage, manager, new FinishInterface() {
								@Override
								public void finish() {
									end();
								}
							});
						} else {
							SuoniSingleton.getInstance().playGiracarta();
							sequenza++;
						}
						// This can only become true on a correct tap, because a wrong tap leaves
						// sequenza below numeroMassimo.
						if(sequenza == numeroMassimo) {
							
							fine = true;
							
							Common.showMessaggioOK(stage, manager, new FinishInterface() {
								@Override
								public void finish() {
									
									// The effect was parked off screen in setup(); it is moved to
									// the top-left edge and started only on success.
									particleEffect.setPosition(0, 700);
									particleEffect.start();
									
									for(int j = 0; j < flip.length; j++) {
										flip[j].setVisible(false);
										flip[j].setTouchable(Touchable.disabled);
										numeri[j].setVisible(false);
									}
									
									// A parallel block holding only a 3-unit pause serves as a
									// delay before the door closes, timed by manager, which render
									// updates each frame.
									Timeline.createSequence()
									.beginParallel()
									.pushPause(3)
									.end()
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {											
											fine = true;										
											Common.chiudiPortaInizale(SequenzaScreen.this, stage, manager, camera, new FinishInterface() {
												@Override
												public void finish() { }
											}, false);
										}
									})
									.start(manager);
									
								}
							});
							
						}
					}
					
				}
				
			});
			
		}
		
		numeriTexture = new Texture(Gdx.files.internal(PRE + "carte.png"));
		texture.push(numeriTexture);
		// carte.png is split into nine equal columns.
		numeriTextureRegions = TextureRegion.split(numeriTexture, 
				numeriTexture.getWidth() / 9, numeriTexture.getHeight())[0];
		
		for(int i = 0; i < numeri.length; i++) {
			// This starting region is replaced by mostraSequenza with the region for the card's
			// place in the reveal order.
			numeri[i] = new Image(new TextureRegionDrawable(numeriTextureRegions[i]));
			numeri[i].setPosition(xFlip[i] + deltaNumX, yFlip[i] + deltaNumY);
			Common.centraOrigine(numeri[i]);
			stage.addActor(numeri[i]);
			numeri[i].setTouchable(Touchable.disabled);
			numeri[i].setVisible(false);
		}
		
		fail = new SpineActor("data/sequenza/fail/skeleton.atlas", "data/sequenza/fail/skeleton.json");
		fail.setPosition(205, 485);
		fail.setTouchable(Touchable.disabled);
		fail.setSize(100, 100);
		Common.centraOrigine(fail);
		fail.setVisible(false);
		stage.addActor(fail);
		 
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/sequenza/monete/monete.p"), 
				Gdx.files.internal("data/sequenza/monete"));
		particleEffect.setPosition(-100, -100);
		
		particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);
		particleEffectActor.setTouchable(Touchable.disabled);
		
		// The reveal starts only after this label finishes.
		Common.showAzioneLabel("Pay attention!", stage, manager, new FinishInterface() {
			
			@Override
			public void finish() {
				mostraSequenza();
			}
		});
	}
	
	private void mostraSequenza() {
		
		// The counter and the cards are reset so the reveal begins from a face-down grid.
		contatoreVisualizzazioni = 0;
				
		for(int i = 0; i < flip.length; i++) {
			flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
			numeri[i].setVisible(false);
		}
		
		// All nine entries are shuffled; only the first numeroMassimo form the sequence.
		Common.shuffleArray(soluzione);
		
		timer = new Timer();
		// A delay of 0 with repeatCount numeroMassimo runs the task numeroMassimo+1 times. The
		// first numeroMassimo runs each reveal one card, and the extra run hides them all. At
		// difficulty 0, for example, cards turn at 0, 0.9 and 1.8 s, and the grid is covered again
		// at 2.7 s.
		timer.scheduleTask(new Timer.Task() {
			
			@Override
			public void run() {
				
				if(contatoreVisualizzazioni == numeroMassimo) {
					for(int i = 0; i < flip.length; i++) {
						flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
						numeri[i].setVisible(false);
					}
					
					// The clock starts and the cards accept taps only after this label finishes.
					Common.showAzioneLabel("Tap in order!", stage, manager, new FinishInterface() {
						
						@Override
						public void finish() {
							orologio.start();
							for(int i = 0; i < flip.length; i++) {
								flip[i].setTouchable(Touchable.enabled);
							}
						}
					});
					return;
				}
				
				SuoniSingleton.getInstance().playGiracarta();
				int indice = soluzione[contatoreVisualizzazioni];
				numeri[indice].setDrawable(new TextureRegionDrawable(numeriTextureRegions[contatoreVisualizzazioni]));
				numeri[indice].setVisible(true);
				flip[indice].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
				
				contatoreVisualizzazioni++;
				
			}
			
		}, 0, durataVisualizzazione, numeroMassimo);
		
	}

	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(255, 255, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The clock advances only while the round is active.
		if(!fine) {
			orologio.act(delta);
		}
		
		if(manager != null)
		manager.update(Gdx.graphics.getDeltaTime());
		
		camera.update();
		// The stage step is capped at 1/30 s so one long frame does not jump the actors ahead;
		// manager uses the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		
	}

	@Override
	public void resize(int width, int height) { }

	@Override
	public void pause() { }

	@Override
	public void resume() { }

	@Override
	public void dispose() {
		Common.dispose(timer);
		super.dispose();
		// Pops and frees every texture pushed by show() and setup().
		while(!texture.isEmpty())
			Common.dispose(texture.pop());
		Common.dispose(stage);
		Common.dispose(inizio);
		Common.dispose(ok);
		Common.dispose(fail);
		Common.dispose(particleEffect);
	}

}
