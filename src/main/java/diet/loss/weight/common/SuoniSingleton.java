/*
 * Plays the game's sound effects and background music from the shared asset manager held by
 * MyGdxGame.istanza, gated by the sound and vibration flags read from Common. Each effect method
 * builds the path data/suoni/<name>.<estensione>, fetches that Sound from the asset manager and
 * plays it at full volume; some also vibrate the device. The music methods pick one of five
 * looping tracks, musica0 to musica4, by the static IntermezzoScreen.difficolta, so stop, pause,
 * resume and volume calls act on whichever track that value names at call time. Callers get the
 * one shared instance from getInstance, which runs init before returning it.
 */
package diet.loss.weight.common;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.screens.IntermezzoScreen;

public class SuoniSingleton {
	/**
	 * Created lazily on the first getInstance call and kept from then on.
	 */
	private static SuoniSingleton instance = null;
	/**
	 * File suffix appended to every asset path; set by init.
	 */
	String estensione;

	/**
	 * Protected, so code outside this package and its subclasses has to go through getInstance.
	 */
	protected SuoniSingleton() {
		// Exists only to defeat instantiation.
	}

	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
			// init has to run before the instance is returned, because every play method
			// concatenates estensione into the asset path.
			instance.init();
		}
		return instance;
	}

	/**
	 * Only the last assignment takes effect, so every path ends in .mp3, for example
	 * data/suoni/clock.mp3; the asset names in the manager have to use the same suffix.
	 */
	public void init() {
		estensione = "ogg";
		estensione = "mp3";

	}

	/**
	 * Sound and vibration are checked independently: with sound off but vibration on, the device
	 * still buzzes, here for 20 ms rather than the 100 ms used by the other vibrating effects.
	 */
	public void playClock() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/clock." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(20);

	}

	/**
	 * Same pattern as playClock with a 100 ms vibration; gong, corretto, splat, stella, warp,
	 * applausi, suggerimento and coin all vibrate this way.
	 */
	public void playGong() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/gong." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playCorretto() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/corretto." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playSplat() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/splat." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playStella() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/stella." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playWarp() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/warp." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playApplausi() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/applausi." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playSuggerimento() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/suggerimento."
					+ estensione, Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	public void playCoin() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/coin." + estensione,
					Sound.class).play(1);
		}
		if (Common.getVibrazioneOn())
			Gdx.input.vibrate(100);
	}

	/**
	 * From here on the effects only play sound and never vibrate, whatever the vibration setting.
	 */
	public void playJingle() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/jingle." + estensione,
					Sound.class).play(1);
		}

	}

	public void playCampana() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/campana." + estensione,
					Sound.class).play(1);
		}
	}

	public void playWow() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/wow." + estensione,
					Sound.class).play(1);
		}
	}

	public void playAuch() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/auch." + estensione,
					Sound.class).play(1);
		}
	}

	public void playPop() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/pop." + estensione,
					Sound.class).play(1);
		}
	}

	public void playCarta() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/carta." + estensione,
					Sound.class).play(1);
		}
	}

	public void playCarta2() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/carta2." + estensione,
					Sound.class).play(1);
		}
	}

	public void playFart1() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/fart1." + estensione,
					Sound.class).play(1);
		}
	}

	public void playFart2() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/fart2." + estensione,
					Sound.class).play(1);
		}
	}

	public void playFart3() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/fart3." + estensione,
					Sound.class).play(1);
		}
	}

	public void playSveglia() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/sveglia." + estensione,
					Sound.class).play(1);
		}
	}

	public void playDing() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/ding." + estensione,
					Sound.class).play(1);
		}
	}

	public void playCancella() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/cancella." + estensione,
					Sound.class).play(1);
		}
	}

	public void playGiracarta() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/giracarta." + estensione,
					Sound.class).play(1);
		}
	}

	public void playErrore() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/errore." + estensione,
					Sound.class).play(1);
		}
	}

	public void playSlurp() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/slurp." + estensione,
					Sound.class).play(1);
		}
	}

	public void playLattina() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/lattina." + estensione,
					Sound.class).play(1);
		}
	}

	public void playVetro() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/vetro." + estensione,
					Sound.class).play(1);
		}
	}

	public void playGrugno() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/grugno." + estensione,
					Sound.class).play(1);
		}
	}

	public void playBoing() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/boing." + estensione,
					Sound.class).play(1);
		}
	}

	public void playBus() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/bus." + estensione,
					Sound.class).play(1);
		}
	}

	public void playDoing() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/doing." + estensione,
					Sound.class).play(1);
		}
	}

	public void playClick2() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/click2." + estensione,
					Sound.class).play(1);
		}
	}

	public void playInizio() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/inizio." + estensione,
					Sound.class).play(1);
		}
	}

	public void playGameover() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/gameover." + estensione,
					Sound.class).play(1);
		}
	}

	public void playFaster() {
		if (Common.getSoundOn()) {
			MyGdxGame.istanza.assets.get("data/suoni/faster." + estensione,
					Sound.class).play(1);
		}
	}

	/**
	 * Starts the looping track for the current difficulty after stopping any other of the five
	 * tracks still playing, so only one sounds at a time; with sound off nothing changes, not even
	 * a track already playing.
	 */
	public void suonaMusica() {
		if (Common.getSoundOn()) {
			int difficolta = IntermezzoScreen.difficolta;
			// Example: with difficolta 2, tracks 0, 1, 3 and 4 are stopped if playing, then
			// musica2.mp3 is started; difficolta is expected to lie in 0..4 so the chosen path is
			// one of the five this loop covers.
			for (int i = 0; i < 5; i++) {
				if (i != difficolta) {
					if (MyGdxGame.istanza.assets.get("data/suoni/musica" + i
							+ "." + estensione, Music.class).isPlaying())
						MyGdxGame.istanza.assets
								.get("data/suoni/musica" + i + "." + estensione,
										Music.class).stop();
				}
			}
			// Looping is set before play so the track repeats instead of ending after one pass.
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).setLooping(true);
			
			// On any exception from play, looping is set again and play is tried exactly once
			// more; an exception from that second attempt reaches the caller.
			try {
				MyGdxGame.istanza.assets.get(
						"data/suoni/musica" + difficolta + "." + estensione,
						Music.class).play();
			} catch (Exception e) 
			{
				// riprovo una volta a suonare
				MyGdxGame.istanza.assets.get(
						"data/suoni/musica" + difficolta + "." + estensione,
						Music.class).setLooping(true);
				MyGdxGame.istanza.assets.get(
						"data/suoni/musica" + difficolta + "." + estensione,
						Music.class).play();
			}
		}
	}

	/**
	 * Stops only the track for the current difficolta; if difficolta changed since suonaMusica,
	 * the track that was started keeps playing, so call this before changing it.
	 */
	public void stopMusica() {
		int difficolta = IntermezzoScreen.difficolta;
		if (MyGdxGame.istanza.assets.get("data/suoni/musica" + difficolta + "."
				+ estensione, Music.class) != null)
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).stop();
	}

	/**
	 * Pauses rather than stops, so resumeMusica continues from the same position; it follows the
	 * same difficolta rule as stopMusica.
	 */
	public void pauseMusica() {
		int difficolta = IntermezzoScreen.difficolta;
		if (MyGdxGame.istanza.assets.get("data/suoni/musica" + difficolta + "."
				+ estensione, Music.class) != null)
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).pause();
	}

	/**
	 * Calls play only when the track is not already playing, so a second call does not restart it;
	 * the sound flag is not consulted here.
	 */
	public void resumeMusica() {
		int difficolta = IntermezzoScreen.difficolta;
		if (MyGdxGame.istanza.assets.get("data/suoni/musica" + difficolta + "."
				+ estensione, Music.class) != null &&  
			MyGdxGame.istanza.assets
				.get("data/suoni/musica" + difficolta + "." + estensione,
						Music.class).isPlaying()==false	)
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).play();
	}

	/**
	 * Sets the current track to 20% volume in one step, with no fade.
	 */
	public void musicaBassa(TweenManager tweenManager) {
		int difficolta = IntermezzoScreen.difficolta;
		if (MyGdxGame.istanza.assets.get("data/suoni/musica" + difficolta + "."
				+ estensione, Music.class) != null)
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).setVolume(0.2f);
	}

	/**
	 * Puts the current track back to full volume (1), undoing musicaBassa.
	 */
	public void musicaAlta(TweenManager tweenManager) {
		int difficolta = IntermezzoScreen.difficolta;
		if (MyGdxGame.istanza.assets.get("data/suoni/musica" + difficolta + "."
				+ estensione, Music.class) != null)
			MyGdxGame.istanza.assets.get(
					"data/suoni/musica" + difficolta + "." + estensione,
					Music.class).setVolume(1);
	}
}
