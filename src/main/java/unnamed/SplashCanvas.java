/*
 * Splash screen that composes each frame off-screen and draws it rotated onto the display. Each
 * paint fills the buffer with a tiled background or a plain fill, then adds the splash and start
 * images, the current bar frame and a version string. showNotify starts a timer task that repaints
 * and steps the eight-frame bar, and hideNotify stops it and drops most images. The newest canvas
 * is kept in a static field, so refreshAll can force a repaint from other code.
 */
package unnamed;

import com.lorvozo.mat.MATMIDlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
  /**
   * Set by each constructor, so refreshAll targets the most recently created canvas.
   */
  private static SplashCanvas instance = null;
  private Image splashImage;
  private Image bkgImage;
  private Image startImage;
  private Image[] images;
  private int frameIndex;
  private Timer timer;
  private TimerTask animator;
  private Image buffer;
  private Graphics bufferGraphics;

  public SplashCanvas()
  {
    this(16777215);
  }

  /**
   * The string argument is not used. serviceRepaints makes the pending repaint finish before the
   * call returns.
   */
  public static void refreshAll(String str) {
    if (instance != null) {
      instance.repaint();
      instance.serviceRepaints();
    }
  }

  public SplashCanvas(int bgcolor)
  {
    instance = this;
    setFullScreenMode(true);

    requestRepaint(bgcolor);
    // The three images share one try, so a failed load leaves that image and every later one in
    // the block null.
    try
    {
      this.splashImage = Image.createImage("/skin/splash.png");
      this.bkgImage = Image.createImage("/skin/bkg.png");
      this.startImage = Image.createImage("/skin/startscreen.png");
    } catch (Exception exc) {
    }
    // The timer is created only after all eight bar frames load. Any failure nulls the whole frame
    // array and leaves no timer, so the bar is neither drawn nor animated.
    try {
      this.images = new Image[8];
      for (int i = 0; i < 8; i++) {
        this.images[i] = Image.createImage(new StringBuffer().append("/skin/barFrame").append(i).append(".png").toString());
      }

      this.timer = new Timer();
    }
    catch (Exception e) {
      this.images = null;
    }
  }

  public final void paint(Graphics g) {
    // The buffer is created on the first paint at the configured screen size and reused after
    // that.
    if (this.buffer == null) {
      this.buffer = Image.createImage(HandsetConfig.screenWidth, HandsetConfig.screenHeight);
      this.bufferGraphics = this.buffer.getGraphics();
    }

    drawFrame(this.bufferGraphics);
    // transform 5 draws the buffer rotated by 90 degrees
    g.drawRegion(this.buffer, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 5, 0, 0, 0);
  }

  private void drawFrame(Graphics g) {
    if (this.bkgImage != null)
      TiledDraw.drawTiled(g, this.bkgImage, 0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
    else {
      g.setColor(16777215);
      g.fillRect(0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
    }
    // Anchor 3 is HCENTER | VCENTER. The start image sits 10 px above the splash image's centre.
    // Images that failed to load or that hideNotify dropped are left out.
    if (this.splashImage != null)
      g.drawImage(this.splashImage, HandsetConfig.screenWidth / 2, HandsetConfig.screenHeight / 2, 3);
    if (this.startImage != null)
      g.drawImage(this.startImage, HandsetConfig.screenWidth / 2, HandsetConfig.screenHeight / 2 - 10, 3);
    // frameIndex stays in the range 0 to 7 because the animator takes it modulo 8, so it always
    // indexes the eight-element array.
    if (this.images != null)
      g.drawImage(this.images[this.frameIndex], 243, 219, 3);

    g.setColor(16777215);
    if (MATMIDlet.VERSION != null) {
      Font font = Font.getFont(64, 0, 8);
      g.setFont(font);
      // Subtracting the font's baseline position from 224 puts the text baseline at y 224 with a
      // top-left anchor.
      g.drawString(new StringBuffer().append("v. ").append(MATMIDlet.VERSION).toString(), 30, 224 - font.getBaselinePosition(), 0);
    }
  }

  private void requestRepaint(int bg) {
    repaint();
  }

  public final void showNotify()
  {
    // The guard keeps a repeated showNotify from scheduling a second animator. Without the timer
    // (bar frames not loaded, or dropped by hideNotify) the bar does not move.
    if (this.animator == null && this.timer != null) {
      this.animator = new TimerTask() {
        private final SplashCanvas canvas = SplashCanvas.this;

        public final void run() {
          this.canvas.repaint();
          // Steps through 0 to 7 and then wraps to 0, since (7 + 1) % 8 is 0.
          SplashCanvas.setFrameIndex(this.canvas, (SplashCanvas.getFrameIndex(this.canvas) + 1) % 8);
        }
      };
      // The first run comes after 100 ms and then one every 200 ms, so a full cycle of eight
      // frames takes 1600 ms.
      this.timer.scheduleAtFixedRate(this.animator, 100L, 200L);
    }
  }

  /**
   * startImage is kept, so once the images are dropped the screen shows only the plain fill, the
   * start image and the version text.
   */
  public final void hideNotify()
  {
    this.bkgImage = null;
    this.splashImage = null;
    this.images = null;

    if (this.animator != null) {
      this.animator.cancel();
      this.animator = null;
    }
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }

    System.gc();
  }

  public final void keyPressed(int keycode) {
  }

  public static int setFrameIndex(SplashCanvas canvas, int index) {
    return canvas.frameIndex = index;
  }

  public static int getFrameIndex(SplashCanvas canvas) {
    return canvas.frameIndex;
  }
}
