package diet.loss.weight.common;

import static diet.loss.weight.Gioco.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.screens.MenuScreen;

/** The house ad: start() fetches and caches the command file, executeAction acts on the cache. */
public class PubTest {

	/**
	 * The served command file points its image back at this server, so a fetch of WALL also hits
	 * /wall.jpg.
	 */
	static final String IMG = "http://127.0.0.1:8765/wall.jpg";
	/**
	 * The lines are: command 1, the number compared with the run (see
	 * noWallWithoutTheImageOrOnOtherRuns), a 30-second timer, the image address and the link that
	 * is rated on a tap.
	 */
	static final String WALL = "1\n1\n30\n" + IMG + "\nrate://wall\n";
	static HttpServer server;
	/**
	 * Volatile because the server reads these on its own threads while tests change them.
	 */
	static volatile String servito;
	static volatile int stato = 200;
	/**
	 * The counters of requests per path; tests read them to prove whether a fetch happened.
	 */
	static final AtomicInteger richieste = new AtomicInteger(), immagini = new AtomicInteger();
	/**
	 * The bytes of loading.jpg are served as the wall image and also written straight into the
	 * cache by esegui.
	 */
	static byte[] jpeg;
	Pub pub;
	final AtomicInteger fini = new AtomicInteger();

	@BeforeClass
	public static void start() throws IOException {
		avvia();
		jpeg = Files.readAllBytes(Paths.get("src/main/resources/data/loading.jpg"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		// The handler reads servito and stato at request time, so a test can change the answer
		// between fetches.
		server.createContext("/pub.txt", ex -> rispondi(ex, stato, servito.getBytes(StandardCharsets.UTF_8), richieste));
		server.createContext("/wall.jpg", ex -> rispondi(ex, 200, jpeg, immagini));
		server.start();
	}

	/**
	 * The count goes up before the reply is sent, and the fixed length b.length tells the client
	 * where the body ends.
	 */
	static void rispondi(HttpExchange ex, int stato, byte[] b, AtomicInteger n) throws IOException {
		n.incrementAndGet();
		ex.sendResponseHeaders(stato, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	@AfterClass
	public static void stop() {
		// Removing the stamp afterwards means a later run starts with no date and fetches again.
		server.stop(0);
		sulThread(() -> {
			prefs().remove("data");
			prefs().flush();
		});
	}

	static Preferences prefs() {
		return Gdx.app.getPreferences("diet1");
	}

	/**
	 * Returns null when nothing is cached, which the error-answer test relies on.
	 */
	static String cache() {
		return sulThread(() -> Gdx.files.local("1.txt").exists() ? Gdx.files.local("1.txt").readString() : null);
	}

	/** start() on a new Pub; waits for the date it stamps after caching. */
	static void recupera() {
		// The old stamp is read first, so a stamp that already exists cannot satisfy the wait; the
		// fetch runs in the background and a changed stamp is the only signal that it ended.
		long prima = sulThread(() -> prefs().getLong("data", 0));
		sulThread(() -> new Pub().start());
		attendi("the fetch", 10, () -> prefs().getLong("data", 0) != prima);
	}

	@After
	public void pulisci() {
		sulThread(() -> {
			// toArray copies the actors, so removing dialogs does not disturb the iteration.
			for (Actor a : MenuScreen.getInstance().stage.getActors().toArray(Actor.class)) {
				if (a instanceof Dialog) a.remove();
			}
			// pub is null until the first esegui, and the wall's image and its close button are
			// removed together.
			if (pub != null && pub.pubImage != null) {
				pub.pubImage.remove();
				pub.closeImage.remove();
			}
			Gdx.files.local("1.txt").delete();
			Gdx.files.local("libgdx1.jpg").delete();
		});
	}

	/** On the menu, caches the lines (and the wall image) and runs a new Pub on them. */
	void esegui(String righe, boolean immagine) {
		// Cleans up first, because some tests call esegui several times and the previous round's
		// dialog, wall and files would otherwise remain.
		pulisci();
		alMenu();
		pub = new Pub();
		fini.set(0);
		registro.chiamate.clear();
		AtomicInteger avvii = new AtomicInteger();
		sulThread(() -> {
			Gdx.files.local("1.txt").writeString(righe, false);
			if (immagine) Gdx.files.local("libgdx1.jpg").writeBytes(jpeg, false);
			pub.setStage(MenuScreen.getInstance().stage);
			// The startPub count is checked once sulThread has returned, so executeAction must
			// call startPub exactly once before it returns.
			pub.executeAction(new PubInterface() {
				public void startPub() { avvii.incrementAndGet(); }
				public void finishPub() { fini.incrementAndGet(); }
			});
		});
		assertEquals(1, avvii.get());
	}

	/**
	 * True only while the wall image is attached to the menu's stage.
	 */
	boolean muro() {
		return sulThread(() -> pub.pubImage != null && pub.pubImage.getStage() == MenuScreen.getInstance().stage);
	}

	/**
	 * Depth-first search through nested groups for the first TextButton whose text matches
	 * exactly; returns null if none exists.
	 */
	static TextButton bottone(Group g, String testo) {
		for (int i = 0; i < g.getChildren().size; i++) {
			Actor a = g.getChildren().get(i);
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(testo)) return (TextButton) a;
			TextButton b = a instanceof Group ? bottone((Group) a, testo) : null;
			if (b != null) return b;
		}
		return null;
	}

	void premi(String testo) {
		Group root = sulThread(() -> MenuScreen.getInstance().stage.getRoot());
		attendi("the dialog", 5, () -> bottone(root, testo) != null);
		pausa(0.3f); // the fade-in
		// Nothing may finish before the button is pressed.
		assertEquals(0, fini.get());
		Vector2 p = sulThread(() -> {
			TextButton b = bottone(root, testo);
			// The button's centre in stage coordinates, which is what tocca takes.
			return b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2));
		});
		tocca(p.x, p.y);
		attendi("the dialog to close", 5, () -> bottone(root, testo) == null);
	}

	@Test
	public void startCachesTheCommandFileAndTheWallImage() {
		richieste.set(0);
		servito = WALL;
		sulThread(() -> {
			prefs().remove("data");
			prefs().flush();
		});
		recupera();
		assertEquals(WALL, cache());
		assertArrayEquals(jpeg, sulThread(() -> Gdx.files.local("libgdx1.jpg").readBytes()));
		// a fresh date: no fetch
		servito = "3\n1\n5\nrate://3\n";
		sulThread(Common::setDate);
		sulThread(() -> new Pub().start());
		pausa(1);
		assertEquals(1, richieste.get());
		assertEquals(WALL, cache());
	}

	@Test
	public void startFetchesAgainOnceMinutiAttesaHavePassed() {
		immagini.set(0);
		servito = "3\n1\n5\nrate://3\n";
		sulThread(() -> {
			// Stamps a date MINUTI_ATTESA + 1 minutes ago (60000 ms per minute, long arithmetic).
			// Command 3 names no image, so the image counter stays 0.
			prefs().putLong("data", System.currentTimeMillis() - (Costanti.MINUTI_ATTESA + 1) * 60000L);
			prefs().flush();
		});
		recupera();
		assertEquals(servito, cache());
		assertEquals(0, immagini.get());
	}

	@Test
	public void commands0And3EndAtOnce() {
		esegui("0\n", false);
		assertEquals(1, fini.get());
		assertTrue(registro.chiamate.isEmpty());
		esegui("3\n1\n5\nrate://3\nrate://4\n", false);
		assertEquals(1, fini.get());
		assertEquals("[rate rate://3]", registro.chiamate.toString());
	}

	@Test
	public void theWallClosesOnItsButtonAndOnItsTimer() {
		esegui(WALL, true);
		assertTrue(muro());
		tocca(344, 771);
		assertFalse(muro());
		assertEquals(1, fini.get());
		// The same wall with a 1-second timer closes by itself within the 5-second wait, finishing
		// once and rating nothing.
		esegui(WALL.replace("\n30\n", "\n1\n"), true);
		assertTrue(muro());
		attendi("the timer", 5, () -> pub.pubImage.getStage() == null);
		assertEquals(1, fini.get());
		assertTrue(registro.chiamate.isEmpty());
	}

	@Test
	public void aTapOnTheWallClosesItAndRates() {
		esegui(WALL, true);
		// A tap on the image's body, unlike the close button, also rates the wall's link.
		tocca(100, 400);
		assertFalse(muro());
		assertEquals(1, fini.get());
		assertEquals("[rate rate://wall]", registro.chiamate.toString());
	}

	@Test
	public void anErrorAnswerIsNeitherCachedNorStamped() {
		// A 404 is requested once but leaves no cache and no date. The finally block restores the
		// shared status for the other tests.
		servito = "Not found\n";
		stato = 404;
		try {
			sulThread(() -> {
				prefs().remove("data");
				prefs().flush();
			});
			richieste.set(0);
			sulThread(() -> new Pub().start());
			attendi("the answer", 10, () -> richieste.get() == 1);
			pausa(1);
			assertNull(cache());
			assertNull(sulThread(Common::getDate));
		} finally {
			stato = 200;
		}
	}

	@Test
	public void unknownCommandsAndUnreadableFilesEndAtOnce() {
		// Each case still finishes exactly once: an unknown command 7, a wall whose second line is
		// 0 (no wall even with the image), a truncated command 3, and command 3 with no dialog
		// handler. The handler is restored in the finally block.
		esegui("7\n1\n5\n", false);
		assertEquals(1, fini.get());
		esegui("1\n0\n5\nx\ny\n", true);
		assertEquals(1, fini.get());
		assertNull(pub.pubImage);
		esegui("3\n1\n", false);
		assertEquals(1, fini.get());
		MyGdxGame.commentiDialogHandler = null;
		try {
			esegui("3\n1\n5\nrate://3\n", false);
			assertEquals(1, fini.get());
		} finally {
			MyGdxGame.commentiDialogHandler = registro;
		}
	}

	@Test
	public void noWallWithoutTheImageOrOnOtherRuns() {
		esegui(WALL, false);
		assertEquals(1, fini.get());
		assertNull(pub.pubImage);
		int run = sulThread(() -> prefs().getInteger("numRun", 0));
		// replaceFirst hits the second line, which is the first "\n1\n" in WALL, and sets it to
		// the next run's number, so no wall shows.
		esegui(WALL.replaceFirst("\n1\n", "\n" + (run + 1) + "\n"), true);
		assertEquals(1, fini.get());
		assertNull(pub.pubImage);
	}

	@Test
	public void theDialogsButtons() {
		esegui("2\n1\n5\nTry#this\nrate://ok\n", false);
		premi("no Thanks");
		assertEquals(1, fini.get());
		assertTrue(registro.chiamate.isEmpty());
		esegui("2\n1\n5\nTry#this\nrate://ok\n", false);
		premi("OK Great");
		assertEquals(1, fini.get());
		assertEquals("[rate rate://ok]", registro.chiamate.toString());
	}
}
