/*
 * Pub is a singleton that downloads a remote command file, caches it locally, and later acts on
 * the cached copy. start() sends a GET to Costanti.PUB_URL only when no date is stamped yet or
 * more than Costanti.MINUTI_ATTESA minutes have passed since the last stamp. When a download
 * succeeds, the response lines go to local 1.txt, the date is stamped, and for command "1" an
 * image is saved to libgdx1.jpg first. executeAction runs at most once per instance: it reads
 * 1.txt, calls startPub on the given PubInterface, and either finishes at once or shows a rate
 * request, a modal dialog or a full-screen image. The dialog and image both need setStage to have
 * been called first.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import diet.loss.weight.MyGdxGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class Pub {

	/**
	 * Reset by each mostraWall and set by closeAll. The image click, the close button and the
	 * timer can all reach closeAll, and this flag makes only the first of them act.
	 */
	boolean closed = false;

	/**
	 * Never reset in this class, so executeAction does its work only on its first call for this
	 * instance.
	 */
	boolean executed = false;
	Image pubImage;
	Image closeImage;
	Texture texture;
	/**
	 * Holds the trimmed lines of the latest successful download; writeLocalFile reads it after the
	 * HTTP listener fills it.
	 */
	ArrayList<String> stringhe;
	PubInterface pubInterface;
	Texture closeTexture;
	/**
	 * Holds the lines read from 1.txt. Index 0 is the command, 1 the run divisor, 2 the wall
	 * timeout in seconds, and 3 and 4 are passed to the dialog or to showRate.
	 */
	ArrayList<String> stringheLette;

	private static Pub instance = null;

	/**
	 * mostaDialog and mostraWall add actors to this stage, so it must be set before executeAction
	 * runs.
	 */
	Stage stageUI;

	protected Pub() {
		closed = false;
		executed = false;

	}

	public static Pub getInstance() {
		if (instance == null) {
			instance = new Pub();
		}
		return instance;
	}

	public void setStage(Stage s) {
		stageUI = s;
	}

	/**
	 * The requests run asynchronously, so this returns before anything is downloaded or written.
	 */
	public void start() {
		try {

			boolean mostraDialogo = false;
			Date data1 = Common.getDate();
			Date data2 = new Date();

			if (data1 != null) {
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();

				calendar1.setTime(data1);
				calendar2.setTime(data2);
				// Get the represented date in milliseconds
				long milsecs1 = calendar1.getTimeInMillis();
				long milsecs2 = calendar2.getTimeInMillis();

				// Calculate difference in milliseconds
				long diff = milsecs2 - milsecs1;

				// Calculate difference in minutes
				long dminutes = diff / (60 * 1000);

				if (dminutes > Costanti.MINUTI_ATTESA) {
					mostraDialogo = true;
				}
			} else {
				mostraDialogo = true;
			}
			if (mostraDialogo) {
				Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
				httpGet.setUrl(Costanti.PUB_URL);

				Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						// An error answer is not a command file: nothing is cached or stamped.
						if (httpResponse.getStatus().getStatusCode() >= 300) {
							return;
						}
						BufferedReader br = new BufferedReader(new InputStreamReader(
								httpResponse.getResultAsStream()));
						String letto;
						// Replaced on every response, so writeLocalFile always saves the latest
						// download.
						stringhe = new ArrayList<String>();
						try {
							do {
								letto = br.readLine();

								if (letto != null) {
									// Blank lines are kept here as empty strings.
									stringhe.add(letto.trim());
								}
							} while (letto != null);

						} catch (IOException e) {
							e.printStackTrace();
							// A partial answer is neither acted on nor cached.
							return;
						}

						if (stringhe.get(0).equals("1")) {
							Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
							// Index 3 holds the URL of the image to save.
							httpGet.setUrl(stringhe.get(3));

							Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {

								public void handleHttpResponse(Net.HttpResponse httpResponse) {
									if (httpResponse.getStatus().getStatusCode() >= 300) {
										return;
									}
									// The cache and the date are written only after the image is
									// saved. If the image request fails, the previous 1.txt and
									// date stay in place, and the next start() fetches again.
									FileHandle file = Gdx.files.local("libgdx1.jpg");
									file.write(httpResponse.getResultAsStream(), false);
									writeLocalFile();
								}

								// Nothing is written or stamped on failure, so the next start()
								// retries.
								public void failed(Throwable t) {
								}

								@Override
								public void cancelled() {
								}
							});
						} else {
							writeLocalFile();
						}
					}

					public void failed(Throwable t) {
					}

					@Override
					public void cancelled() {
					}
				});

			}
		} catch (Exception e) {

		} catch (Throwable e) {
		}
	}

	/**
	 * Joins the lines with a newline after each, so ["1","3","5"] becomes "1\n3\n5\n". It
	 * overwrites 1.txt and then stamps the date that start() compares against.
	 */
	private void writeLocalFile() {
		FileHandle handle = Gdx.files.local("1.txt");

		String ris = "";

		for (int i = 0; i < stringhe.size(); i++) {
			ris = ris + stringhe.get(i) + "\n";
		}

		handle.writeString(ris, false);

		Common.setDate();
	}

	/**
	 * startPub is always called first; each path must end in finishPub or hand off to a dialog or
	 * wall that calls it later. An unknown command, or a cached file that cannot be read, ends in
	 * finishPub at once.
	 */
	public void executeAction(PubInterface pubIf) {
		if (!executed) {
			// Set before the try, so a failure is not retried on a later call.
			executed = true;
			try {
				pubInterface = pubIf;
				pubInterface.startPub();
				FileHandle handle = Gdx.files.local("1.txt");

				if (handle.exists()) {
					stringheLette = new ArrayList<String>();
					String letto = Gdx.files.local("1.txt").readString();

					// StringTokenizer drops empty tokens, so blank lines are removed and later
					// indices shift: "1\n\n5" gives ["1","5"].
					StringTokenizer st = new StringTokenizer(letto, "\n");
					while (st.hasMoreTokens()) {
						stringheLette.add(st.nextToken());
					}

					String comando = stringheLette.get(0);

					if (comando.equals("0")) {
						pubInterface.finishPub();
						return;
					}

					if (comando.equals("1")) {
						// The default of 0 means the wall shows on a run whose count was never
						// stored, because 0 divided by any nonzero divisor leaves no remainder.
						int numRun = Gdx.app
								.getPreferences("diet1")
								.getInteger("numRun", 0);
						// Shows the wall only on runs whose count is a multiple of line 1, e.g.
						// divisor 3 shows on runs 0, 3, 6. A divisor of 0 throws, and the catch
						// below calls finishPub.
						if (numRun % Integer.parseInt(stringheLette.get(1).trim()) != 0) {
							pubInterface.finishPub();

							return;
						}
						mostraWall();
					} else {
						if (comando.equals("2")) {
							mostaDialog();
						} else {
							if (comando.equals("3")) {
								forwardImmediato();

							} else {
								pubInterface.finishPub();
							}

							return;
						}
					}
				} else {
					pubInterface.finishPub();

				}
			} catch (Exception e) {
				pubInterface.finishPub();
			} catch (Throwable e) {
			}
		}

	}

	/**
	 * Uses line 3 as the showRate argument; finishPub follows, with or without a rate handler.
	 */
	public void forwardImmediato() {
		if (MyGdxGame.commentiDialogHandler != null) {
			MyGdxGame.commentiDialogHandler.showRate(stringheLette.get(3));
		}
		pubInterface.finishPub();
	}

	public void mostaDialog() {
		Skin skin = MyGdxGame.istanza.assets.get("data/uiskin.json", Skin.class);
		Dialog d = new Dialog("", skin) {
			{
				String testo = stringheLette.get(3).replace('#', '\n');
				BitmapFont f = FontManager.getInstance().getDefault();
				text(testo, new Label.LabelStyle(f, Color.RED));

				// The third argument of each button is what result() receives when that button is
				// pressed.
				button("no Thanks", "no", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"),
						skin.getDrawable("default-round"), null, f));
				button("OK Great", "ok", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"),
						skin.getDrawable("default-round"), null, f));
			}

			@Override
			protected void result(Object object) {

				// Without a rate handler, "ok" only closes the dialog and finishes.
				if (object.toString().equals("ok")) {
					// finishPub runs before showRate, so the caller's flow is already finished
					// when the rate request appears.
					pubInterface.finishPub();
					if (MyGdxGame.commentiDialogHandler != null) {
						MyGdxGame.commentiDialogHandler.showRate(stringheLette
								.get(4));
					}
				} else {
					if (object.toString().equals("no")) {
						pubInterface.finishPub();

					}
				}
			}
		};
		// Modal, so the stage's other actors get no input until a button closes the dialog.
		d.setModal(true);
		d.setMovable(false);
		d.setResizable(false);
		d.show(stageUI);
	}

	public void mostraWall() {
		if (!Gdx.files.local("libgdx1.jpg").exists()) {
			pubInterface.finishPub();

			return;
		}
		// Clears the flag left by any earlier showing so closeAll works again.
		closed = false;
		texture = new Texture(Gdx.files.local("libgdx1.jpg"));
		pubImage = new Image(texture);
		Common.centraOrigine(pubImage);
		pubImage.setPosition(0, 0);
		pubImage.setVisible(true);
		stageUI.addActor(pubImage);

		pubImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeAll();
				// closeAll already called finishPub.
				if (MyGdxGame.commentiDialogHandler != null) {
					MyGdxGame.commentiDialogHandler.showRate(stringheLette.get(4));
				}

			}

		});

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				closeAll();

			}
		}, Integer.parseInt(stringheLette.get(2).trim()));

		closeTexture = new Texture(Gdx.files.internal("data/close.png"));
		closeImage = new Image(closeTexture);
		Common.centraOrigine(closeImage);
		// Fixed stage coordinates for the close button.
		closeImage.setPosition(320, 747);
		closeImage.setVisible(true);
		stageUI.addActor(closeImage);

		closeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeAll();

			}

		});
	}

	/**
	 * Removes both images, disposes both textures and calls finishPub, and the flag ensures this
	 * happens once per showing.
	 */
	private void closeAll() {
		if (!closed) {
			closed = true;
			pubImage.remove();
			closeImage.remove();
			texture.dispose();
			closeTexture.dispose();
			pubInterface.finishPub();
		}
	}
}
