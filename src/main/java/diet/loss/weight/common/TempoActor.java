/*
 * Groups the data/tempo.png image with a white label in the Toon60 font so both move as one actor;
 * setText changes only the label.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import diet.loss.weight.MyGdxGame;

public class TempoActor extends Group {
	Image tempoImage;
	Label tempoLabel;

	public TempoActor() {
		tempoImage = new Image(MyGdxGame.istanza.assets.get("data/tempo.png", Texture.class));
		Common.centraOrigine(tempoImage);
		addActor(tempoImage);
		
		tempoLabel = new Label("", new Label.LabelStyle(FontManager.getInstance().getToon60(), Color.WHITE));
		// The offset sums to x 30, y 60, relative to the group.
		tempoLabel.setPosition(-120 +150, 60);
		addActor(tempoLabel);
	}
	
	public void setText(CharSequence text)
	{
		tempoLabel.setText(text);
	}
}
