package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Shared helpers: the image read buffer, text and box drawing, menu filling, the play clock,
 * random numbers, the walk check, and records kept in the phone's record store, one record each.
 */
public final class Util {
  public static byte[] buffer;
  public static long startTime;
  private static Random random;

  public static void init() {
    // The 32 KB image buffer. init must run before anything reads it.
    buffer = new byte[32 * 1024];
  }

  public static void prepare() {
    // prepare must run before random or randomInt, which use this generator.
    random = new Random(System.currentTimeMillis());
  }

  /**
   * Wraps text at width and at line breaks, draws the lines from fromLine on, at most maxLines of
   * them, one lineHeight apart from y, and returns how many lines the whole text takes.
   */
  public static int drawText(String text, int width, int fromLine, int maxLines, Graphics g, int x, int y) {
    int lines = 0;
    int start = 0;
    while (start < text.length()) {
      int end = start;
      int lineWidth = 0;
      while (end < text.length() && text.charAt(end) != '\n'
              && (end == start || lineWidth + Screen.font.charWidth(text.charAt(end)) <= width)) {
        lineWidth += Screen.font.charWidth(text.charAt(end));
        end++;
      }
      // Lines outside the window are still counted, just not drawn.
      if (lines >= fromLine && lines < fromLine + maxLines)
        g.drawString(text.substring(start, end), x, y + (lines - fromLine) * Screen.lineHeight, Screen.textAnchor);
      lines++;
      // A '\n' is consumed, and a wrap leaves its character to start the next line. "a\n\nb" gives
      // 3 lines, "" gives 0, and a final '\n' adds no line.
      start = end < text.length() && text.charAt(end) == '\n' ? end + 1 : end;
    }
    return lines;
  }

  public static int stringWidth(String text) {
    return Screen.font.stringWidth(text);
  }

  /**
   * Fills the box and leaves white for the text drawn in it.
   */
  public static void drawFrame(Graphics g, int x, int y, int width, int height, int padding) {
    g.setColor(0x1C2438);
    g.fillRect(x - padding, y - padding, width + padding * 2, height + padding * 2);
    // The colour is left white for the caller's text.
    g.setColor(0xFFFFFF);
  }

  public static void drawFrameBorder(Graphics g, int x, int y, int width, int height, int padding, int inset) {
    g.setColor(0x9AACD2);
    // The -1 is there because drawRect covers width + 1 by height + 1 pixels.
    g.drawRect(x - padding + inset, y - padding + inset, width + (padding - inset) * 2 - 1, height + (padding - inset) * 2 - 1);
  }

  public static void drawHighlight(Graphics g, int x, int y, int width) {
    g.setColor(0x4E5E80);
    g.fillRect(x, y, width, Screen.lineHeight);
  }

  /**
   * Adds an Item for each name; without menu ids an item opens no list.
   */
  public static void fillItems(Vector list, String[] names, short[] menuIds, String[] tips) {
    for (int i = 0; i < names.length; i++)
      list.addElement(new Item(i, (byte) 0, names[i], tips == null ? null : tips[i],
              menuIds == null ? (short) -1 : menuIds[i], null, null));
  }

  /**
   * Play time as minutes and seconds, e.g. 125000 ms gives "02:05".
   */
  public static String formatTime(long time) {
    // Minutes are not capped: 6000000 ms gives "100:00".
    int seconds = (int) (time / 1000);
    return twoDigits(seconds / 60) + ":" + twoDigits(seconds % 60);
  }

  private static String twoDigits(int value) {
    return (value < 10 ? "0" : "") + value;
  }

  /**
   * Starts the play clock so that it reads time now.
   */
  public static void setStartTime(long time) {
    // setStartTime(60000) makes currentTimeMillis() - startTime read 60000 now.
    startTime = System.currentTimeMillis() - time;
  }

  public static int random(int max) {
    // Inclusive: random(3) gives 0 to 3, while randomInt(3) gives 0 to 2.
    return random.nextInt(max + 1);
  }

  public static int randomInt(int bound) {
    return random.nextInt(bound);
  }

  /**
   * A free sprite goes anywhere; others only onto open map cells that no actor holds.
   */
  public static boolean canStep(Sprite sprite, int x, int y) {
    // && binds before ||, so a free sprite skips both the map and the actor checks.
    return sprite.free || ArchiveManager.canvas.view.isOpen(x, y) && Sprites.actorAt(x, y) < 0;
  }

  public static boolean save(String name, byte[] data, int length) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, true);
      // Each store holds one record, id 1, which RMS gives the first record added.
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, length);
      else
        store.setRecord(1, data, 0, length);
      store.closeRecordStore();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static byte[] load(String name) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, false);
      // A missing store makes openRecordStore throw, so the result is null.
      byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
      store.closeRecordStore();
      return data;
    } catch (Exception e) {
      return null;
    }
  }

  public static String readString(String name) {
    byte[] data = load(name);
    // A missing record reads as "", decoded with the platform's default charset.
    return data == null ? "" : new String(data);
  }

  public static boolean saveInt(String name, int value) {
    // Stored as decimal text, so readString gives back "12" for 12.
    byte[] data = String.valueOf(value).getBytes();
    return save(name, data, data.length);
  }
}
