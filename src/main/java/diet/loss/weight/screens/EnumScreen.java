/*
 * Maps a level number to the screen that runs it, returning whatever that screen class's
 * getInstance gives. Numbers 1 to 26 select the games, 0 selects the intermezzo screen, and -1 or
 * any number without a case selects the selection screen.
 */
package diet.loss.weight.screens;

public class EnumScreen {

    /**
     * The default label shares the -1 branch, so out-of-range input such as 27 or -5 falls back to
     * SelectionScreen; for example, 11 yields CoppieScreen and 13 yields EquilibrioScreen.
     */
    public static GameScreen getScreen(int numLivello) {
        // Every path, default included, assigns this before its break, so it is always set when
        // returned.
        GameScreen screen;
        switch (numLivello) {
            default:
            case -1:
                screen = SelectionScreen.getInstance();
                break;
            case 0:
                screen = IntermezzoScreen.getInstance();
                break;
            case 1:
                screen = PallonciniScreen.getInstance();
                break;
            case 2:
                screen = SvegliaScreen.getInstance();
                break;
            case 3:
                screen = AereoScreen.getInstance();
                break;
            case 4:
                screen = MatitaScreen.getInstance();
                break;
            case 5:
                screen = LavagnaScreen.getInstance();
                break;
            case 6:
                screen = SequenzaScreen.getInstance();
                break;
            case 7:
                screen = AperturaLibroScreen.getInstance();
                break;
            case 8:
                screen = CentraScreen.getInstance();
                break;
            case 9:
                screen = BucaScreen.getInstance();
                break;
            case 10:
                screen = ColpisciNascostiScreen.getInstance();
                break;
            case 11:
                // CoppieScreen.getInstance creates the screen on the first request and returns the
                // same object afterwards, so its fields carry over between visits until show()
                // resets them.
                screen = CoppieScreen.getInstance();
                break;
            case 12:
                screen = ScrollingScreen.getInstance();
                break;
            case 13:
                screen = EquilibrioScreen.getInstance();
                break;
            case 14:
                screen = FoglieCadenti2Screen.getInstance();
                break;
            case 15:
                screen = RotazioneScreen.getInstance();
                break;
            case 16:
                screen = FacciaSorridenteScreen.getInstance();
                break;
            case 17:
                screen = LattineScreen.getInstance();
                break;
            case 18:
                screen = PalestraScreen.getInstance();
                break;
            case 19:
                screen = BagnoScreen.getInstance();
                break;
            case 20:
                screen = CartelleScreen.getInstance();
                break;
            case 21:
                screen = TrisScreen.getInstance();
                break;
            case 22:
                screen = BusScreen.getInstance();
                break;
            case 23:
                screen = BubbleScreen.getInstance();
                break;
            case 24:
                screen = Palloncini2Screen.getInstance();
                break;
            case 25:
                screen = PapereScreen.getInstance();
                break;
            case 26:
                screen = FacceScreen.getInstance();
                break;
        }
        return screen;
    }

    public static int getNum(GameScreen screen) {
        return 0;
    }
}
