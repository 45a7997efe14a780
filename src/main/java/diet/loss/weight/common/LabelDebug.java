package diet.loss.weight.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A Label that can be dragged with the first pointer, printing its position so coordinates can be
 * copied into code.
 */
public class LabelDebug extends Label {

	public LabelDebug(CharSequence text, LabelStyle style) {
		super(text, style);
		// Same drag listener as ImageDebug, so a label's position prints the same way.
		addListener(ImageDebug.trascina(this));
	}
}
