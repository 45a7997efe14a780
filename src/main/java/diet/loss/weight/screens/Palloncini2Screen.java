/*
 * Runs a timed balloon-popping mini-game. show() loads the background, sets how many balloons to
 * stack from difficolta, creates a clock whose finish callback calls end(), and starts the
 * door-opening intro. When the intro animation and the "Pop!" label finish, setup() adds the face
 * actor, the stacked balloons and three buttons, then inizializza() and initNext() deal a random
 * colour to each balloon and start the clock. Each press in gestisci() must match the colour of
 * the top balloon: a match pops it with sound and particles, a mismatch calls end(). Popping every
 * balloon plays the ok animation and closes the door, and the shared fine flag stops the clock and
 * input on either outcome.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import diet.loss.weight.common.ParticleEffectActor;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SpineActorDebug;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;

public class Palloncini2Screen extends GameScreen {
	/**
	 * Shared instance handed out by getInstance(), created on the first call.
	 */
	private static Palloncini2Screen istanza;
	SpineActor animazioneInizio;
	
	Image bg;
	
	/**
	 * One texture per colour; a colour index 0 to 2 from disposizione selects the entry.
	 */
	Texture[] palloniTexture= new Texture[3];
	ArrayList<Image> palloni;
	
	SpineActor ok, fail, faccia;

	Image[] bottoni= new Image[3];
	int gap=75;
	/**
	 * Three buttons 160 apart along the row at height gap.
	 */
	Vector2[] bottoniPos= {new Vector2(0, gap),new Vector2(160, gap),new Vector2(320, gap)};

	ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;

	/**
	 * Starts true so the clock does not tick and presses are ignored until initNext() clears it.
	 */
	boolean fine=true;
	// number of touches currently held on each button
	int libero[]= new int[3];
	/**
	 * Balloons popped so far in the round; it also selects the next balloon from the top of the
	 * stack.
	 */
	int contatore=0;
		/**
		 * Balloon count for the round, set in show() from difficolta.
		 */
		int numElementi=0;
	/**
	 * Colour index for each balloon, in the same order as palloni.
	 */
	ArrayList<Integer> disposizione;

	Orologio orologio;

	public static Palloncini2Screen getInstance(){
		if (istanza==null)
			istanza= new Palloncini2Screen();
		return istanza;
	}
	public Palloncini2Screen() {
		init();

	}
	@Override
	public void init() {
		super.init();
		// init() runs in the constructor and again in each show(), so a reused instance starts
		// with play blocked and no held touches counted.
		fine=true;
		for (int i=0;i<libero.length;i++)
			libero[i]=0;
	}
	@Override
	public void show() {
		
		init();
		
		texture.push(new Texture(Gdx.files.internal("data/palloncini2/bg.jpg")));
		bg= new Image(texture.peek());
		
		stage.addActor(bg);
		switch (difficolta) {
		
		case 0:
			numElementi=5;
			break;
		case 1:
			numElementi=8;
			break;
		case 2:
			numElementi=10;
			break;
		case 3:
			numElementi=12;
			break;
		// Any difficulty outside 0 to 3 gives 15 balloons.
		default:
			numElementi=15;
			break;
		}
		
		// A timeout takes the same path as a wrong press: both end in end().
		orologio= new Orologio(stage, manager, new FinishInterface() {
			
			@Override
			public void finish() {
				end();
				
			}
		});
		animazioneIniziale();
	}
	private void animazioneIniziale() {
		
		// ok, fail and the intro animation are built only after the door has opened, inside this
		// callback.
		Common.apriPortaInizale(stage, manager, new FinishInterface() {
			
			@Override
			public void finish() {
				ok= new SpineActor("data/palloncini2/ok/skeleton.atlas", "data/palloncini2/ok/skeleton.json");
				ok.setPosition(251, 406);
				ok.setSize(100, 100);
				Common.centraOrigine(ok);
				ok.setTouchable(Touchable.disabled);
				stage.addActor(ok);
				ok.setVisible(false);
				
				fail= new SpineActor("data/palloncini2/fail/skeleton.atlas", "data/palloncini2/fail/skeleton.json");
				fail.setPosition(250, 390);
				fail.setSize(100, 100);
				Common.centraOrigine(fail);
				fail.setTouchable(Touchable.disabled);
				stage.addActor(fail);
				fail.setVisible(false);

				animazioneInizio= new SpineActor("data/palloncini2/inizio/skeleton.atlas", "data/palloncini2/inizio/skeleton.json");
				animazioneInizio.animStart("animation", false);
				animazioneInizio.setPosition(250, 303);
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
						
						// When the one-shot intro ends it hides itself and shows the "Pop!" label,
						// whose callback builds the play field.
						animazioneInizio.setVisible(false);
						Common.showAzioneLabel("Pop!", stage, manager, new FinishInterface() {
							
							@Override
							public void finish() {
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
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

	}

	void setup() {
		faccia= new SpineActorDebug("data/palloncini2/skeleton.atlas", "data/palloncini2/skeleton.json");
		Common.centraOrigine(faccia);
		faccia.setPosition(251, 406);
		
		stage.addActor(faccia);
		Vector2 palloniPos = new Vector2(142,231);
		
		// Colour textures are loaded here and pushed onto texture, so they exist only once the
		// intro has finished.
		for (int i = 0; i < palloniTexture.length; i++) {
			palloniTexture[i] = new Texture(
					Gdx.files.internal("data/palloncini2/p"+(i+1)+".png"));
			texture.push(palloniTexture[i]);
		}
		
		// all balloons are stacked on the same spot
		palloni= new ArrayList<Image>();
		for (int i = 0; i < numElementi; i++) {
			// Every balloon starts with colour 0; initNext() gives each one its real colour.
			Image pallone = new Image(palloniTexture[0]);
			Common.centraOrigine(pallone);
			pallone.setPosition(palloniPos.x,palloniPos.y);
			stage.addActor(pallone);
			palloni.add(pallone);
		
		}
		for (int i = 0; i < bottoni.length; i++) {
			// Button images come from the shared asset manager, so these files must already be
			// loaded there.
			bottoni[i]= new Image(MyGdxGame.istanza.assets.get("data/bottoni/bottone"+(i+1)+".jpg", Texture.class));
			Common.centraOrigine(bottoni[i]);
			bottoni[i].setPosition(bottoniPos[i].x, bottoniPos[i].y);
			stage.addActor(bottoni[i]);

			final int indice=i;
			bottoni[i].addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					// The count rises for every touching pointer, so only the first finger down on
					// a button triggers a press; more fingers just raise the count until all are
					// lifted.
					libero[indice]++;
					if (!fine && libero[indice]==1){
						Common.animaBottone(bottoni[indice],manager);
						gestisci(indice);
					}
					
					// Returning true makes this listener receive touchUp, which keeps the
					// per-button count balanced.
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					libero[indice]--;
					super.touchUp(event, x, y, pointer, button);
				}
				
			});
		}
		
		inizializza();

	}
	private void inizializza() {
		fine=true;
		// The face animation loops for the whole round; initNext() then clears fine and deals the
		// colours.
		faccia.animStart("animation", true);
		faccia.setVisible(true);
		initNext();
		
	}
	
	
	private void initNext() {
		fine=false;
		contatore=0;
		disposizione= new ArrayList<Integer>();
		int lastEstratto = -1;
		// random colour sequence with no two equal neighbours
		for (int i = 0; i < numElementi; i++) {
			boolean okNum = false;
			while (!okNum) {

				// Draws 0, 1 or 2; a draw equal to the previous colour is drawn again, so 2,2 is
				// rejected and a valid start could be 2,0,2,1.
				int estratto = MathUtils.random(2);

				if (estratto != lastEstratto) {
					okNum = true;
					disposizione.add(estratto);
					lastEstratto = estratto;
				}

			}
			
		}
		// palloni and disposizione both hold numElementi entries, so each balloon takes its colour
		// at the same index.
		for (int i = 0; i < palloni.size(); i++) {
			palloni.get(i).setDrawable(new TextureRegionDrawable(new TextureRegion(palloniTexture[disposizione.get(i)])));
			
			palloni.get(i).setVisible(true);
		}
		orologio.start();

		// The particle effect and its actor are created here; gestisci() moves and restarts the
		// effect on each pop.
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/p.p"),
				Gdx.files.internal("data/particle"));
		
		particleEffectActor= new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);
		particleEffectActor.setTouchable(Touchable.disabled);
		
	}
	private void gestisci(int indice) {
		// balloons are popped from the top of the stack (last added first)
		if(disposizione.get(numElementi-contatore-1)==indice){
			Image pallone= palloni.get(numElementi-contatore-1);
			SuoniSingleton.getInstance().playPop();
			particleEffect.start();
			// Particles burst at the balloon's centre, raised by 100.
			particleEffect.setPosition(pallone.getX()+pallone.getWidth()/2,pallone.getY()+pallone.getHeight()/2+100);
			pallone.setTouchable(Touchable.disabled);
			
			pallone.setVisible(false);
			contatore++;
			// The round is won when every balloon is popped; fine then blocks further presses and
			// stops the clock.
			if(contatore==numElementi){
				Common.showMessaggioOK(stage, manager, null);
				
				for (int i=0;i<palloni.size();i++) {
					palloni.get(i).setVisible(false);
				}
				faccia.setVisible(false);
				fine=true;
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
						// When the one-shot ok animation completes, the door closes with false as
						// the last argument.
						Common.chiudiPortaInizale(Palloncini2Screen.this, stage, manager, camera,null,false);
					}
				});
				
			}
		}
		else{
			// Any wrong button ends the round at once as a loss.
			end();

		}
		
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
	 * Loss path shared by the timeout and a wrong press: it hides the balloons and face, sets
	 * fine, plays fail once, and on completion closes the door with true as the last argument.
	 */
	private void end() {
		Common.showMessaggioFail(stage, manager, null);
		for (int i=0;i<palloni.size();i++) {
			palloni.get(i).setVisible(false);
		}
		faccia.setVisible(false);
		fine=true;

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
				Common.chiudiPortaInizale(Palloncini2Screen.this, stage, manager, camera,null,true);
			}
		});
		
	}
	

	@Override
	public void dispose() {

		super.dispose();
		// Releases the spine actors and the particle effect built during the intro and setup.
		Common.dispose(animazioneInizio);
		Common.dispose(ok);
		Common.dispose(fail);
		Common.dispose(faccia);
		Common.dispose(particleEffect);
		
	}

}
