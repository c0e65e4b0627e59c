package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a line of text in the game's font.
 */
public final class TextRenderer {
  public static void drawString(Graphics g, String text, int x, int y, int anchor) {
    // The font is set on every call, so the text never takes the font left by earlier drawing.
    g.setFont(Screen.font);
    g.drawString(text, x, y, anchor);
  }
}
