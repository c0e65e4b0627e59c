package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 自定义的精灵类
 */
public final class Sprite {
  /**
   * 图片
   */
  public Image image;
  private boolean tiled;
  private int cellWidth, cellHeight;
  private short[] cellOffsetX;
  private short[] cellOffsetY;
  /**
   * As a map actor: its cell, heading (0 up, 1 right, 2 down, 3 left, 4 waiting), the steps still
   * to go, the pixels left of the current step (phase), and its script with the cursor
   * running it (commands). PlayPanel moves it.
   */
  public short x, y;
  public byte dir, endDir, queuedDir = -1, moveSteps;
  public int phase, speed = Tables.speeds[1], turnSpeed = Tables.turnSpeeds[1];
  public boolean auto = true, free, finished, turning, settled = true, reversing, bumped;
  public Script commands;
  public String[][] script;
  private byte facing, state;
  private int walkTicks;

  /**
   * Cells are numbered row by row, left to right. A 64x32 image with 16x16 cells gives 4 columns
   * and 2 rows, so cell 5 starts at (16,16). Integer division drops any partial cell at the right
   * or bottom edge.
   */
  private void buildCellOffsets() {
    int cols = image.getWidth() / cellWidth;
    int rows = image.getHeight() / cellHeight;
    int index = 0;
    this.cellOffsetX = new short[cols * rows];
    this.cellOffsetY = new short[cols * rows];
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < cols; x++) {
        this.cellOffsetX[index] = (short) (x * cellWidth);
        this.cellOffsetY[index] = (short) (y * cellHeight);
        index++;
      }
    }
  }

  /**
   * 从文件流中创建Sprite
   *
   * @param in
   * @param length
   */
  public Sprite(DataInputStream in, int length) {
    image = readImage(in, length);
  }

  /**
   * 从文件流中创建Sprite
   *
   * @param in
   * @param length
   * @param cellWidth
   * @param cellHeight
   */
  public Sprite(DataInputStream in, int length, int cellWidth, int cellHeight) {
    tiled = true;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    image = readImage(in, length);
    buildCellOffsets();
  }

  /**
   * Splits the image into cellCount equal cells of full image height. For example, a 90-pixel-wide
   * image with cellCount 3 gives 30-pixel cells.
   */
  public Sprite(DataInputStream in, int length, int cellCount) {
    tiled = true;
    image = readImage(in, length);
    this.cellWidth = image.getWidth() / cellCount;
    this.cellHeight = image.getHeight();
    buildCellOffsets();
  }

  /**
   * Reads into the shared Util.buffer, so the image is decoded before any later read reuses
   * it. A length of 0 or less reads to the end of the stream, at most a buffer full. Any read
   * failure becomes an unchecked exception.
   */
  private static Image readImage(DataInputStream in, int length) {
    int nLen = 0;
    try {
      if (length > 0)
        in.readFully(Util.buffer, 0, nLen = length);
      else
        for (int n; (n = in.read(Util.buffer, nLen, Util.buffer.length - nLen)) > 0; )
          nLen += n;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new RuntimeException("IO错误");
    }
    return Image.createImage(Util.buffer, 0, nLen);
  }

  public final int getWidth() {
    if (tiled) {
      return cellWidth;
    } else {
      return image.getWidth();
    }
  }

  public final int getHeight() {
    if (tiled) {
      return cellHeight;
    } else {
      return image.getHeight();
    }
  }

  /**
   * 直接画出图片,未作缩放的锚点处理
   *
   * @param g
   * @param x
   * @param y
   */
  public final void drawAt(Graphics g, int x, int y) {
    // Widens the clip to the whole screen for this draw, then restores the caller's clip.
    final int cx = g.getClipX(), cy = g.getClipY();
    final int cw = g.getClipWidth(), ch = g.getClipHeight();
    g.setClip(0, 0, Screen.width, Screen.height);
    g.drawImage(image, x, y, 0);
    g.setClip(cx, cy, cw, ch);
  }

  /**
   * 在指定位置画指定帧
   *
   * @param g
   * @param frame
   * @param x
   * @param y
   */
  public final void drawCell(Graphics g, int frame, int x, int y) {
    // An untiled sprite is drawn whole for frame 0. A frame past the last cell draws nothing.
    if (frame == 0 && cellOffsetX == null) {
      drawAt(g, x, y);
      return;
    }
    if (cellOffsetX == null || frame >= cellOffsetX.length)
      return;
    final int cx = g.getClipX(), cy = g.getClipY();
    final int cw = g.getClipWidth(), ch = g.getClipHeight();
    // The clip exposes a single cell, and the image is shifted so that this cell lands at (x, y).
    g.setClip(x, y, cellWidth, cellHeight);
    try {
      g.drawImage(image, x - cellOffsetX[frame], y - cellOffsetY[frame], 0);
    } catch (Exception ex) {

    }
    g.setClip(cx, cy, cw, ch);
  }

  /**
   * 0 stands, 1 walks.
   */
  public final void setState(byte state) {
    this.state = state;
  }

  public final void turnTo(byte dir) {
    if (dir < 4)
      facing = dir;
  }

  /**
   * Turns to dir and keeps that heading when the script ends.
   */
  public final void faceTo(byte dir) {
    turnTo(dir);
    endDir = dir;
  }

  /**
   * Cells run two frames a heading, so facing right walks between cells 2 and 3; a walking actor
   * switches frame every turnSpeed paints.
   */
  public final void drawActor(Graphics g, int px, int py) {
    drawCell(g, facing * 2 + (state == 1 ? ++walkTicks / turnSpeed % 2 : 0), px, py);
  }
}
