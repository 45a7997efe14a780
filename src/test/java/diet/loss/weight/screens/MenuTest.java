/*
 * Drives the main menu with taps at fixed screen points and checks what each one leads to: loading
 * ends with every asset, Play starts a run, sound and vibration flip their setting and frame,
 * leaderboard, achievements and rate reach the installed handler, and BACK returns to or leaves
 * the menu. Every test starts on the menu with sound on. Tests that change `registro` or the
 * handler reset or restore them, so later tests find the same state.
 */
package diet.loss.weight.screens;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Callable;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;

public class MenuTest {

	@BeforeClass
	public static void start() {
		avvia();
	}

	@Before
	public void menu() {
		alMenu();
		// Sound is forced on so the sound test can assert that the music plays before its first
		// tap.
		sulThread(() -> Common.setSound(true));
	}

	/**
	 * Returns the region the button shows now, so that `assertSame` can compare it by identity
	 * with the menu's frame arrays.
	 */
	private static TextureRegion frame(Image bottone) {
		return sulThread(() -> ((TextureRegionDrawable) bottone.getDrawable()).getRegion());
	}

	/** Taps a menu button, then waits for the flip to end in what the button does. */
	private static void premi(float x, float y, String cosa, Callable<Boolean> fatto) {
		// The setting changes only after the button's flip, so the test waits up to 10 for `fatto`
		// rather than checking at once.
		tocca(x, y);
		attendi(cosa, 10, fatto);
	}

	@Test
	public void loadingEndsOnTheMenuWithEveryAsset() {
		AssetManager assets = MyGdxGame.istanza.assets;
		// No queued assets means the asset manager has finished loading.
		assertEquals(0, (int) sulThread(assets::getQueuedAssets));
		for (String nome : new String[] { "data/out.png", "data/ready.png", "data/go.png", "data/okay.png" }) {
			assertTrue(nome, sulThread(() -> assets.isLoaded(nome)));
		}
		assertTrue(schermo() instanceof MenuScreen);
	}

	@Test
	public void playStartsARunWithFourLivesAndALevelOfTheRun() {
		tocca(260, 360);
		attendi("a level", 10, () -> !(schermo() instanceof MenuScreen));
		IntermezzoScreen intermezzo = IntermezzoScreen.getInstance();
		// `campo` reads the intermission's fields by name: a new run has four lives and a score of
		// zero.
		assertEquals(4, (int) campo(intermezzo, "numVite"));
		assertEquals(0, (int) campo(intermezzo, "punteggio"));
		// The screen shown must be one of the run's levels, each mapped from `sequenzaLivelli`
		// through `EnumScreen.getScreen`.
		assertTrue(sulThread(() -> Arrays.stream(intermezzo.sequenzaLivelli)
				.anyMatch(n -> EnumScreen.getScreen(n) == schermo())));
	}

	@Test
	public void soundButtonFlipsTheSettingTheFrameAndTheMusic() {
		MenuScreen menu = MenuScreen.getInstance();
		// The music checked is the track indexed by the current `difficolta`.
		int traccia = IntermezzoScreen.difficolta;
		assertTrue(suona(traccia));
		premi(432, 147, "sound off", () -> !Common.getSoundOn());
		// Frame 0 shows sound off and frame 1 shows sound on.
		assertSame(menu.suoniFrames[0], frame(menu.bottoneSuoni));
		assertFalse(suona(traccia));
		premi(432, 147, "sound on", Common::getSoundOn);
		assertSame(menu.suoniFrames[1], frame(menu.bottoneSuoni));
		assertTrue(suona(traccia));
	}

	@Test
	public void vibrationButtonFlipsTheSettingAndTheFrame() {
		MenuScreen menu = MenuScreen.getInstance();
		boolean prima = sulThread(Common::getVibrazioneOn);
		premi(432, 78, "vibration flipped", () -> Common.getVibrazioneOn() != prima);
		// Going from on to off shows frame 0, and going from off to on shows frame 1. The second
		// tap restores the setting for the tests that follow.
		assertSame(menu.vibrazioniFrames[prima ? 0 : 1], frame(menu.bottoneVibrazioni));
		premi(432, 78, "vibration back", () -> Common.getVibrazioneOn() == prima);
	}

	@Test
	public void leaderboardAchievementsAndRateReachTheHandler() {
		// Because `signedIn` starts false, the first tap at y=216 logs in. The second tap at the
		// same spot, now signed in, opens the leaderboard, which gives the exact order asserted
		// below.
		registro.signedIn = false;
		registro.chiamate.clear();
		premi(432, 216, "login", () -> registro.chiamate.contains("login"));
		premi(432, 216, "leaderboard", () -> registro.chiamate.contains("leaderboard"));
		premi(432, 292, "achievements", () -> registro.chiamate.contains("achievements"));
		premi(432, 364, "rate", () -> registro.chiamate.contains("rate"));
		assertEquals(Arrays.asList("login", "leaderboard", "achievements", "rate"), registro.chiamate);
	}

	@Test
	public void withNoHandlerTheButtonsOnlyFlip() {
		MenuScreen menu = MenuScreen.getInstance();
		registro.chiamate.clear();
		MyGdxGame.commentiDialogHandler = null;
		try {
			for (float y : new float[] { 216, 292, 364 }) {
				tocca(432, y);
			}
			// The rate button's scale turns negative during the flip and returns to 1 at its end.
			attendi("the flips", 10, () -> menu.bottoneRate.getScaleX() < 0);
			attendi("the flips' end", 10, () -> menu.bottoneRate.getScaleX() == 1);
		} finally {
			// The handler is restored even if a wait fails, so later tests still have one.
			MyGdxGame.commentiDialogHandler = registro;
		}
		assertTrue(registro.chiamate.isEmpty());
	}

	@Test
	public void backBringsTheMenuFromALevelAndFromTheIntermission() {
		TrisScreen tris = apriLivello(21);
		attendi("the level", 10, () -> schermo() == tris);
		tasto(Input.Keys.BACK);
		attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
		// This pause lets the menu transition settle before the next screen is set.
		pausa(1);
		sulThread(() -> MyGdxGame.istanza.setScreen(IntermezzoScreen.getInstance()));
		tasto(Input.Keys.BACK);
		attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
		pausa(1);
	}

	@Test
	public void backOnTheMenuShowsTheWallAndExits() {
		registro.chiamate.clear();
		// A one-element array lets the lambda record the exit.
		boolean[] uscita = { false };
		sulThread(() -> {
			Application app = Gdx.app;
			// The proxy catches `exit`, so the test run keeps going, and passes every other call
			// on to the real application.
			Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
					new Class<?>[] { Application.class }, (proxy, metodo, argomenti) -> {
						if (metodo.getName().equals("exit")) {
							return uscita[0] = true;
						}
						return metodo.invoke(app, argomenti);
					});
			try {
				// BACK is sent straight to the input processor, and `Gdx.app` is put back
				// afterwards.
				Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
			} finally {
				Gdx.app = app;
			}
		});
		assertEquals(Arrays.asList("wall"), registro.chiamate);
		assertTrue(uscita[0]);
	}
}
