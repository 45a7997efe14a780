/*
 * SpineActor is a scene2d actor that plays a Spine skeleton animation. It loads the atlas and
 * skeleton JSON from internal files and drives the skeleton through an AnimationState. Each act
 * copies the actor's position into the skeleton and its rotation and scale into the bone named
 * "root", then advances and applies the animation. draw renders with premultiplied-alpha blending
 * and needs the stage batch to be a PolygonSpriteBatch.
 */
package diet.loss.weight.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineActor extends Actor implements Disposable {

	String atlasName;
	String jsonName;
	private SkeletonRenderer skeletonRenderer;
	private Skeleton skeleton;
	Bone root;
	String animation;
	private AnimationState animationState;
	TextureAtlas atlas;

	public SpineActor(String atlasName, String jsonName) {

		setAnimation(atlasName, jsonName);

	}

	public void setAnimation(String atlasName, String jsonName) {

		this.atlasName = atlasName;
		this.jsonName = jsonName;

		// The fixed 200 by 50 size does not follow the skeleton's bounds; SpineActorDebug uses it
		// to center the actor under the pointer.
		setWidth(200);
		setHeight(50);

		loadAnimation();
	}

	private void loadAnimation() {
		atlas = new TextureAtlas(Gdx.files.internal(atlasName));

		// Load the skeleton JSON file created with the Spine animation editor.
		SkeletonJson json = new SkeletonJson(atlas);

		SkeletonData data = json.readSkeletonData(Gdx.files.internal(jsonName));

		AnimationStateData stateData = new AnimationStateData(data);

		animationState = new AnimationState(stateData);

		skeleton = new Skeleton(data);
		skeleton.setToSetupPose();
		skeleton.updateWorldTransform();
		skeletonRenderer = new SkeletonRenderer();
		// Premultiplied alpha matches the GL_ONE source blend that draw sets.
		skeletonRenderer.setPremultipliedAlpha(true);
		// act writes to this bone every frame, so the skeleton must contain a bone named "root".
		root = skeleton.findBone("root");
	}

	public void animStart(String animation, boolean loop) {
		animationState.setAnimation(0, animation, loop);
	}
	
	public void animStart(int trackIndex,String animation, boolean loop) {
		animationState.setAnimation(trackIndex, animation, loop);
	}
	

	public void addAnim(String animation, boolean loop) {
		// Queues the animation on track 0 with delay 0, so it starts after the current entry.
		animationState.addAnimation(0, animation, loop, 0);
	}

	/**
	 * Its parameter type differs from Actor.addListener(EventListener), so this overload registers
	 * with the animation state, not with scene2d input.
	 */
	public void addListener(AnimationState.AnimationStateListener t) {
		animationState.addListener(t);
	}

	public void draw(Batch batch, float parentAlpha) {

		// The parent's alpha fades the skeleton as a whole.
		skeleton.getColor().a = parentAlpha;
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// The cast throws ClassCastException unless the stage batch is a PolygonSpriteBatch.
		skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
		// Restores standard alpha blending so actors drawn afterwards are not affected.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		super.draw(batch, parentAlpha);

	}

	public void act(float delta) {

		 skeleton.setX(getX());
		 skeleton.setY(getY());
		root.setRotation(getRotation());
		root.setScaleX(getScaleX());
		root.setScaleY(getScaleY());

		// The animation is applied after the actor's transform is copied, and world transforms are
		// updated last so draw sees the final bone positions.
		animationState.update(delta);
		animationState.apply(skeleton);
		skeleton.updateWorldTransform();
		super.act(delta);

	}

	/**
	 * Disposes only the atlas textures.
	 */
	public void dispose() {
		if (atlas != null) {
			atlas.dispose();
		}
	}
}
