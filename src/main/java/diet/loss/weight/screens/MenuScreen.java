/*
 * Builds and runs the game's main menu as a scene2d stage: each show() loads textures from the
 * shared asset manager, then adds a background, a particle effect, two looping Spine animations
 * and six image buttons. Every button click plays a sound and runs a short three-step timeline on
 * the tween manager. The button's real action (open leaderboard or achievements, toggle sound or
 * vibration, rate, start play) runs only in that timeline's callback, so it happens after the
 * animation ends. render() advances the tween manager and the stage each frame, and dispose()
 * frees the Spine actors together with whatever the parent frees.
 */
package diet.loss.weight.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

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

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.ParticleEffectActor;
import diet.loss.weight.common.Pub;
import diet.loss.weight.common.PubInterface;
import diet.loss.weight.common.SpineActor;
import diet.loss.weight.common.SuoniSingleton;

public class MenuScreen extends GameScreen{

	
	private static MenuScreen istanza;
	
	/**
	 * Lazily creates the shared instance on first call. The constructor is public, so this is the
	 * shared instance rather than the only possible one.
	 */
	public static MenuScreen getInstance(){
		if(MenuScreen.istanza == null){
			MenuScreen.istanza = new MenuScreen();
		}
		return MenuScreen.istanza;	
	}

	ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;	
	Image background;
	Image bottoneContinue;
	Image bottoneSuoni;
	Image bottoneVibrazioni;
	Image bottoneRate;
	Image bottoneLeaderboard;
	Image bottoneAchivements;
	
	TextureRegion[] continueFrames;
	TextureRegion[] suoniFrames;
	TextureRegion[] vibrazioniFrames;
	
	SpineActor ragazza;
	SpineActor titoloSpine;
	
	boolean wallMostrato = false;
	Image[] nuvole = new Image[4];
	
	/*
	 * costruttore
	 */
	public MenuScreen(){
		init();	
	}

	@Override
	public void init(){
		
		//init nel padre	
		super.init();
	
	}

	@Override
	public void show() {
	
		// init runs again on each show, after the constructor's first call, so whatever the
		// parent's init sets up is redone before any actor is added.
		this.init();
		
		// background
		
		
		background = new Image(MyGdxGame.istanza.assets.get("data/bg.jpg", Texture.class));
		// Puts the image's top edge at y = 800. For example, a 1024-high background gets y = -224,
		// so its top lines up with 800 and the lower part extends below the origin.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		
		/*
		 *  qualche elemento grafico 
		 */
		
		vibrazioniFrames = TextureRegion.split(MyGdxGame.istanza.assets.get("data/bottone_vibrazioni.png",Texture.class),MyGdxGame.istanza.assets.get("data/bottone_vibrazioni.png",Texture.class).getWidth()/2,MyGdxGame.istanza.assets.get("data/bottone_vibrazioni.png",Texture.class).getHeight())[0];
		
		// Each button sheet is cut into a single row of two equal halves, and [0] takes that row.
		// A 200x100 sheet gives two 100x100 frames. Frame 1 is shown when the setting is on and
		// frame 0 when it is off.
		suoniFrames = TextureRegion.split(MyGdxGame.istanza.assets.get("data/bottone_suoni.png",Texture.class),MyGdxGame.istanza.assets.get("data/bottone_suoni.png",Texture.class).getWidth()/2,MyGdxGame.istanza.assets.get("data/bottone_suoni.png",Texture.class).getHeight())[0];
		
		bottoneContinue = new Image(MyGdxGame.istanza.assets.get("data/play.png",Texture.class));
		
		
		// The starting frame follows the stored sound flag, so the icon matches the setting when
		// the menu opens.
		if(Common.getSoundOn()){
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		} else {
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
		}
		
		
		bottoneLeaderboard = new Image(MyGdxGame.istanza.assets.get("data/bottone_leaderboard.png",Texture.class));
		Common.centraOrigine(bottoneLeaderboard);
		bottoneLeaderboard.setPosition(400, 184);
		stage.addActor(bottoneLeaderboard);
		
		
		bottoneLeaderboard.addListener(new ClickListener(){
    		public void clicked(InputEvent event, float x, float y) {
            	
            	SuoniSingleton.getInstance().playClick2();
        		// Three 0.25 s tweens run in sequence, so the callback fires about 0.75 s after
        		// the click. Each click starts its own timeline, and two quick clicks run the
        		// callback twice.
        		Timeline.createSequence()
        	    .beginSequence()
        	    	.push(Tween.to(bottoneLeaderboard, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneLeaderboard, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneLeaderboard, 3, 0.25f).target(1, 1).ease(Linear.INOUT))
        	    .end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {

						// With no handler set, the click only animates. When not signed in, this
						// click just starts login, and the leaderboard opens on a later click once
						// signed in.
						if(MyGdxGame.commentiDialogHandler != null){
							if(MyGdxGame.commentiDialogHandler.getSignedInGPGS() == false) { 
								MyGdxGame.commentiDialogHandler.loginGPGS();
							}
							else {
								MyGdxGame.commentiDialogHandler.getLeaderboardGPGS();
							}
						}
					}
				})
	        	
	        	.start(manager);
            }
        });
		
		
		bottoneAchivements = new Image(MyGdxGame.istanza.assets.get("data/bottone_achivements.png",Texture.class));
		Common.centraOrigine(bottoneAchivements);
		bottoneAchivements.setPosition(400, 260);
		stage.addActor(bottoneAchivements);		
		
		bottoneAchivements.addListener(new ClickListener(){
    		public void clicked(InputEvent event, float x, float y) {
            	
            	SuoniSingleton.getInstance().playClick2();
        		Timeline.createSequence()
        	    .beginSequence()
        	    	.push(Tween.to(bottoneAchivements, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneAchivements, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneAchivements, 3, 0.25f).target(1, 1).ease(Linear.INOUT))
        	    .end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {

						// Same flow as the leaderboard button: without a handler nothing follows
						// the animation, and if the user is not signed in the click only triggers
						// login.
						if(MyGdxGame.commentiDialogHandler != null){
							if(MyGdxGame.commentiDialogHandler.getSignedInGPGS() == false) { 
								MyGdxGame.commentiDialogHandler.loginGPGS();
							}
							else {
								MyGdxGame.commentiDialogHandler.getAchievementsGPGS();
							}
						}
					}
				})
	        	
	        	.start(manager);
            }
        });		
		
		
		Common.centraOrigine(bottoneContinue);	
		
		Common.centraOrigine(bottoneSuoni);

	    
		// particelle
		particleEffect= MyGdxGame.istanza.assets.get("data/particle/t5.p",ParticleEffect.class);
		particleEffectActor= new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		// The position is set on the effect itself, not on the actor that wraps it.
		particleEffect.setPosition(260,360);
		stage.addActor(particleEffectActor);
		// Touch is disabled so the particles never take clicks meant for the buttons beneath them.
		particleEffectActor.setTouchable(Touchable.disabled);

		
		
		bottoneSuoni.setPosition(400,115);
		bottoneSuoni.addListener(new ClickListener(){
    		public void clicked(InputEvent event, float x, float y) {
            	
            	SuoniSingleton.getInstance().playClick2();
        		Timeline.createSequence()
        	    .beginSequence()
        	    	.push(Tween.to(bottoneSuoni, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneSuoni, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneSuoni, 3, 0.25f).target(1, 1).ease(Linear.INOUT))
        	    .end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Flips the sound flag after the animation. When turning sound off, the
						// flag is cleared before the music pauses. When turning it on, the music
						// resumes before the flag is set. Either way, the icon is swapped to the
						// frame for the new state.
						if(Common.getSoundOn() ==  true){
							Common.setSound(false);
							SuoniSingleton.getInstance().pauseMusica();
							bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
							
						} else {
							SuoniSingleton.getInstance().resumeMusica();
							Common.setSound(true);
							bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
						}
						
					}
				})
	        	
	        	.start(manager);
            }
        });
		stage.addActor(bottoneSuoni);

		// Picks the starting frame from the stored vibration flag, with the same 1 = on / 0 = off
		// rule as the sound button.
		bottoneVibrazioni = new Image(new TextureRegionDrawable(vibrazioniFrames[Common.getVibrazioneOn() ? 1 : 0]));
		Common.centraOrigine(bottoneVibrazioni);
		bottoneVibrazioni.setPosition(400,46);
		bottoneVibrazioni.addListener(new ClickListener(){
    		public void clicked(InputEvent event, float x, float y) {
            	
            	SuoniSingleton.getInstance().playClick2();
        		Timeline.createSequence()
        	    .beginSequence()
        	    	.push(Tween.to(bottoneVibrazioni, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneVibrazioni, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneVibrazioni, 3, 0.25f).target(1, 1).ease(Linear.INOUT))
        	    .end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Reads the current flag, inverts it and stores it, then shows the frame
						// for the new value.
						boolean on = !Common.getVibrazioneOn();
						Common.setVibrazione(on);
						bottoneVibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[on ? 1 : 0]));
					}
				})
	        	
	        	.start(manager);
            }
        });
		stage.addActor(bottoneVibrazioni);
		
		
		bottoneRate = new Image(MyGdxGame.istanza.assets.get("data/bottone_rate.png",Texture.class));
		Common.centraOrigine(bottoneRate);
		bottoneRate.setPosition(400, 332);
		stage.addActor(bottoneRate);		
		
		
		bottoneRate.addListener(new ClickListener(){
    		public void clicked(InputEvent event, float x, float y) {
            	
            	SuoniSingleton.getInstance().playClick2();
        		Timeline.createSequence()
        	    .beginSequence()
        	    	.push(Tween.to(bottoneRate, 3, 0.25f).target(0, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneRate, 3, 0.25f).target(-1, 1).ease(Linear.INOUT))
        	    	.push(Tween.to(bottoneRate, 3, 0.25f).target(1, 1).ease(Linear.INOUT))
        	    .end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						
						// Without a handler, the rate click only plays its animation.
						if(MyGdxGame.commentiDialogHandler != null)
							MyGdxGame.commentiDialogHandler.showRate();
					}
				})
	        	
	        	.start(manager);
            }
        });
		

		// The Spine actors are made new on each show(); the previous show's ones are freed first.
		Common.dispose(ragazza);
		Common.dispose(titoloSpine);
		// The girl animation is scaled to 80%, has its origin centred and ignores touch so it
		// never blocks buttons.
		ragazza = new SpineActor("data/intermezzo/teacher/ok/skeleton.atlas","data/intermezzo/teacher/ok/skeleton.json");
		ragazza.setPosition(60, 230);
		ragazza.setScale(0.80f,0.80f);
		Common.centraOrigine(ragazza);
		ragazza.setTouchable(Touchable.disabled);
		stage.addActor(ragazza);
		ragazza.setVisible(true);
		ragazza.animStart("animation", true);		
		
		
		// titolone
		titoloSpine = new SpineActor("data/copertina/titolo/skeleton.atlas","data/copertina/titolo/skeleton.json");
		titoloSpine.setPosition(0, 660);
		Common.centraOrigine(titoloSpine);
		titoloSpine.setTouchable(Touchable.disabled);
		titoloSpine.setVisible(true);
		// The second argument true makes the Spine animation loop.
		titoloSpine.animStart("animation", true);		
		stage.addActor(titoloSpine);
		
		
		bottoneContinue.setPosition(141,260);
		Common.centraOrigine(bottoneContinue);
		stage.addActor(bottoneContinue);
		
		bottoneContinue.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				
            	SuoniSingleton.getInstance().playCampana();
		    	// A shorter 3 x 0.15 s sequence, about 0.45 s in total. Its callback then prepares
		    	// the intermezzo screen with init() before calling showLevel() on it.
		    	Timeline
		    	.createSequence()
		    	.beginSequence()
		    		.push(Tween.to(bottoneContinue, 3, 0.15f).target(0, 1).ease(Linear.INOUT))
		    		.push(Tween.to(bottoneContinue, 3, 0.15f).target(-1, 1).ease(Linear.INOUT))
		    		.push(Tween.to(bottoneContinue, 3, 0.15f).target(1, 1).ease(Linear.INOUT))
		    	.end().
		    	setCallback(new TweenCallback() {
	    
					@Override
					public void onEvent(int type, BaseTween<?> source) {

				    	IntermezzoScreen intermezzo = IntermezzoScreen.getInstance();
				    	intermezzo.init();
				    	intermezzo.showLevel();
					}
				})

		    	
		    	.start(manager);
				
				
			}
			
		});
		
    	
    	// pulsazione continua del tasto play
    	Timeline.createSequence()
    		.beginSequence()
    			
 	    		.push(Tween.to(bottoneContinue, 3, 1.75f).waypoint(1.05f, 0.95f).target(1, 1).ease(Cubic.OUT))
	    	.end().repeat(-1, 0.0f)
	    	.start(manager);
    	
    
    	// oscillazione avanti e indietro
    	Timeline.createSequence()
    		.beginSequence()
    			.push(Tween.to(bottoneSuoni, 4, 0.75f).target(-2).ease(Linear.INOUT))
	    		.push(Tween.to(bottoneSuoni, 4, 0.75f).target( 2).ease(Linear.INOUT))
	    	.end().repeatYoyo(-1, 0.0f)
	    	.start(manager);
    	
    	
    	// oscillazione avanti e indietro
    	Timeline.createSequence()
    		.beginSequence()
    			.push(Tween.to(bottoneVibrazioni, 4, 0.75f).target(-2).ease(Linear.INOUT))
	    		.push(Tween.to(bottoneVibrazioni, 4, 0.75f).target( 2).ease(Linear.INOUT))
	    	.end().repeatYoyo(-1, 0.0f)
	    	.start(manager);
    	
    	
    	// musica
    	SuoniSingleton.getInstance().suonaMusica();
    	// The tween manager is handed over, so anything it schedules is advanced by the update
    	// call in render().
    	SuoniSingleton.getInstance().musicaAlta(manager);
    	
		/*
		 *  banner
		 */
		Pub.getInstance().setStage(stage);
		// Both callbacks are empty, so the menu does nothing when the banner starts or finishes.
		Pub.getInstance().executeAction(new PubInterface(){
	 
			@Override
			public void startPub() {}
			@Override
			public void finishPub() {}
		});
	}

	@Override
	public void render(float delta) {
		
        //clear
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// Clears to opaque black before anything is drawn, so no content from the previous frame
		// shows through the stage.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

				
		//update
		if(this.manager != null)
			this.manager.update(Gdx.graphics.getDeltaTime());

		//camera
		camera.update();
		
		
		//draw
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		// The stage's delta is capped at 1/30 s, so a 0.2 s frame moves actors by only about 0.033
		// s. The tween manager above gets the uncapped delta.
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
	    // Passing false updates the viewport without re-centring the camera.
	    stage.getViewport().update(width, height, false);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {

		// The parent is disposed first, then both Spine actors are freed.
		super.dispose();
		
		Common.dispose(ragazza);
		Common.dispose(titoloSpine);
	
	}
}
