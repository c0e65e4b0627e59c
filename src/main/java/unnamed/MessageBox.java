package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog box: one framed, wrapped message at a time, with optional options ("是|否") shown as
 * the soft key labels. The left soft key or select answers the first option (or OK), the right
 * soft key or back the second; the answer goes to the game's pending (0 or 1).
 */
public final class MessageBox {
  private static final int PADDING = 5;
  private final GameCanvas game;
  private String text;
  private String[] options;
  private int x;
  private int y;
  private boolean centred;

  public MessageBox(GameCanvas game) {
    this.game = game;
  }

  /**
   * PlayPanel gives the hero back to the player only while this is true.
   */
  public boolean isReady() {
    return text == null;
  }

  /**
   * x -1 centres the box across the screen; y moves it from the middle; centred centres a
   * one-line text in the box.
   */
  public void show(int x, int y, String text, String options, boolean centred) {
    this.x = x;
    this.y = y;
    this.text = text;
    // For example "是|否" gives the left label 是 and the right label 否.
    this.options = options == null ? null : Script.split(options, '|');
    this.centred = centred;
  }

  public void update() {
    if (text == null)
      return;
    if (Input.isKeyDown(6))
      game.pending = 0;
    else if (Input.isKeyDown(7))
      game.pending = 1;
    else
      return;
    // Keys are cleared so the key that answered does not also reach the menu or the scene this
    // tick.
    Input.clearKeys();
    text = null;
  }

  public void paint(Graphics g) {
    if (text == null)
      return;
    int width = Screen.width - 40;
    // The line count returned here sizes the box. For example, 3 lines at 12px line height give a
    // box 44px high.
    int lines = Util.drawText(text, width - 8, 0, 0, g, 0, 0);
    int height = lines * Screen.lineHeight + 8;
    // The box is 40px narrower than the screen, so a centred box starts at x 20.
    int left = x < 0 ? (Screen.width - width) / 2 : x;
    int top = (Screen.height - height) / 2 + y;
    g.setClip(0, 0, Screen.width, Screen.height);
    Util.drawFrame(g, left, top, width, height, PADDING);
    g.setColor(0xFFFFFF);
    // Centring applies only to a text that fits on one line.
    int textX = centred && lines == 1 ? left + (width - Util.stringWidth(text)) / 2 : left + 4;
    Util.drawText(text, width - 8, 0, lines, g, textX, top + 4);
    Util.drawFrameBorder(g, left, top, width, height, PADDING, 0);
    if (options != null) {
      int labelY = Screen.height - Screen.lineHeight - 2;
      TextRenderer.drawString(g, options[0], 4, labelY, Screen.textAnchor);
      TextRenderer.drawString(g, options[1], Screen.width - 4 - Util.stringWidth(options[1]), labelY, Screen.textAnchor);
    }
  }
}
