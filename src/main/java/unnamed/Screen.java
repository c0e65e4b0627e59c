package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Device profile: a 240x320 screen drawn unscaled and untranslated at 20 frames a second.
 * touchEnabled and keypadEnabled are set by GameCanvas from the canvas and the app properties.
 */
public final class Screen {
  public static final int width = 240;
  public static final int height = 320;
  public static final int fullHeight = height;
  public static final int sceneWidth = width;
  public static final int sceneHeight = height;
  public static final int canvasWidth = width;
  public static final int canvasHeight = height;
  public static final int fps = 20;
  public static final int gcInterval = 10;
  public static final int frameDelay = 4;
  public static final int scale = 2;
  public static final int offsetX = 0;
  public static final int offsetY = 0;
  public static final boolean scaled = false;
  public static final boolean transformed = false;
  public static final boolean translated = false;
  public static final boolean showFrame = false;
  /** Confirm labels stand on the left, over the soft key that Input reads as game key 0. */
  public static final boolean swapSoftKeys = true;
  public static final String frameName = "frame";
  public static final int frameWidth = width;
  public static final int frameHeight = 20;
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  /** 16 lines fill the help and about pages (307 pixels), as TitleMenu draws them. */
  public static final int lineHeight = 19;
  public static final int lineSpacing = lineHeight;
  /**
   * Soft keys are one full-width glyph of the game font wide and one text line high.
   */
  public static final int charWidth = font.charWidth('\u4e2d');
  public static final int softKeyWidth = charWidth;
  public static final int softKeyHeight = lineHeight;
  public static final int textAnchor = Graphics.TOP | Graphics.LEFT;
  public static boolean touchEnabled;
  public static boolean keypadEnabled = true;

  /**
   * Pair every beginTransform with endTransform on the same Graphics. The second undoes the
   * first's translation, so with both offsets 0 the origin never moves.
   */
  public static void beginTransform(Graphics g) {
    g.translate(offsetX, offsetY);
  }

  public static void endTransform(Graphics g) {
    g.translate(-offsetX, -offsetY);
  }
}
