/*
 * Maps the text key of a ViewItem to a concrete Animation, and passes null as the second
 * constructor argument for the two video kinds.
 */
package unnamed;

public final class AnimationFactory {
	private AnimationFactory() {
	}
	
	public static Animation create(final ViewItem animation) {
		if (animation.text.equals("mat.move")) {
			return new PositionTween(animation);
		} else if (animation.text.equals("mat.zoom")) {
			return new FrameSprite(animation);
		} else if (animation.text.equals("mat.videomove")) {
			return new VideoPanner(animation, null);
		} else if (animation.text.equals("mat.videoresize")) {
			return new ZoomAnimation(animation, null);
		} else if (animation.text.equals("mat.collapse")) {
			return new SlideAnimation(animation);
		} else if (animation.text.equals("mat.delay")) {
			return new AnimatedImage(animation);
		} else {
			// Any key outside the six listed, including one that differs only in case, throws a
			// RuntimeException that names the key.
			throw new RuntimeException(new StringBuffer().append("Unknown animation: ").append(animation.text).toString());
		}
	}
}
