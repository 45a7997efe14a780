package diet.loss.weight.desktop;

import com.badlogic.gdx.Gdx;

import diet.loss.weight.CommentiDialogHandler;

import java.util.TreeSet;

/**
 * STAND-IN for the platform's play services (Google Play Games sign-in, leaderboard and
 * achievements, the store's rating page, full-page ads), which a desktop does not have. It keeps
 * what a session would keep and logs every call; nothing leaves this machine.
 */
public class PlayServicesStandIn implements CommentiDialogHandler {

	boolean signedIn = false;
	int bestScore = 0;
	TreeSet<Integer> achievements = new TreeSet<Integer>();

	private void log(String messaggio) {
		Gdx.app.log("PlayServicesStandIn", messaggio);
	}

	@Override
	public boolean getSignedInGPGS() {
		return signedIn;
	}

	@Override
	public void loginGPGS() {
		// Always succeeds at once here; a Google Play Games sign-in can fail or be cancelled.
		signedIn = true;
		log("signed in");
	}

	@Override
	public void getLeaderboardGPGS() {
		log("leaderboard: best score " + bestScore);
	}

	@Override
	public void getAchievementsGPGS() {
		log("achievements unlocked: " + achievements);
	}

	@Override
	public void unlockAchievementGPGS(int numero) {
		achievements.add(numero);
		log("achievement unlocked: " + numero);
	}

	@Override
	public void submitScoreGPGS(int punteggio) {
		bestScore = Math.max(bestScore, punteggio);
		log("score submitted: " + punteggio + ", best " + bestScore);
	}

	@Override
	public void showRate() {
		log("would show the rating page");
	}

	@Override
	public void showRate(String url) {
		log("would show the rating page " + url);
	}

	@Override
	public void showWall() {
		log("would show the exit wall");
	}

	@Override
	public void showFullPageAD2() {
		log("would show a full-page ad");
	}
}
