package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Input: turns key codes and taps into game keys. Game keys are 0 left soft, 1 right soft, 2 up,
 * 3 down, 4 left, 5 right, 6 select or '5', 7 back, 9 '#'; the left soft key also counts as 6 and
 * the right soft key as 7. A key is down while held, and a tap shorter than a frame stays down
 * until it is read once. On a touch screen the lower-left and lower-right areas are the soft keys.
 */
public final class Input {
  /**
   * Bit k is set while game key k is held.
   */
  private static int held;
  /**
   * Bit k is set from a press until it is read, so a tap shorter than a frame is still seen.
   */
  private static int unread;
  private static byte lastKey = -1;
  private static int lastBits;
  private static int pointerCode;

  private static int keyOf(int keyCode) {
    switch (keyCode) {
      case -6: return 0;
      case -7: return 1;
      case -1: return 2;
      case -2: return 3;
      case -3: return 4;
      case -4: return 5;
      case -5:
      case '5': return 6;
      case -8: return 7;
      case '#': return 9;
      default: return -1;
    }
  }

  public static void onKey(boolean pressed, int keyCode) {
    int key = keyOf(keyCode);
    if (key < 0)
      return;
    // The left soft key sets bits 0 and 6 (0x41); the right soft key sets bits 1 and 7 (0x82).
    int bits = 1 << key | (key == 0 ? 1 << 6 : key == 1 ? 1 << 7 : 0);
    if (pressed) {
      held |= bits;
      unread |= bits;
      lastKey = (byte) key;
      lastBits = bits;
    } else {
      held &= ~bits;
    }
  }

  public static void onPointer(int x, int y, boolean pressed) {
    if (pressed)
      pointerCode = y < Screen.height - 61 ? 0 : x < Screen.width / 2 ? -6 : -7;
    if (pointerCode != 0)
      onKey(pressed, pointerCode);
  }

  /**
   * The last pressed game key while it is down, else -1.
   */
  public static byte pollKey() {
    if (lastKey >= 0 && ((held | unread) & 1 << lastKey) == 0)
      lastKey = -1;
    // A tap is returned only once; a held key is still returned because it stays in held.
    unread &= ~lastBits;
    return lastKey;
  }

  public static void clearKey() {
    // Unlike pollKey, this also drops the held bit, so a key kept down is not seen again until it
    // is pressed anew.
    held &= ~lastBits;
    unread &= ~lastBits;
    lastKey = -1;
  }

  public static boolean isKeyDown(int key) {
    boolean down = ((held | unread) & 1 << key) != 0;
    // Reading a key uses up its unread tap.
    unread &= ~(1 << key);
    return down;
  }

  public static void clearKeys() {
    held = unread = 0;
    lastKey = -1;
  }

  /**
   * Outlines the touch area held down.
   */
  public static void paint(Graphics g) {
    if (pointerCode != 0 && (held & 1 << keyOf(pointerCode)) != 0) {
      g.setColor(0xFFFFFF);
      g.drawRect(pointerCode == -6 ? 1 : Screen.width / 2 + 10, Screen.height - 61, Screen.width / 2 - 12, 59);
    }
  }
}
