/*
 * Forwards VideoControl calls to a wrapped control and translates between two rotated coordinate
 * systems. Positions and sizes passed in have their axes exchanged, and the display width and
 * height it reports are exchanged back. The visible flag records the last state set on the wrapped
 * control.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
 * Wraps a VideoControl, swapping the display axes.
 */
public final class VideoControlWrapper implements VideoControl {
	public VideoControl wrapped;
	public boolean visible;
	
	public VideoControlWrapper(final VideoControl control) {
		this.wrapped = control;
		visible = true;
	}
	
	public final Object initDisplayMode(final int mode, final Object arg) {
		return wrapped.initDisplayMode(mode, arg);
	}

	/**
	 * The vertical position is mirrored against the screen height. Example: screen height 320,
	 * display height 100 (the wrapped width) and y 20 give top 200, which becomes the wrapped x,
	 * while the caller's x becomes the wrapped y.
	 */
	public final void setDisplayLocation(int x, final int y) {
		int displayHeight = getDisplayHeight();
		
		// Coordinates are swapped and the vertical position is mirrored
		int screenHeight = HandsetConfig.screenHeight;
		final int top = screenHeight - y - displayHeight;
		wrapped.setDisplayLocation(top, x);
	}
	
	/**
	 * The reported position is passed through without exchanging the axes.
	 */
	public final int getDisplayX() { return wrapped.getDisplayX(); }
	public final int getDisplayY() { return wrapped.getDisplayY(); }

	/**
	 * Without a wrapped control the flag is forced to false.
	 */
	public final void setVisible(final boolean visible) {
		if (wrapped != null) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.toString();
			}
	
			wrapped.setVisible(visible);
			this.visible = visible;
		} else {
			this.visible = false;
		}
	}
	
	/**
	 * Non-positive sizes are ignored, and any failure from the wrapped control is printed instead
	 * of rethrown; width and height are exchanged.
	 */
	public final void setDisplaySize(final int width, final int height) throws MediaException {
		try {
			if (height > 0 && width > 0) {
				wrapped.setDisplaySize(height, width);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public final void setDisplayFullScreen(final boolean fullScreen) throws MediaException {
		wrapped.setDisplayFullScreen(fullScreen);
	}
	
	public final int getSourceWidth() { return wrapped.getSourceWidth(); }
	public final int getSourceHeight() { return wrapped.getSourceHeight(); }

	// Width and height are swapped
	public final int getDisplayWidth() { return wrapped.getDisplayHeight(); }
	public final int getDisplayHeight() { return wrapped.getDisplayWidth(); }
	
	public final byte[] getSnapshot (final String imageType) throws MediaException {
		return wrapped.getSnapshot(imageType);
	}	
}
