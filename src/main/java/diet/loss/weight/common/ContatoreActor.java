/*
 * Shows a counter as a Group: the dot image sits at the origin and a text label starting at "0"
 * sits 50 units to its right. setText replaces the label text. The image is fetched from the asset
 * manager in a field initialiser, so the asset must be loaded before construction.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import diet.loss.weight.MyGdxGame;

public class ContatoreActor extends Group {

    Image puntoImage = new Image(MyGdxGame.istanza.assets.get("data/punto.png", Texture.class));
    Label contatoreLabel;
    public ContatoreActor(){
        Common.centraOrigine(puntoImage);
       addActor(puntoImage);
       contatoreLabel =  new Label("0", new Label.LabelStyle(FontManager.getInstance().getToon100(), Color.WHITE));
        contatoreLabel.setPosition(50,0);
        addActor(contatoreLabel);

    }

    public void setText(CharSequence text){
        contatoreLabel.setText(text);
    }
}
