/*
 * Runs a timed lifting mini-game. show() loads the background, sets the required number of lifts
 * from difficolta, builds the counter and a clock, and calls setup(), which adds two hidden
 * athlete poses and starts the door-opening intro. When the intro animation and its label finish,
 * inizia() adds two buttons and starts the clock. Each accepted press in pressione() swaps the
 * visible pose and raises contatore, and reaching numeroRipetizioni plays the ok animation and
 * closes the door. If the clock's callback fires first, fail is shown and the door closes two
 * seconds later; the flags fine and libero, shared by render(), the listeners and these callbacks,
 * gate input and clock ticking.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.ContatoreActor;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class PalestraScreen extends GameScreen {
   /**
    * Shared instance handed out by getInstance(), created on the first call.
    */
   private static PalestraScreen istanza;
   SpineActor animazioneInizio;
  
   Image bg;
   
   SpineActor[] atleta= new SpineActor[2];
   
   SpineActor ok,fail;
   /**
    * Height of the button row, used as the y position of both buttons in inizia().
    */
   int gap=75;
   Image[] bottoni= new Image[2];
	TextureRegion[] bottoneUpFrames;
	TextureRegion[] bottoneDownFrames;
   /**
    * Both poses share one spot, so toggling their visibility looks like one athlete lifting and
    * lowering.
    */
   Vector2[] atletaPos={new Vector2(240,320),new Vector2(240,320)};
	Orologio orologio;
	ContatoreActor contatoreActor;

	/**
	 * Set once the round is won or lost; it stops the clock in render() and makes the button
	 * listeners ignore presses.
	 */
	boolean fine=false;
	/**
	 * Cleared by an accepted touchDown and set again on any touchUp, so holding a button down
	 * cannot count more than one lift.
	 */
	boolean libero=true;
	/**
	 * Lifts accepted so far; its parity decides which button is expected next.
	 */
	int contatore=0;
	int numeroRipetizioni=0;
	public static PalestraScreen getInstance(){
		if (istanza==null)
			istanza= new PalestraScreen();
		return istanza;
	}
	public PalestraScreen() {
		init();
	}
	@Override
	public void init() {
		// show() calls init() again, so the shared instance starts each visit with a zero count
		// and input enabled.
		super.init();
		contatore=0;
		libero=true;
		fine=false;

	}
	@Override
	public void show() {
		init();
		texture.add(new Texture(Gdx.files.internal("data/palestra/bgPalestra.jpg")));
			bg= new Image(texture.peek());
			
			stage.addActor(bg);
	
	      // number of lifts required grows with the difficulty
	      switch (difficolta){
	      case 0:
	    	  numeroRipetizioni=10;
	    	  break;
	      case 1:
	    	  numeroRipetizioni=20;
	    	  break;
	      case 2:
	    	  numeroRipetizioni=30;
	    	  break;
	      case 3:
	    	  numeroRipetizioni=40;
	    	  break;
	      // Any difficulty outside 0 to 3, negatives included, needs 50 lifts.
	      default:
	    	  numeroRipetizioni=50;
	    	  break;
	      }
			Texture bottoneUpTexture = new Texture(Gdx.files.internal("data/bottoni/bottoneUp.png"));
			texture.add(bottoneUpTexture);
			// Splitting at half the width gives one row of two frames, and [0] takes that row, so
			// index 0 is the left half and index 1 the right half.
			bottoneUpFrames = TextureRegion.split(bottoneUpTexture, bottoneUpTexture.getWidth()/2, bottoneUpTexture.getHeight())[0];

			Texture bottoneDownTexture = new Texture(Gdx.files.internal("data/bottoni/bottoneDown.png"));
			texture.add(bottoneUpTexture);
			texture.add(bottoneDownTexture);
			bottoneDownFrames = TextureRegion.split(bottoneDownTexture, bottoneDownTexture.getWidth()/2, bottoneDownTexture.getHeight())[0];

			contatoreActor= new ContatoreActor();
			contatoreActor.setPosition(3, 650);
			stage.addActor(contatoreActor);
			// The clock's finish callback is the loss path; render() only advances the clock while
			// fine is false, and inizia() starts it.
			orologio= new Orologio(stage, manager, new FinishInterface() {
				
				@Override
				public void finish() {
					Common.showMessaggioFail(stage, manager, null);
					fine=true;
					// atleta[] and fail are only filled in by setup() and the door-open callback,
					// so this callback must not fire before the clock is started in inizia().
					atleta[0].setVisible(false);
					atleta[1].setVisible(false);
					fail.setVisible(true);
					// The door closes two seconds after the fail message; the last argument is
					// true here and false on the win path in pressione().
					Timer.instance().scheduleTask(new Timer.Task() {
						
						@Override
						public void run() {
							Common.chiudiPortaInizale(PalestraScreen.this, stage, manager, camera,null,true);
						}
					},2);
					
				}
			},10);
			
			// setup() runs after the clock exists, because the intro chain it starts ends in
			// inizia(), which starts the clock.
			setup();
	}
	private void animazioneIniziale() {
		
		// ok, fail and the intro animation are built only after the door has opened, inside this
		// callback.
		Common.apriPortaInizale(stage, manager, new FinishInterface() {
			
			@Override
			public void finish() {
				ok= new SpineActor("data/palestra/ok/skeleton.atlas", "data/palestra/ok/skeleton.json");
				ok.setPosition(250, 210);
				ok.setSize(100, 100);
				Common.centraOrigine(ok);
				ok.setTouchable(Touchable.disabled);
				stage.addActor(ok);
				ok.setVisible(false);
				
				fail= new SpineActor("data/palestra/fail/skeleton.atlas", "data/palestra/fail/skeleton.json");
				fail.animStart("animation", true);
				fail.setPosition(234, 320);
				fail.setSize(100, 100);
				Common.centraOrigine(fail);
				fail.setTouchable(Touchable.disabled);
				stage.addActor(fail);
				fail.setVisible(false);

				animazioneInizio= new SpineActor("data/palestra/inizio/skeleton.atlas", "data/palestra/inizio/skeleton.json");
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
					
					// When the one-shot intro ends it hides itself and shows the instruction, e.g.
					// "Lift 20 times!" at difficulty 1; the label's callback starts play.
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						
						animazioneInizio.setVisible(false);
						Common.showAzioneLabel("Lift "+numeroRipetizioni+" times!", stage, manager, new FinishInterface() {
							
							@Override
							public void finish() {
								inizia();
								
							}
						});
						
					}
				});
				
				Common.centraOrigine(animazioneInizio);
				stage.addActor(animazioneInizio);
				
			}
		});
		 
	}

	private void setup() {
		for (int i=0;i<atleta.length;i++) {
			// Poses load from folders 1 and 2, all hidden until inizia() reveals the first.
			atleta[i]= new SpineActor("data/palestra/"+(i+1)+"/skeleton.atlas", "data/palestra/"+(i+1)+"/skeleton.json");
			atleta[i].animStart("animation", true);
			
			Common.centraOrigine(atleta[i]);
			atleta[i].setPosition(atletaPos[i].x, atletaPos[i].y);
			stage.addActor(atleta[i]);
			atleta[i].setVisible(false);
			
		}
		
	
		animazioneIniziale();
	}
	private void inizia() {
		// Button 0 starts on the first up frame and button 1 on the second down frame; pressione()
		// swaps these frames after each accepted press.
		for (int i = 0; i < bottoni.length; i++) {
			if(i==0)
				bottoni[i]= new Image(new TextureRegionDrawable(bottoneUpFrames[0]));
			else 
				bottoni[i]= new Image(new TextureRegionDrawable(bottoneDownFrames[1]));

			Common.centraOrigine(bottoni[i]);
			// Buttons sit at x 0 and 240.
			bottoni[i].setPosition(i*240, gap);
			
			stage.addActor(bottoni[i]);

			// Final copy of the loop index so the anonymous listener can capture it.
			final int indice=i;
			bottoni[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					if (!fine && libero){
						pressione(indice);
						libero=false;
							
					}
					
					// Returning true makes this listener receive the matching touchUp, which sets
					// libero back to true.
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					libero=true;
					super.touchUp(event, x, y, pointer, button);
				}
				
			});
		}
		orologio.start();
		fine=false;
		libero=true;
		contatore=0;
		// Play starts on the first pose with the count at zero, so button 0 is expected first.
		atleta[0].setVisible(true);
		atleta[1].setVisible(false);

	}
	private void pressione(int indice) {
		// the two buttons must be pressed alternately, starting with the first one
		if(contatore%2==indice){
			Common.animaBottone(bottoni[indice], manager);
			SuoniSingleton.getInstance().playGrugno();
			if(contatore%2==0)
			{
				bottoni[1].setDrawable(new TextureRegionDrawable(bottoneDownFrames[0]));
				bottoni[0].setDrawable(new TextureRegionDrawable(bottoneUpFrames[1]));
	
			}
			else
			{
				bottoni[1].setDrawable(new TextureRegionDrawable(bottoneDownFrames[1]));
				bottoni[0].setDrawable(new TextureRegionDrawable(bottoneUpFrames[0]));
	
			}
			
			// The pose at the current parity is hidden before the increment, e.g. at contatore 3
			// pose 1 hides and pose 0 appears.
			atleta[(contatore%2)].setVisible(false);
			atleta[(contatore+1)%2].setVisible(true);
			contatore++;
			contatoreActor.setText(contatore+"");
			// Once fine is set, further presses are ignored and render() stops the clock.
			if(contatore>=numeroRipetizioni){
				Common.showMessaggioOK(stage, manager, null);
				
				fine=true;
				atleta[0].setVisible(false);
				atleta[1].setVisible(false);
				ok.setVisible(true);
				ok.animStart("animation", false);
				// The listener is added at the moment of the win; when the one-shot ok animation
				// completes, the door closes with false as the last argument.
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
						Common.chiudiPortaInizale(PalestraScreen.this, stage, manager, camera,null,false);
					}
				});
				
			}
			
		}
		
		
	}
	
	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(255,255,0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(!fine){
			orologio.act( delta);
		}
		
		if (manager != null)
			manager.update(Gdx.graphics.getDeltaTime());
		
		camera.update();
		// The stage step is capped at 1/30 s so a long frame does not push animations far ahead.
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
		// Releases the spine actors built by setup() and by the door callback.
		Common.dispose(animazioneInizio);
		Common.dispose(ok);
		Common.dispose(fail);
		for (int i = 0; i < atleta.length; i++) {
			Common.dispose(atleta[i]);
		}
		
	}

}
