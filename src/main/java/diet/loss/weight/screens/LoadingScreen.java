/*
 * Loads all shared game assets and shows a progress bar until they are ready. The constructor
 * builds the camera, batch and bar graphics, installs a new AssetManager on the game, queues every
 * texture, font, particle effect, sound and music file, and may start a Play Games sign-in.
 * Nothing is loaded there: each render call advances the queue a step and draws the bar from its
 * progress. When loading completes, render switches to the menu screen and frees this screen's own
 * resources, leaving the loaded assets in game.assets for later screens.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.Costanti;
import diet.loss.weight.common.Pub;

/**
 * Schermata loading dei dati
 * 
 */
public class LoadingScreen implements Screen {

	String packageName = Costanti.PACKAGE_NAME;
	MyGdxGame game;
	OrthographicCamera camera;
	BitmapFont font;
	SpriteBatch batch;
	/**
	 * These textures and the nine-patches built on them belong to this screen alone and are freed
	 * in dispose, not through the asset manager.
	 */
	Texture emptyT;
	Texture fullT;
	NinePatch empty;
	NinePatch full;
	Texture loadingT;
	
	public LoadingScreen(MyGdxGame pGame) {
		game = pGame;

		Pub.getInstance().start();
		
		camera = new OrthographicCamera();
		// Fixed 480x800 y-up coordinate space; the background and bar positions in render are
		// given in these units, whatever the real screen size.
		camera.setToOrtho(false, 480, 800);

		font = new BitmapFont();
		batch = new SpriteBatch();
		emptyT = new Texture(Gdx.files.internal("data/empty.png"));
		fullT = new Texture(Gdx.files.internal("data/full.png"));
		// Each bar takes the 24x24 region at the texture's top-left, with 8-pixel borders on all
		// four sides. Only the middle stretches, so a 400-wide bar keeps 8-pixel ends and a
		// 384-pixel stretched centre.
		empty = new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
		full = new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);
		loadingT = new Texture(Gdx.files.internal("data/loading.jpg"));

		// A fresh manager replaces whatever game.assets held before. Every load below only queues
		// a file; the actual loading happens step by step in render through update.
		game.assets = new AssetManager();
		// Particle effects need a registered loader that resolves internal files before the .p
		// file further down can be queued.
		ParticleEffectLoader loader = new ParticleEffectLoader(new InternalFileHandleResolver());
		game.assets.setLoader(ParticleEffect.class, loader);
		
		game.assets.load("data/uiskin.json", Skin.class);
		game.assets.load("data/default.fnt", BitmapFont.class);
		game.assets.load("data/close.png", Texture.class);
		game.assets.load("data/bg.jpg", Texture.class);
		game.assets.load("data/bottone_suoni.png", Texture.class);
		game.assets.load("data/bottone_vibrazioni.png", Texture.class);
		game.assets.load("data/play.png", Texture.class);
		game.assets.load("data/nuvola1.png", Texture.class);
		game.assets.load("data/nuvola2.png", Texture.class);
		game.assets.load("data/nuvola3.png", Texture.class);
		game.assets.load("data/nuvola4.png", Texture.class);
		game.assets.load("data/touch.png", Texture.class);
		game.assets.load("data/bottone_achivements.png", Texture.class);
		game.assets.load("data/bottone_leaderboard.png", Texture.class);
		game.assets.load("data/bottone_rate.png", Texture.class);
		game.assets.load("data/particle/t5.p", ParticleEffect.class);
		game.assets.load("data/loading.jpg", Texture.class);
		game.assets.load("data/nero.jpg", Texture.class);
		game.assets.load("data/barretta.png", Texture.class);
		game.assets.load("data/verde.png", Texture.class);
		game.assets.load("data/orologio.png", Texture.class);
		game.assets.load("data/scoppia.png", Texture.class);
		game.assets.load("data/porta.jpg", Texture.class);
		game.assets.load("data/out.png", Texture.class);
		game.assets.load("data/ready.png", Texture.class);
		game.assets.load("data/go.png", Texture.class);
		game.assets.load("data/okay.png", Texture.class);
		//font
		game.assets.load("data/font/d120.fnt", BitmapFont.class);
		game.assets.load("data/font/big.fnt", BitmapFont.class);
		game.assets.load("data/font/toon60.fnt", BitmapFont.class);
		game.assets.load("data/font/toon40.fnt", BitmapFont.class);
		game.assets.load("data/font/toon100.fnt", BitmapFont.class);
		game.assets.load("data/font/ravie45.fnt", BitmapFont.class);
		game.assets.load("data/font/pacifico38.fnt", BitmapFont.class);
		game.assets.load("data/font/pacifico32.fnt", BitmapFont.class);
		//bottoni
		game.assets.load("data/bottoni/grande1.jpg", Texture.class);
		game.assets.load("data/bottoni/grande2.jpg", Texture.class);
		game.assets.load("data/bottoni/bottone1.jpg", Texture.class);
		game.assets.load("data/bottoni/bottone2.jpg", Texture.class);
		game.assets.load("data/bottoni/bottone3.jpg", Texture.class);
		game.assets.load("data/bottoni/bottoneSingolo.jpg", Texture.class);
		game.assets.load("data/tempo.png", Texture.class);
		game.assets.load("data/punto.png", Texture.class);
		//tris
		game.assets.load("data/tris/xbottone.png", Texture.class);
		game.assets.load("data/tris/obottone.png", Texture.class);
		game.assets.load("data/tris/oviola.png", Texture.class);
		game.assets.load("data/tris/xverde.png", Texture.class);
		
		// One extension is shared by every sound and music path, so changing it renames all of
		// those files at once.
		String estensione = "mp3";
		//suoni
		game.assets.load("data/suoni/fall." + estensione, Sound.class);
		game.assets.load("data/suoni/punti." + estensione, Sound.class);
		game.assets.load("data/suoni/tap." + estensione, Sound.class);
		game.assets.load("data/suoni/wow." + estensione, Sound.class);
		game.assets.load("data/suoni/auch." + estensione, Sound.class);
		game.assets.load("data/suoni/inizio." + estensione, Sound.class);
		game.assets.load("data/suoni/pop." + estensione, Sound.class);
		game.assets.load("data/suoni/carta." + estensione, Sound.class);
		game.assets.load("data/suoni/fart1." + estensione, Sound.class);
		game.assets.load("data/suoni/fart2." + estensione, Sound.class);
		game.assets.load("data/suoni/fart3." + estensione, Sound.class);
		game.assets.load("data/suoni/ding." + estensione, Sound.class);
		game.assets.load("data/suoni/sveglia." + estensione, Sound.class);
		game.assets.load("data/suoni/cancella." + estensione, Sound.class);
		game.assets.load("data/suoni/giracarta." + estensione, Sound.class);
		game.assets.load("data/suoni/errore." + estensione, Sound.class);
		game.assets.load("data/suoni/slurp." + estensione, Sound.class);
		game.assets.load("data/suoni/applausi." + estensione, Sound.class);
		game.assets.load("data/suoni/carta2." + estensione, Sound.class);
		game.assets.load("data/suoni/lattina." + estensione, Sound.class);
		game.assets.load("data/suoni/vetro." + estensione, Sound.class);
		game.assets.load("data/suoni/grugno." + estensione, Sound.class);
		game.assets.load("data/suoni/boing." + estensione, Sound.class);
		game.assets.load("data/suoni/bus." + estensione, Sound.class);
		game.assets.load("data/suoni/doing." + estensione, Sound.class);
		game.assets.load("data/suoni/click2." + estensione, Sound.class);
		game.assets.load("data/suoni/gameover." + estensione, Sound.class);
		game.assets.load("data/suoni/faster." + estensione, Sound.class);
		game.assets.load("data/suoni/campana." + estensione, Sound.class);
		
		//musiche
		game.assets.load("data/suoni/musica0." + estensione, Music.class);
		game.assets.load("data/suoni/musica1." + estensione, Music.class);
		game.assets.load("data/suoni/musica2." + estensione, Music.class);
		game.assets.load("data/suoni/musica3." + estensione, Music.class);
		game.assets.load("data/suoni/musica4." + estensione, Music.class);
		
		// The sign-in runs only when a handler is present and reports that it is not yet signed
		// in; with a null handler, loading goes ahead without it.
		if(MyGdxGame.commentiDialogHandler != null && !MyGdxGame.commentiDialogHandler.getSignedInGPGS())
			MyGdxGame.commentiDialogHandler.loginGPGS();
	}

	@Override
	public void render(float delta) {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Wait until we are done loading
		if (game.assets.update()) {
			GameScreen screen = MenuScreen.getInstance();
			game.setScreen(screen);
			dispose();
			return;
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		batch.draw(loadingT, 0, 0);
		empty.draw(batch, 40, 225, 400, 30);
		// The filled bar is drawn over the empty one at the same spot, its width scaled by loading
		// progress from 0 to 1; at progress 0.25 it is 400 * 0.25 = 100 units wide.
		full.draw(batch, 40, 225, 400 * game.assets.getProgress(), 30);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Only the objects created in the constructor are released here. game.assets is left alone
		// because the menu and later screens still use the assets it loaded.
		Common.dispose(emptyT);
		Common.dispose(fullT);
		Common.dispose(loadingT);
		Common.dispose(batch);
		Common.dispose(font);
	}
}
