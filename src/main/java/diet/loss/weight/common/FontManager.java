/*
 * Gives out BitmapFonts through one lazily created instance. Each getter looks its font up by path
 * in the game's AssetManager on every call, so the font must already be loaded by LoadingScreen or
 * AssetManager.get throws.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import diet.loss.weight.MyGdxGame;

/**
 * The fonts LoadingScreen loads into the AssetManager.
 */
public class FontManager {

    private static FontManager instance = null;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * This is the one lookup that all five getters share.
     */
    private BitmapFont get(String nome) {
        return MyGdxGame.istanza.assets.get(nome, BitmapFont.class);
    }

    public BitmapFont getBig() {
        return get("data/font/big.fnt");
    }

    public BitmapFont getDefault() {
        return get("data/default.fnt");
    }

    public BitmapFont getPacifico() {
        return get("data/font/pacifico38.fnt");
    }

    public BitmapFont getToon100() {
        return get("data/font/toon100.fnt");
    }

    public BitmapFont getToon60() {
        return get("data/font/toon60.fnt");
    }
}
