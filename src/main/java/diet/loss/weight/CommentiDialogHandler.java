package diet.loss.weight;

/**
 * What the platform offers the game: Google Play Games sign-in, leaderboard and achievements, the
 * store's rating page and full-page ads.
 */
public interface CommentiDialogHandler {

	/**
	 * Registro, the tests' handler, answers true only after loginGPGS() has been called.
	 */
	boolean getSignedInGPGS();

	void loginGPGS();

	void getLeaderboardGPGS();

	void getAchievementsGPGS();

	void unlockAchievementGPGS(int numero);

	void submitScoreGPGS(int punteggio);

	void showRate();

	void showRate(String url);

	void showWall();

	void showFullPageAD2();
}
