/*
 * Runs a tap minigame in which the player rings an alarm to wake a sleeping character before an
 * Orologio countdown ends. show builds the background, a curtain and the sleeping skeleton, picks
 * the per-tap gain from difficolta and arms the clock, whose finish callback plays the losing
 * sequence. animazioneIniziale opens the door and plays an intro and a label, and only then does
 * setup add the button. Taps raise percentuale and render drains it, rescales the curtain, swaps
 * animations and declares the win at 100; fine stops both paths once either ends.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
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
import diet.loss.weight.common.SpineActorDebug;
import diet.loss.weight.common.SuoniSingleton;

import java.util.Stack;

public class SvegliaScreen extends GameScreen{

		private static SvegliaScreen istanza;

		/**
		 * Lazily creates one shared screen; later calls return the same object, so state carries
		 * over and is reset by init in show.
		 */
		public static SvegliaScreen getInstance() {
			if(istanza==null){
				istanza=new SvegliaScreen();
			}
			return istanza;
		}

		SpineActor personaggio;
		SpineActor fail;
		SpineActor ok;
		Stack<Texture> texture;
		SpineActor personaggiofail;
		Image bg;
		SpineActor animazioneInizio;
		Orologio orologio;
		Image bottoni;
		/**
		 * Vertical offset of the tap button from the bottom of the stage.
		 */
		int gap=75;
		boolean fine=false;
		Image tenda;
		/**
		 * Wake-up meter from 0 upward: each tap adds moltiplicatore, render removes 30 per second,
		 * and reaching 100 wins.
		 */
		float percentuale=0;
		/**
		 * Meter points added per tap, set from difficolta in show.
		 */
		float moltiplicatore=10;
        /**
         * Single-element array so the anonymous button listener can read and write the flag.
         */
        boolean[] libero=new boolean[1];
		float contatorePecore=0;
		int pecoraAttiva=0;
		/**
		 * Last animation chosen by render (0 asleep, 1 half awake, 2 won), so animStart runs only
		 * when the band changes.
		 */
		int statoAnim=0;
		public SvegliaScreen() {
			init();
		}


		@Override
		public void init() {
			super.init();
			fine=false;
			libero[0]=true;
			percentuale=0;
			moltiplicatore=10;
			texture=new Stack<Texture>();
			
		}

		@Override
		public void show() {
			init();
			texture.push(new Texture(Gdx.files.internal("data/sveglia/bg.jpg")));
			bg=new Image(texture.peek());
			stage.addActor(bg);
			// Higher difficolta gives fewer points per tap: at 0 each tap adds 13, so eight taps
			// give 104, while any value above 3 gives 5 and needs twenty taps, all racing the
			// 30-per-second drain.
			switch (difficolta) {
			case 0:
				moltiplicatore=13;
				break;
			case 1:
				moltiplicatore=10;
				break;
			case 2:
				moltiplicatore=9;
				break;
			case 3:
				moltiplicatore=7;
				break;

			default:
				moltiplicatore=5;
				break;
			}
			
			texture.push(new Texture(Gdx.files.internal("data/sveglia/tenda.png")));
			tenda=new Image(texture.peek());
			// Origin at the top-left corner makes setScaleY shrink the curtain upward, toward its
			// top edge.
			tenda.setOrigin(0, tenda.getHeight());
			tenda.setPosition(50,440);
			stage.addActor(tenda);
			personaggio=new SpineActorDebug("data/sveglia/dorme/skeleton.atlas", "data/sveglia/dorme/skeleton.json");
			personaggio.animStart("dorme", false);
			personaggio.setPosition(150,310);
			personaggio.setSize(472, 11);
			stage.addActor(personaggio);
			// The clock's finish is the losing path: it sets fine so render stops updating, hides
			// the curtain and plays the awake skeleton, and its completion closes the door with
			// true.
			orologio=new Orologio(stage, manager, new FinishInterface() {
				
				@Override
				public void finish() {
					Common.showMessaggioFail(stage, manager, null);
					tenda.setVisible(false);
					fine=true;	
					personaggiofail=new SpineActorDebug("data/sveglia/fail/skeleton.atlas", "data/sveglia/fail/skeleton.json");
					personaggiofail.animStart("sveglio", false);
					personaggiofail.setPosition(150,310);
					personaggiofail.setSize(472, 11);
					stage.addActor(personaggiofail);
					personaggiofail.addListener(new AnimationState.AnimationStateAdapter() {
						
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
							Common.chiudiPortaInizale(SvegliaScreen.this, stage, manager, camera, null,true);
						}
					});
				}
			});
			animazioneIniziale();
		}


		
		
		/**
		 * The ok and intro actors are created only after the door has opened, which is why ok is
		 * not built in show.
		 */
		private void animazioneIniziale(){
			Common.apriPortaInizale(stage, manager, new FinishInterface() {
				
				@Override
				public void finish() {
					
					ok=new SpineActor("data/sveglia/ok/skeleton.atlas", "data/sveglia/ok/skeleton.json");
					ok.setPosition(220, 380);
					ok.setSize(100, 100);
					Common.centraOrigine(ok);
					ok.setTouchable(Touchable.disabled);
					stage.addActor(ok);
					// Kept hidden until render reaches 100 percent.
					ok.setVisible(false);
					animazioneInizio=new SpineActor("data/sveglia/inizio/skeleton.atlas", "data/sveglia/inizio/skeleton.json");
					animazioneInizio.animStart("animation", false);
					animazioneInizio.setPosition(250, 280);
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
							// The intro ends by hiding itself and showing the label, whose finish
							// starts the clock and builds the button.
							animazioneInizio.setVisible(false);
							Common.showAzioneLabel("Wake UP!", stage, manager, new FinishInterface() {
								
								@Override
								public void finish() {
									// orologio.start() is also called at the top of setup, so
									// start runs twice here.
									orologio.start();
									setup();
								}
							});
						}
					});
					Common.centraOrigine(animazioneInizio);
					stage.addActor(animazioneInizio);
				}
			});
		}
		
		/**
		 * Builds the tap button after the intro. A tap counts only while the round is live and
		 * libero[0] is true; it starts true and is set again on touchUp.
		 */
		private void setup(){
			orologio.start();
			fine=false;
			bottoni=new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottoneSingolo.jpg", Texture.class));
			Common.centraOrigine(bottoni);
			bottoni.setPosition(0, gap+0);
			stage.addActor(bottoni);
			bottoni.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Taps after either outcome, or before touchUp resets libero[0], are ignored;
					// the listener still returns true so it receives touchUp.
					if(!fine && libero[0]){
						Common.animaBottone(bottoni,manager);
						gestisci();
						
					}
					return true;	
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					libero[0]=true;
					super.touchUp(event, x, y, pointer, button);
				}
			});
            Common.showBottoneLabel(135, 72, "RING", stage);

		}

		@Override
		public void render(float delta) {
            Gdx.gl.glClearColor(255, 255, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (!fine) {
            	orologio.act(delta);
            	// Drain of 30 points per second; at moltiplicatore 10 the player must tap more
            	// than three times per second to gain ground.
            	percentuale-=delta*30;
            	if(percentuale<0)percentuale=0;
            	// Curtain height tracks the meter: 0 gives full height, 50 gives half, 100 gives
            	// zero.
            	tenda.setScaleY(1-percentuale/100);
            	// Below 30 the character sleeps, between 30 and 70 it is half awake, and from 70
            	// up to 100 the last animation stays.
            	if(percentuale<30 && statoAnim!=0){
            		personaggio.animStart("dorme", false);
            		statoAnim=0;
            	}else if(percentuale>30 && percentuale<70 && statoAnim!=1){
            		personaggio.animStart("semisveglio", false);
            		statoAnim=1;
            	}     
            	// Setting fine here stops both render updates and further taps, so the win
            	// sequence and its listener run once.
            	if(percentuale>=100 && statoAnim!=2){
            		statoAnim=2;
            		fine=true;
            		Common.showMessaggioOK(stage, manager, null);
            		personaggio.setVisible(false);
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
							Common.chiudiPortaInizale(SvegliaScreen.this, stage, manager, camera, new FinishInterface() {
								
								@Override
								public void finish() {
									
								}
							},false);
							
							
						}
					});
            	}
            	
            	

            }
            if (manager != null) {
                manager.update(Gdx.graphics.getDeltaTime());
            }
            camera.update();
            // The stage step is capped at 1/30 s so a long frame does not jump animations, while
            // the clock and the drain use the full delta.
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
		 * Plays the ding and adds the difficulty gain to the meter; render then clamps and
		 * evaluates it.
		 */
		private void gestisci(){
			if(!fine){
				SuoniSingleton.getInstance().playDing();
				percentuale+=moltiplicatore;
			}
		}

		@Override
		public void dispose() {
			super.dispose();
			// Frees every texture that show pushed; the button texture comes from the shared asset
			// manager and is not on this stack.
			while (!texture.isEmpty()) {
				Common.dispose(texture.pop());
			}
			Common.dispose(animazioneInizio);
			Common.dispose(stage);
			Common.dispose(ok);
			Common.dispose(fail);
			Common.dispose(personaggio);
			Common.dispose(personaggiofail);
		}

}
