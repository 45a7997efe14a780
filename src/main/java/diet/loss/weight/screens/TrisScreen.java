/*
 * Runs one tic-tac-toe round. show() builds the background and a countdown clock, and a higher
 * difficulty makes the clock shorter. After the opening door and a "Who wins?" label, setup()
 * draws a random board and two answer buttons and starts the clock. A correct tap plays a sound,
 * shows OK and closes the door. A wrong tap or the clock running out shows FAIL and closes it. The
 * fine flag, reset by init(), lets only the first outcome through and stops the clock.
 */
package diet.loss.weight.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import diet.loss.weight.MyGdxGame;
import diet.loss.weight.common.Common;
import diet.loss.weight.common.FinishInterface;
import diet.loss.weight.common.Orologio;
import diet.loss.weight.common.SuoniSingleton;

/**
 * Tic-tac-toe board where exactly one side has three in a row; the player taps that side's button.
 */
public class TrisScreen extends GameScreen {
    private static TrisScreen istanza;

    // the eight lines of the board (cell = row * 3 + column)
    static final int[][] LINEE = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
    static final int VUOTA = 0, X = 1, O = 2;

    /**
     * Each cell holds VUOTA, X or O, and generaGriglia refills the whole array for each round.
     */
    int[] griglia = new int[9];
    /**
     * This is true when X has a line and O has none, and false in the opposite case.
     */
    boolean vinceX;
    boolean fine = false;
    Orologio orologio;
    Image bg;
    Image bottoneX;

    public TrisScreen() {
        init();
    }

    public static TrisScreen getInstance() {
        if (istanza == null) {
            istanza = new TrisScreen();
        }
        return istanza;
    }

    @Override
    public void init() {
        super.init();
        fine = false;
    }

    @Override
    public void show() {
        init();
        bg = new Image(MyGdxGame.istanza.assets.get("data/bg.jpg", Texture.class));
        bg.setSize(480, 800);
        stage.addActor(bg);

        float tempo;
        // Difficulty 0 gives 10 seconds and each step takes one second off. 4, anything higher and
        // any negative value all give 6.
        switch (difficolta) {
            case 0:
                tempo = 10;
                break;
            case 1:
                tempo = 9;
                break;
            case 2:
                tempo = 8;
                break;
            case 3:
                tempo = 7;
                break;
            default:
                tempo = 6;
                break;
        }
        // The clock stays hidden and does not count until setup() calls start(), so the door and
        // the label do not use up the player's time.
        orologio = new Orologio(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                fallito();
            }
        }, tempo);

        Common.apriPortaInizale(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                Common.showAzioneLabel("Who wins?", stage, manager, new FinishInterface() {
                    @Override
                    public void finish() {
                        setup();
                    }
                });
            }
        });
    }

    /**
     * Fills the board at random until exactly one side has a line; vinceX tells which.
     */
    void generaGriglia() {
        boolean lineaX, lineaO;
        // MathUtils.random(2) is inclusive, so each cell is 0, 1 or 2 with equal chance. A board
        // with no line, or with lines for both sides, is thrown away and drawn again.
        do {
            for (int i = 0; i < griglia.length; i++) {
                griglia[i] = MathUtils.random(2);
            }
            lineaX = haLinea(X);
            lineaO = haLinea(O);
        } while (lineaX == lineaO);
        // Here lineaX differs from lineaO, so lineaX alone tells which side wins.
        vinceX = lineaX;
    }

    boolean haLinea(int segno) {
        for (int[] linea : LINEE) {
            if (griglia[linea[0]] == segno && griglia[linea[1]] == segno && griglia[linea[2]] == segno) {
                return true;
            }
        }
        return false;
    }

    private void setup() {
        generaGriglia();
        // 3x3 board of 120x120 cells, centred horizontally above the buttons
        for (int i = 0; i < griglia.length; i++) {
            if (griglia[i] == VUOTA) {
                continue;
            }
            String nome = griglia[i] == X ? "data/tris/xverde.png" : "data/tris/oviola.png";
            Image segno = new Image(MyGdxGame.istanza.assets.get(nome, Texture.class));
            segno.setSize(120, 120);
            // Row 0 is at the top. For example, the middle cell i = 4 lands at x = 60 + 120 = 180
            // and y = 560 - 120 = 440, and row 2 sits at y = 320.
            segno.setPosition(60 + (i % 3) * 120, 560 - (i / 3) * 120);
            // Marks ignore touches, so only the two buttons answer.
            segno.setTouchable(Touchable.disabled);
            stage.addActor(segno);
        }

        bottoneX = bottone("data/tris/xbottone.png", 60, true);
        bottone("data/tris/obottone.png", 260, false);

        orologio.start();
    }

    // an answer button at the bottom, for X or for O
    private Image bottone(String nome, float x, final boolean sceltaX) {
        Image bottone = new Image(MyGdxGame.istanza.assets.get(nome, Texture.class));
        bottone.setPosition(x, 60);
        bottone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                risposta(sceltaX);
            }
        });
        stage.addActor(bottone);
        return bottone;
    }

    void risposta(boolean sceltaX) {
        // Any tap after the round is decided, by a win, a loss or a timeout, is ignored.
        if (fine) {
            return;
        }
        // A wrong button ends the round at once through fallito(), which sets fine.
        if (sceltaX != vinceX) {
            fallito();
            return;
        }
        fine = true;
        SuoniSingleton.getInstance().playDing();
        Common.showMessaggioOK(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                // This call differs from fallito()'s call only in its last flag, which is false
                // here and true there.
                Common.chiudiPortaInizale(TrisScreen.this, stage, manager, camera, null, false);
            }
        });
    }

    // wrong button or timeout
    private void fallito() {
        // fallito() does not check fine itself. Setting fine here stops the clock in render() and
        // makes risposta() ignore any later tap.
        fine = true;
        Common.showMessaggioFail(stage, manager, new FinishInterface() {
            @Override
            public void finish() {
                Common.chiudiPortaInizale(TrisScreen.this, stage, manager, camera, null, true);
            }
        });
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(255, 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Once the round is decided the clock no longer advances, so a late timeout cannot follow
        // a win.
        if (!fine) {
            orologio.act(delta);
        }
        if (manager != null) {
            manager.update(Gdx.graphics.getDeltaTime());
        }
        camera.update();
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void dispose() {
        // textures belong to the AssetManager
        super.dispose();
    }
}
