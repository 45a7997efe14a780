package diet.loss.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.mockito.stubbing.Answer;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import diet.loss.weight.common.Common;
import diet.loss.weight.screens.EnumScreen;
import diet.loss.weight.screens.GameScreen;
import diet.loss.weight.screens.IntermezzoScreen;
import diet.loss.weight.screens.MenuScreen;

/**
 * Test harness: the real MyGdxGame, LoadingScreen and assets on the headless backend with GL
 * mocked, and an input that keeps the game's input processor. Every frame advances the game by 1/30 s, at 150 frames a second, so the game runs five
 * times faster than real time. Coordinates are the 480x800 stage's.
 */
public final class Gioco {

	/**
	 * One handler for the whole run, so tests read every call the game made.
	 */
	public static final Registro registro = new Registro();
	static HeadlessApplication app;
	/**
	 * Written by the game thread's exception handler and read by the test thread.
	 */
	static volatile Throwable errore;

	/** Starts the game once per test run and waits for the menu. */
	public static synchronized void avvia() {
		// The app is built once per JVM. synchronized keeps two tests from building two.
		if (app != null) {
			return;
		}
		// Removed so the run does not start from files an earlier run left in the working
		// directory.
		new File("1.txt").delete();
		new File("libgdx1.jpg").delete();
		// GL calls returning int give 1, so created handles are non-zero. Void calls do nothing.
		GL20 gl = mock(GL20.class, (Answer<Object>) invocation ->
				invocation.getMethod().getReturnType() == int.class ? 1 : null);
		// Shaders compile and link; every other query leaves its buffer at 0.
		Answer<Void> stato = invocation -> {
			// Argument 1 is the queried parameter. Argument 2 is the buffer that receives the
			// answer.
			int pname = invocation.getArgument(1);
			((IntBuffer) invocation.getArgument(2)).put(0,
					pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		};
		doAnswer(stato).when(gl).glGetShaderiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		doAnswer(stato).when(gl).glGetProgramiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		// Set before the game starts, so loading textures and shaders finds a GL.
		Gdx.gl = Gdx.gl20 = gl;
		// A uniform or attribute missing from a shader does not throw.
		ShaderProgram.pedantic = false;

		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// With a fixed 1/30 s delta, 150 updates a second is five game seconds per real second.
		config.updatesPerSecond = 150;
		// A crash on the game thread is kept, so waiting tests fail at once with the cause instead
		// of timing out.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			errore = e;
			e.printStackTrace();
		});
		app = new HeadlessApplication(new MyGdxGame(registro), config);
		// Music that knows whether it plays, so tests can hear it.
		Gdx.app.postRunnable(() -> Gdx.audio = new MockAudio() {
			@Override
			public Music newMusic(FileHandle file) {
				return new MockMusic() {
					boolean suona;

					@Override
					public void play() {
						suona = true;
					}

					@Override
					public void pause() {
						suona = false;
					}

					@Override
					public void stop() {
						suona = false;
					}

					@Override
					public boolean isPlaying() {
						return suona;
					}
				};
			}
		});
		// A new input replaces the earlier one. A processor set before the swap is not carried
		// over.
		Gdx.app.postRunnable(() -> Gdx.input = new MockInput() {
			InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		});
		Gdx.app.postRunnable(() -> Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				// Fixed, so game time does not depend on how fast the machine runs.
				return 1 / 30f;
			}

			@Override
			public int getWidth() {
				return 480;
			}

			@Override
			public int getHeight() {
				return 800;
			}
		});
		// 60 real seconds for loading all assets.
		attendi("the menu", 60, () -> schermo() instanceof MenuScreen);
	}

	/** Runs the call on the game's thread and returns its result. */
	public static <T> T sulThread(Callable<T> call) {
		// A list lets the lambda hand back either the value or the throwable.
		final List<Object> esito = new ArrayList<Object>();
		final CountDownLatch fatto = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				esito.add(call.call());
			} catch (Throwable e) {
				esito.add(e);
			}
			fatto.countDown();
		});
		try {
			// Bounded at 20 s, so a stuck or crashed game thread fails the test instead of hanging
			// it.
			if (!fatto.await(20, TimeUnit.SECONDS)) {
				fail("the game thread did not answer" + (errore == null ? "" : ": " + errore));
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (esito.get(0) instanceof Throwable) {
			// A throwable from the call, assertion errors included, is rethrown on the test
			// thread.
			throw new AssertionError((Throwable) esito.get(0));
		}
		@SuppressWarnings("unchecked")
		T t = (T) esito.get(0);
		return t;
	}

	public static void sulThread(Runnable run) {
		sulThread(() -> {
			run.run();
			return null;
		});
	}

	/** Waits, in real seconds, until the condition holds on the game's thread. */
	public static void attendi(String cosa, float secondi, Callable<Boolean> condizione) {
		// Real time. At five times speed, one real second is about five game seconds.
		long fine = System.currentTimeMillis() + (long) (secondi * 1000);
		while (System.currentTimeMillis() < fine) {
			if (errore != null) {
				throw new AssertionError("the game crashed waiting for " + cosa, errore);
			}
			if (sulThread(condizione)) {
				return;
			}
			// 20 ms is about three frames at 150 a second.
			pausa(0.02f);
		}
		fail("timed out waiting for " + cosa);
	}

	public static void pausa(float secondi) {
		try {
			Thread.sleep((long) (secondi * 1000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static Screen schermo() {
		return MyGdxGame.istanza.getScreen();
	}

	/** A tap at stage coordinates, through the input processor as a player's would go. */
	public static void tocca(float x, float y) {
		sulThread(() -> {
			// Stage y grows upwards and screen y downwards, so stage (100, 700) is screen (100,
			// 100). The cast truncates.
			int sx = (int) x, sy = (int) (800 - y);
			// Down and up in one call, so both land in the same frame.
			Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
			Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
		});
	}

	public static void tasto(int keycode) {
		sulThread(() -> {
			Gdx.input.getInputProcessor().keyDown(keycode);
			Gdx.input.getInputProcessor().keyUp(keycode);
		});
	}

	/** Brings the menu back with BACK, unless it shows already. */
	public static void alMenu() {
		if (!(schermo() instanceof MenuScreen)) {
			tasto(Input.Keys.BACK);
			attendi("the menu", 20, () -> schermo() instanceof MenuScreen);
			// One real second for the delayed tasks of the screen left behind.
			pausa(1);
		}
	}

	/** A field of a game object that the tests cannot reach otherwise. */
	@SuppressWarnings("unchecked")
	public static <T> T campo(Object oggetto, String nome) {
		try {
			// getDeclaredField looks only at the object's own class. Fields declared in a
			// superclass such as GameScreen are not found.
			java.lang.reflect.Field campo = oggetto.getClass().getDeclaredField(nome);
			campo.setAccessible(true);
			return (T) campo.get(oggetto);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether a track of the game's music plays. */
	public static boolean suona(int traccia) {
		// get throws if the track was not loaded through the AssetManager.
		return sulThread(() -> MyGdxGame.istanza.assets.get("data/suoni/musica" + traccia + ".mp3", Music.class).isPlaying());
	}

	/** The actor's centre in stage coordinates, read on the game's thread. */
	public static float[] centro(Callable<Actor> attore) {
		return sulThread(() -> {
			Actor a = attore.call();
			return new float[] { a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2 };
		});
	}

	/** A tap on the actor's centre. */
	public static void toccaAttore(Callable<Actor> attore) {
		float[] c = centro(attore);
		tocca(c[0], c[1]);
	}

	/** Polls every frame and taps the actor's centre in the same frame the moment comes (a 6-frame window). */
	public static void toccaAlMomento(String cosa, Callable<Boolean> momento, Callable<Actor> dove) {
		// 30 real seconds.
		long limite = System.currentTimeMillis() + 30000;
		// Checking and tapping in one game-thread call means the actor cannot move in between.
		// Each poll costs about one frame.
		while (!sulThread(() -> {
			if (!momento.call()) {
				return false;
			}
			Actor a = dove.call();
			// Same stage-to-screen conversion as tocca.
			int sx = (int) (a.getX() + a.getWidth() / 2), sy = (int) (800 - (a.getY() + a.getHeight() / 2));
			Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
			Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
			return true;
		})) {
			assertTrue("timed out waiting for " + cosa, System.currentTimeMillis() < limite);
		}
	}

	/** Back to the menu as the levels' own code goes there (some have no BACK handler). */
	public static void esci(GameScreen livello) {
		// It changes the screen, so it runs on the game thread.
		sulThread(() -> Common.showMenuScreen(livello));
		attendi("the menu", 10, () -> schermo() instanceof MenuScreen);
		pausa(1);
	}

	/** Opens level n as IntermezzoScreen.showLevel does, at difficulty 0 unless given. */
	public static <T extends GameScreen> T apriLivello(int n) {
		return apriLivello(n, 0);
	}

	@SuppressWarnings("unchecked")
	public static <T extends GameScreen> T apriLivello(int n, int difficolta) {
		// setScreen calls show(), which reads the difficulty (TrisScreen picks its time from it),
		// so the difficulty is set first.
		return (T) sulThread(() -> {
			GameScreen screen = EnumScreen.getScreen(n);
			screen.init();
			screen.setDifficolta(difficolta);
			MyGdxGame.istanza.setScreen(screen);
			return screen;
		});
	}

	/** Waits for the intermission, checks how the level ended, and lets the level's delayed dispose run. */
	public static void alIntermezzo(boolean errore) {
		// 40 real seconds, about 200 game seconds.
		attendi("the intermission", 40, () -> schermo() instanceof IntermezzoScreen);
		assertEquals("errore", errore, IntermezzoScreen.getInstance().errore);
		pausa(1);
	}
}
