package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Schermata della lavagna: cancellare tutti i disegni prima che scada il tempo
 * 
 */
public class LavagnaScreen extends GameScreen {

	private static LavagnaScreen istanza;
	ArrayList<Image> disegni;
	Image bg;
	Image cancellino;
	SpineActor inizio;
	SpineActor fail;
	SpineActor ok;
	Orologio orologio;
	Stack<Texture> texture;
	TextureRegion[] oggettiFrames;
	private float DELTA_PAN = 20;
	boolean fine = false;
	Vector2 centroLavagna = new Vector2(120, 450);
	Vector2 deltaDisegni = new Vector2(160, 140);
	ArrayList<Integer> numeroTocchi;
	// numero che indica il numero di click necessari per far scomparire l'oggetto
	int totaleTocchi = 10;
	boolean started = false;
	int numDisegni;
	
	/**
	 * Lazily creates one shared screen; show calls init again, so each time the screen is shown
	 * its state is reset while the object is reused.
	 */
	public static LavagnaScreen getInstance(){
		if(istanza == null){
			istanza = new LavagnaScreen();
		}
		return istanza;
	}
	
	public LavagnaScreen() {
		super();
		init();
	}
	
	@Override
	public void init(){
		super.init();
		fine = false;
		started = false;
		numDisegni = 0;
		totaleTocchi = 10;
		
		texture = new Stack<Texture>();
	}

	@Override
	public void show() {
		init();
		texture.push(new Texture(Gdx.files.internal("data/lavagna/bg.jpg")));	
		bg = new Image(texture.peek());
		stage.addActor(bg);
		
		//imposto la difficolta
		switch (difficolta) {
			case 0: numDisegni = 6;	break;
			case 1: numDisegni = 8;	break;
			case 2: numDisegni = 12; break;
			case 3: numDisegni = 18; break;
			default: numDisegni = 20; break;
		}
		
		//crea e imposta l'orologio
		orologio = new Orologio(stage, manager, new FinishInterface() {
			@Override
			public void finish() {	
				fine = true;
				Common.showMessaggioFail(stage, manager, null);	
				//nascondi tutti i disegni potrebbero sovrapporsi al fail
				for(int i=0; i<disegni.size(); i++){
					disegni.get(i).setVisible(false);
				}
				//mostra l'animazione del fallimento e nascondi il cancellino
				fail.setVisible(true);
				cancellino.setVisible(false);	
				fail.animStart("animation", false);
				fail.addListener(new AnimationState.AnimationStateAdapter() {					
					@Override
					public void start(AnimationState.TrackEntry entry) {}					
					@Override
					public void event(AnimationState.TrackEntry entry, Event event) {}					
					@Override
					public void end(AnimationState.TrackEntry entry) {}					
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						Common.chiudiPortaInizale(LavagnaScreen.this, stage, manager, camera, null, true);
					}
				});
			}
		});
		
		inizio = new SpineActor("data/lavagna/inizio/skeleton.atlas", "data/lavagna/inizio/skeleton.json");
		inizio.setPosition(205, 185);
		inizio.setTouchable(Touchable.disabled);
		inizio.setSize(100, 100);
		Common.centraOrigine(inizio);
		inizio.setVisible(false);
		stage.addActor(inizio);
		
		fail = new SpineActor("data/lavagna/fail/skeleton.atlas", "data/lavagna/fail/skeleton.json");
		fail.setPosition(240, 185);
		fail.setTouchable(Touchable.disabled);
		fail.setSize(100, 100);
		Common.centraOrigine(fail);
		fail.setVisible(false);
		stage.addActor(fail);
		
		ok = new SpineActor("data/lavagna/ok/skeleton.atlas", "data/lavagna/ok/skeleton.json");
		ok.setPosition(240, 185);
		ok.setTouchable(Touchable.disabled);
		ok.setSize(100, 100);
		Common.centraOrigine(ok);
		ok.setVisible(false);
		stage.addActor(ok);
		
		//mostro l'animazione iniziale
		animazioneIniziale();	
	}
	
	private void setup(){
		Texture oggettiTexture = new Texture(Gdx.files.internal("data/lavagna/oggetto.png")); 
		texture.push(oggettiTexture);
		// Splits the sheet into ten equal-width frames on one row and keeps only that row; a
		// 1000-pixel-wide sheet gives ten 100-pixel frames. The sheet must hold exactly ten
		// side-by-side drawings or frames will be cut off or blended.
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 10, oggettiTexture.getHeight())[0];
		
		disegni = new ArrayList<Image>();
		numeroTocchi = new ArrayList<Integer>();
		//crea gli oggetti nella lavagna
		for(int i=0; i<numDisegni; i++){
			Image disegno = new Image(new TextureRegionDrawable(oggettiFrames[MathUtils.random(oggettiFrames.length - 1)]));
			Common.centraOrigine(disegno);
			// Drawings land within ±160 horizontally and ±140 vertically of (120, 450), so x
			// ranges over 120-280 where the lower bound goes negative and y over 310-590; they may
			// overlap each other.
			float x = centroLavagna.x + MathUtils.random(-deltaDisegni.x, deltaDisegni.x);
			float y = centroLavagna.y + MathUtils.random(-deltaDisegni.y, deltaDisegni.y);
			disegno.setPosition(x, y);
			disegno.setScale(0.7f);
			Common.setOpacity(disegno, 1);
			// Each drawing gets a counter at the same index, so disegni and numeroTocchi must
			// stay the same length and order; the pan handler and checkFinito index both by i.
			numeroTocchi.add(0);
			stage.addActor(disegno);
			disegni.add(disegno);
		}
		//listener per cancellare
		stage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {	
				//mostro il cancellino
				if(!fine)
					cancellino.setVisible(true);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {	
				//nascondo il cancellino
				if(!fine)
					cancellino.setVisible(false);
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(!fine){
					float x1 = event.getStageX() - cancellino.getWidth() / 2;
					float y1 = event.getStageY() - cancellino.getHeight() / 2;
					cancellino.setPosition(x1, y1);
				}
				super.touchDragged(event, x, y, pointer);
			}
		});
		
		//listener per il pan che cancella
		stage.addListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				if(!fine){
					//fai qualcosa solo si detecta un pan abbastanza in fretta da cuoprire i pallini
					if(Math.abs(deltaX) > DELTA_PAN || Math.abs(deltaY) > DELTA_PAN){
						for(int i=0; i<disegni.size(); i++){
							if(Common.collisione(disegni.get(i), x, y)){
								//incrementa il numero di tocchi
								numeroTocchi.set(i, numeroTocchi.get(i)+1);
								//imposta l'opacita del disegno
								Common.setOpacity(disegni.get(i), 1 - ((float)numeroTocchi.get(i)/totaleTocchi));
								//se hai clickato tutti i pallini rispetto a quelli necessari a farlo scomparire, fallo scomparire
								if(numeroTocchi.get(i) == totaleTocchi){
									SuoniSingleton.getInstance().playCancella();
									disegni.get(i).setVisible(false);
									disegni.get(i).setTouchable(Touchable.disabled);
									//controlla se hai finito il gioco
									checkFinito();
								}								
							}
						}
					}
					// The gesture listener's own pan is only passed on while the game is running;
					// after fine is set, pans are dropped entirely.
					super.pan(event, x, y, deltaX, deltaY);
				}
			}
		});
		Common.showAzioneLabel("Erase!", stage, manager);
		
		//inserisci il cancellino
		texture.push(new Texture(Gdx.files.internal("data/lavagna/cancellino.png")));
		// cancellino is created only here, after the start animation ends; the click listener and
		// the clock's fail callback both touch it, so neither may run before setup.
		cancellino = new Image(texture.peek());
		Common.centraOrigine(cancellino);
		cancellino.setScale(0.6f);
		stage.addActor(cancellino);
		// Parks the eraser off the 480x800 view until the first touch moves it under the finger.
		cancellino.setPosition(1000, 1000);		
	}
	
	private void animazioneIniziale(){
		Common.apriPortaInizale(stage, manager, new FinishInterface() {
			@Override
			public void finish() {
				inizio.setVisible(true);
				inizio.animStart("inizio", false);
				inizio.addListener(new AnimationState.AnimationStateAdapter() {
					
					@Override
					public void start(AnimationState.TrackEntry entry) {}
					
					@Override
					public void event(AnimationState.TrackEntry entry, Event event) {}
					
					@Override
					public void end(AnimationState.TrackEntry entry) {}
					
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						inizio.setVisible(false);
						//start orologio
						orologio.start();
						setup();						
					}
				});
			}
		});
		// Set as soon as the door animation is requested, not when play begins; the drawings and
		// eraser do not exist yet at this point.
		started = true;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(255, 255, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
		// The clock only advances while the round is open, so it cannot fire finish after a win or
		// a second time after a loss.
		if(!fine)
			orologio.act(delta);
		
		if(manager != null)
			manager.update(Gdx.graphics.getDeltaTime());
		
		camera.update();
		// Caps the stage step at 1/30 s so a long frame, for example after resume, does not jump
		// animations forward.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	private void checkFinito(){
		//controlla se hai cancellato tutto
		boolean finito = true;
		// The round is over only when every drawing has reached the required number of hits; with
		// numDisegni at 0 this would report a win at once.
		for(int i=0; i<disegni.size(); i++)
			if(numeroTocchi.get(i) < totaleTocchi)
				finito = false;
		if(finito){
			Common.showMessaggioOK(stage, manager, null);
			fine = true;
			ok.setVisible(true);
			cancellino.setVisible(false);	
			ok.animStart("ok", false);
			ok.addListener(new AnimationState.AnimationStateAdapter() {				
				@Override
				public void start(AnimationState.TrackEntry entry) {}				
				@Override
				public void event(AnimationState.TrackEntry entry, Event event) {}				
				@Override
				public void end(AnimationState.TrackEntry entry) {}				
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					Common.chiudiPortaInizale(LavagnaScreen.this, stage, manager, camera, new FinishInterface() {						
						@Override
						public void finish() {
						}
					}, false);
				}
			});
		}
	}
	@Override
	public void dispose() {
		super.dispose();	
		// Textures are kept on a stack so every texture pushed in show and setup is freed here,
		// in reverse order of creation.
		while(!texture.isEmpty()){
			Common.dispose(texture.pop());
		}
		Common.dispose(inizio);
		Common.dispose(stage);
		Common.dispose(ok);
		Common.dispose(fail);
	}
}
