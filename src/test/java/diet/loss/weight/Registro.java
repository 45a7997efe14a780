/*
 * Takes the place of the platform's play services in the tests. Gioco passes it to MyGdxGame, and
 * a test reads chiamate to see which calls the game made and in what order, for example "score
 * 120". signedIn starts false, and within this class only loginGPGS sets it to true.
 */
package diet.loss.weight;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A CommentiDialogHandler of the tests' own: it records every call by name.
 */
public class Registro implements CommentiDialogHandler {

	/**
	 * This is a copy-on-write list because the game thread appends to it while the test thread
	 * reads it.
	 */
	public final List<String> chiamate = new CopyOnWriteArrayList<String>();
	public boolean signedIn = false;

	@Override
	public boolean getSignedInGPGS() {
		return signedIn;
	}

	@Override
	public void loginGPGS() {
		chiamate.add("login");
		// Later sign-in checks therefore report true without any real login.
		signedIn = true;
	}

	@Override
	public void getLeaderboardGPGS() {
		chiamate.add("leaderboard");
	}

	@Override
	public void getAchievementsGPGS() {
		chiamate.add("achievements");
	}

	@Override
	public void unlockAchievementGPGS(int numero) {
		chiamate.add("unlock " + numero);
	}

	@Override
	public void submitScoreGPGS(int punteggio) {
		chiamate.add("score " + punteggio);
	}

	@Override
	public void showRate() {
		chiamate.add("rate");
	}

	@Override
	public void showRate(String url) {
		chiamate.add("rate " + url);
	}

	@Override
	public void showWall() {
		chiamate.add("wall");
	}

	@Override
	public void showFullPageAD2() {
		chiamate.add("ad");
	}
}
