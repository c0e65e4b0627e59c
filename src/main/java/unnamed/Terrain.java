package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The map: rows of walls ('#'), floor ('.') and stop cells ('*'). state is the frame the stop cells
 * show; it flips with each step the player ends away from one (GameCanvas.refresh).
 */
public final class Terrain {
  private static final int[] COLOURS = {0x6B8E4E, 0x3A3A3A, 0xC8B440, 0xF0E080};
  public int state;
  private int columns;
  private int rows;
  private byte[] cells = new byte[0];

  /**
   * Reads the rows up to the first blank line and returns the index of the line after it.
   */
  public int load(String[] lines) {
    rows = 0;
    // The rows stop at the first empty line or at the end of lines.
    while (rows < lines.length && lines[rows].length() > 0)
      rows++;
    // Every row is read at the first row's width. Shorter rows throw, longer ones are cut off, and
    // empty lines throw.
    columns = lines[0].length();
    cells = new byte[rows * columns];
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < columns; x++) {
        char c = lines[y].charAt(x);
        // Any character other than '#' and '*' is floor.
        cells[y * columns + x] = (byte) (c == '#' ? 1 : c == '*' ? 2 : 0);
      }
    }
    return rows + 1;
  }

  public boolean isOpen(int x, int y) {
    // Cells outside the map count as closed.
    return x >= 0 && y >= 0 && x < columns && y < rows && cells[y * columns + x] != 1;
  }

  public boolean isStop(int x, int y) {
    return isOpen(x, y) && cells[y * columns + x] == 2;
  }

  /**
   * Draws the cells that fit in width x height: tile cells 0 floor, 1 wall, 2 and 3 the stop
   * cell's two frames, or plain colours without tiles.
   */
  public void render(Graphics g, int width, int height, int cell, Sprite tiles, int state) {
    g.setClip(0, 0, width, height);
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    // Cells past width or height are not drawn, and the map does not scroll.
    for (int y = 0; y < rows && y * cell < height; y++) {
      for (int x = 0; x < columns && x * cell < width; x++) {
        int code = cells[y * columns + x];
        if (code == 2)
          code += state;
        if (tiles != null) {
          tiles.drawCell(g, code, x * cell, y * cell);
        } else {
          g.setColor(COLOURS[code]);
          g.fillRect(x * cell, y * cell, cell, cell);
        }
      }
    }
  }
}
