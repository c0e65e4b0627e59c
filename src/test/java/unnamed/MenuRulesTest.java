package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The touch-only profile's control tutorial, then the list and text rules the title rests on. */
public class MenuRulesTest extends GameTestBase {
  private void tap(int x, int y) throws InterruptedException {
    int frame = (Integer) get(scene(), "frameCount");
    settings.pointerPressed(x, y);
    settings.pointerReleased(x, y);
    // Also stops once the game has started, which the last tap causes.
    waitFor("two frames", () -> (Integer) get(scene(), "frameCount") > frame + 1 || TitleMenu.started);
  }

  private static Object title(String field) {
    return get(TitleMenu.class, field);
  }

  /** A key tap, the frame that reads it and the frame that applies a push or pop. */
  private static int press(MenuModel m, int key) {
    Input.onKey(true, key);
    Input.onKey(false, key);
    int result = m.handleInput();
    m.handleInput();
    return result;
  }

  @Test
  public void touchTutorialThenListAndTextRules() throws Exception {
    start("src/test/resources/touch.jad");
    titleShown();
    assertTrue(Screen.touchEnabled && !Screen.keypadEnabled);
    // stage 0 passes on the lower-left area only (y >= 320 - 61, x < 120), stage 1 on the lower-right
    tap(200, 300);
    tap(10, 258);
    assertEquals(0, title("stage"));
    // 259 = 320 - 61 and 119 < 120: the top right corner of stage 0's area.
    tap(119, 259);
    assertEquals(1, title("stage"));
    tap(10, 300);
    assertEquals(1, title("stage"));
    // x 120 is the first column of the right half, which stage 1 needs.
    tap(120, 259);
    assertTrue((Boolean) title("gameReady"));
    assertFalse(TitleMenu.started);
    // the sound prompt follows, its two touch hints below the list drawn white on black
    freeze();
    set(scene(), "frameCount", 1);
    int[] hints = new int[240 * 50];
    // Rows 200 to 249 hold the hints.
    shot().getRGB(hints, 0, 240, 0, 200, 240, 50);
    assertTrue(java.util.Arrays.stream(hints).anyMatch(p -> (p & 0xFFFFFF) == 0xFFFFFF));
    set(settings, "paused", Boolean.FALSE);
    tap(10, 300); // lower-left selects
    assertTrue(TitleMenu.started);
    assertTrue(Settings.soundLevel > 0);
    freeze();

    // lists: up/down wrap and slide the 3-row window; left/right only move a wrapping list
    Vector top = new Vector();
    Vector sub = new Vector();
    Util.fillItems(top, new String[]{"a", "b", "c", "d"}, new short[]{-1, 1, -1, -1}, null);
    Util.fillItems(sub, new String[]{"x", "y", "z"}, null, null);
    MenuModel m = new MenuModel(new Vector[]{top, sub}, new short[][]{{60, 3, 0, 1, 0, -1, -1}, {60, 3, 0, 0, 0, -1, -1}});
    // Up from item 0 wraps to item 3, the last; the 3-row window then starts at 1 to show items 1
    // to 3.
    assertEquals(1, press(m, -1));
    assertEquals(3, m.getItemIndex(0));
    assertEquals(1, m.getWindowStart(0));
    press(m, -2);
    assertEquals(0, m.getItemIndex(0));
    assertEquals(0, m.getWindowStart(0));
    // Without wrapping, right moves nothing and returns 0.
    assertEquals(0, press(m, -4));
    m.wrapping = true;
    assertEquals(1, press(m, -4));
    assertEquals(1, m.getItemIndex(0));
    // select pushes the item's list at its first item; back pops to the item; no list, no push
    assertEquals(2, press(m, -5));
    assertEquals(1, m.depth);
    assertEquals(1, m.getListId(1));
    press(m, -2);
    assertEquals(1, m.getItemIndex(1));
    // Back returns 3 and restores item 1 on the list below.
    assertEquals(3, press(m, -7));
    assertEquals(0, m.depth);
    assertEquals(1, m.getItemIndex(0));
    // Reopening the list starts it again at item 0.
    press(m, -5);
    assertEquals(0, m.getItemIndex(1));
    m.pendingMoves = 1; // a pending move pops a level too
    m.handleInput();
    assertEquals(0, m.depth);
    press(m, -3);
    // Item 0 has id -1: select still returns 2 but pushes nothing.
    assertEquals(2, press(m, -5));
    assertEquals(0, m.depth);
    assertEquals(3, press(m, -7)); // back at the top reports, pops nothing
    assertEquals(0, m.depth);
    // '#' pages the open list's description by that list's rows, and back to the top at the end
    Vector one = new Vector();
    Util.fillItems(one, new String[]{"p"}, new short[]{2}, null);
    MenuModel d = new MenuModel(new Vector[]{one, sub, sub}, new short[][]{{60, 3, 0, 0, 0, -1, -1}, {60, 3, 0, 0, 0, -1, -1}, {60, 3, 2, 0, 0, -1, -1}});
    press(d, -5);
    set(d, "scrollOffset", 5); // paint sets it: the description's line count
    int[] pages = new int[3];
    for (int i = 0; i < 3; i++) {
      press(d, '#');
      pages[i] = d.scrollPos;
    }
    // With 5 description lines the page position goes 2, 4, then back to 0 rather than past the
    // end.
    assertArrayEquals(new int[]{2, 4, 0}, pages);

    // text wrapping: the line count of the whole text, at line breaks and at the width
    Graphics g = Image.createImage(1, 1).getGraphics();
    // w fits exactly three full-width glyphs.
    int w = 3 * Screen.font.charWidth('中');
    assertEquals(0, Util.drawText("", w, 0, 99, g, 0, 0));
    assertEquals(1, Util.drawText("中中中", w, 0, 99, g, 0, 0));
    assertEquals(2, Util.drawText("中中中中", w, 2, 1, g, 0, 0));
    assertEquals(3, Util.drawText("a\n\nb", w, 0, 99, g, 0, 0));
    assertEquals(2, Util.drawText("中中", 1, 0, 99, g, 0, 0));
  }
}
