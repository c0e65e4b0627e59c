package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title screen of the default build, played in one run (each start needs a JVM of its own). */
public class TitleTest extends GameTestBase {
  private MenuModel menu() {
    return (MenuModel) get(scene(), "menu");
  }

  private int list() {
    return menu().getListId(menu().depth);
  }

  private static Object music(String field) {
    return get(MusicPlayer.class, field);
  }

  private static boolean playing() {
    return music("player") != null && "0.mid".equals(music("currentTrack"));
  }

  private static int rgb(Image i, int x, int y) {
    int[] p = new int[1];
    i.getRGB(p, 0, 1, x, y, 1, 1);
    // Alpha is masked off, so colours compare as plain RGB.
    return p[0] & 0xFFFFFF;
  }

  /** The slot (0 left, 1 middle, 2 right) of the three icons that has the select bar behind it. */
  private int barSlot() {
    Image i = shot();
    // One pixel of the bar is compared with each slot's sample point at x 63, 91 and 119 on row
    // 145; the result is -1 when none matches.
    int bar = rgb(Sprites.get("titleSelectBar").image, 14, 4);
    for (int s = 0; s < 3; s++)
      if (rgb(i, 63 + s * 28, 145) == bar)
        return s;
    return -1;
  }

  /** Holds the key for 40 frames of a text page; returns its scroll. */
  private int hold(int key, String scroll) {
    // A shot is painted before each tick, the way frames run on the device.
    Input.onKey(true, key);
    for (int f = 0; f < 40; f++) {
      shot();
      tick(1);
    }
    Input.onKey(false, key);
    return (Integer) get(scene(), scroll);
  }

  /** Whether the text row at y on a text page has any text in it. */
  private static boolean inked(Image i, int y) {
    // A row has text if any pixel in x 11 to 219, across one line height, differs from 0x1C2438.
    for (int x = 11; x < 220; x++)
      for (int dy = 0; dy < Screen.lineHeight; dy++)
        if (rgb(i, x, y + dy) != 0x1C2438)
          return true;
    return false;
  }

  private void answerPrompt(int... keys) throws Exception {
    // started is reset first, so the wait sees this answer and not an earlier one.
    TitleMenu.started = false;
    for (int k : keys)
      key(k);
    waitFor("the prompt answered", () -> TitleMenu.started);
  }

  /** A key tap, then the cursor of the open list on index. */
  private void to(int key, int index) throws Exception {
    key(key);
    waitFor("item " + index, () -> menu().getItemIndex(menu().depth) == index);
  }

  private void open(int item, int list) throws Exception {
    while (menu().getItemIndex(0) != item)
      to(-4, menu().getItemIndex(0) + 1);
    key(-5);
    waitFor("list " + list, () -> list() == list);
  }

  private void closes(int key) throws Exception {
    key(key);
    waitFor("the list closed", () -> menu().depth == 0);
  }

  @Test
  public void playsTheTitleScreen() throws Exception {
    start(null);
    titleShown();
    TitleMenu t = (TitleMenu) scene();
    MenuModel prompt = (MenuModel) get(t, "soundMenu");
    assertEquals("关闭声音", ((Item) prompt.getList(0).elementAt(1)).name);
    // sound prompt: the first item turns sound on with the title music; the second, or back, mutes
    key(-5);
    waitFor("the prompt answered", () -> TitleMenu.started);
    assertEquals(2, Settings.soundLevel);
    // Volume is 33 per sound level: level 2 gives 66, level 1 gives 33 and level 0 gives 0.
    assertEquals(66, music("volume"));
    waitFor("the title music", TitleTest::playing);
    answerPrompt(-7);
    assertEquals(0, Settings.soundLevel);
    assertEquals(0, music("volume"));
    assertFalse(playing());
    answerPrompt(-5);
    assertEquals(1, Settings.soundLevel);
    assertEquals(33, music("volume"));
    waitFor("the title music", TitleTest::playing);

    // the scene, frame by frame from the answer (the second item): clouds, titles, arrow, birds
    freeze();
    TitleMenu.started = false;
    // Each key is pressed and released within one frame: down, then select on the second item.
    for (int k : new int[]{-2, -5}) {
      Input.onKey(true, k);
      tick(1);
      Input.onKey(false, k);
    }
    assertEquals(0, Settings.soundLevel);
    assertFalse(playing());
    int[][] clouds = new int[3][];
    // Over the 22 frames ticked below (7+1+3+11), the layers move 11, 22 and 44 pixels, that is
    // half a pixel, one and two per frame. Only the even entries are checked.
    int[] moved = {11, 22, 44};
    for (int l = 0; l < 3; l++)
      clouds[l] = ((int[]) get(t, "cloudsLayer" + (l + 1))).clone();
    int[] a = (int[]) get(t, "animState");
    tick(7);
    assertArrayEquals(new int[]{1, 0, 241, 74, 0, 0}, java.util.Arrays.copyOf(a, 6));
    tick(1);
    assertEquals(191, a[2]);
    tick(3);
    assertEquals(-9, a[2]);
    tick(11);
    assertArrayEquals(new int[]{9, 74, 1, 1, 20, 56, 52}, new int[]{a[2], a[3], a[4], a[5], a[6], a[7], a[8]});
    for (int l = 0; l < 3; l++)
      for (int k = 0; k < 8; k += 2)
        assertEquals(clouds[l][k] - moved[l], ((int[]) get(t, "cloudsLayer" + (l + 1)))[k]);
    int arrow = rgb(Sprites.get("titleArrow").image, 5, 5);
    // The arrow is not yet drawn at frame 22 and is drawn by frame 28.
    assertNotEquals(arrow, rgb(shot(), 21, 186));
    tick(6);
    assertEquals(arrow, rgb(shot(), 21, 186));
    tick(2);
    // The birds start on frame 31, not 30.
    assertFalse((Boolean) get(t, "birdsActive"));
    tick(1);
    assertTrue((Boolean) get(t, "birdsActive"));
    int[] birds = (int[]) get(t, "birds");
    int x = birds[0];
    tick(1);
    assertTrue(birds[0] > x);
    int[] c3 = (int[]) get(t, "cloudsLayer3");
    // One frame moves this cloud past its limit, and it comes back right of the 240-pixel screen
    // at a y from 270 to 274.
    c3[0] = -79;
    tick(1);
    assertTrue(c3[0] >= 240 && c3[1] >= 270 && c3[1] < 275);
    // a bird whose set ends restarts alone: the other bird's set runs on
    birds[3] = 99;
    birds[8] = (Integer) get(t, "birdOffset");
    // There is no tick here: painting alone must restart the ended set.
    shot();
    assertEquals(0, birds[3]);
    assertEquals(get(t, "birdOffset"), birds[8]);
    // entered again, the title replays its keyframes from frame 0
    t.onActiveChanged(false);
    t.onActiveChanged(true);
    // After re-entry, 7 frames reach keyframe 1 again, just as in the first run.
    tick(7);
    assertEquals(1, ((int[]) get(t, "animState"))[0]);

    // a held key moves at once, again after 6 frames, then every 3, and wraps
    Input.onKey(true, -3);
    // The cursor starts on 0 and wraps to 6 on frame 1, then moves on frames 7, 10 and 13 to 5, 4
    // and 3.
    int[] cursor = new int[13];
    for (int f = 0; f < 13; f++) {
      tick(1);
      cursor[f] = (Integer) get(menu(), "cursor");
    }
    Input.onKey(false, -3);
    tick(1);
    assertArrayEquals(new int[]{6, 6, 6, 6, 6, 6, 5, 5, 5, 4, 4, 4, 3}, cursor);
    assertEquals(1, barSlot()); // three icons, the cursor's in the middle
    set(settings, "paused", Boolean.FALSE);
    int[] keys = {-4, -4, -4, -4, -1, -2};
    // Right wraps from 6 to 0. Up then goes back to 6 and down returns to 0.
    int[] expect = {4, 5, 6, 0, 6, 0};
    for (int i = 0; i < keys.length; i++)
      to(keys[i], expect[i]);

    // load: the slot list opens; an empty slot shows loadGame's message; back closes
    open(1, 1);
    assertEquals(3, menu().getList(1).size());
    key(-5);
    waitFor("the dialog", () -> !game.dialogs.isReady());
    // The dialog must show loadGame's own text for that slot; slot numbers are the list index plus
    // one.
    assertEquals(game.loadGame(menu().getItemIndex(1) + 1, null), get(game.dialogs, "text"));
    key(-5);
    waitFor("the dialog closed", game.dialogs::isReady);
    assertEquals(1, list());
    closes(-7);

    // sound list: opens on the level, sets level and volume, restarts the music, closes
    open(2, 3);
    // The list opens on level 0 because sound was muted earlier.
    assertEquals(0, menu().getItemIndex(1));
    to(-2, 1);
    to(-2, 2);
    closes(-5);
    assertEquals(2, Settings.soundLevel);
    assertEquals(66, music("volume"));
    waitFor("the title music", TitleTest::playing);
    open(2, 3);
    to(-1, 1);
    to(-1, 0);
    closes(-5);
    assertEquals(0, Settings.soundLevel);
    assertEquals(0, music("volume"));
    assertFalse(playing());

    // help: full-screen text with its scroll bar, scrolled by up/down within the text, closed by select
    open(3, 2);
    freeze();
    Image help = shot();
    assertEquals(0, rgb(help, 1, 1));
    assertEquals(0x8D96A4, rgb(help, 232, 10));
    // drawText gives the number of lines the help text wraps to at width 219.
    int lines = Util.drawText(Config.helpText, 219, 0, 0, help.getGraphics(), 0, 0);
    // end is a negative row offset. With lineHeight 16 and 30 lines, 307/16 is 19, so end is 19 −
    // 30 − 1 = −12.
    int end = 307 / Screen.lineHeight - lines - 1; // this page may scroll one row past the end
    // 40 held frames must be enough to scroll all the way to the end.
    assertEquals(end, hold(-2, "scrollY"));
    Image bottom = shot();
    assertEquals(0x4E5E80, rgb(bottom, 232, 10)); // the thumb has left the top
    // The text starts 11 pixels down, so the last line sits at row lines − 1 + end.
    assertTrue("the last line shown", inked(bottom, 11 + (lines - 1 + end) * Screen.lineHeight));
    assertEquals(0, hold(-1, "scrollY"));
    set(settings, "paused", Boolean.FALSE);
    closes(-5);

    // about: the same kind of page
    open(4, 5);
    freeze();
    Image about = shot();
    assertEquals(0, rgb(about, 1, 1));
    assertEquals(0x8D96A4, rgb(about, 232, 10));
    assertEquals(0, hold(-2, "listOffset")); // the text fits: no scrolling
    set(settings, "paused", Boolean.FALSE);
    closes(-5);

    // more games opens the service screen, whose "no" comes back to a new title
    to(-4, 5);
    key(-5);
    waitFor("the service screen", () -> scene() instanceof ExitScreen);
    key(-7);
    titleShown();
    assertTrue((Boolean) get(scene(), "animating"));

    // new game starts play
    key(-5);
    waitFor("play", () -> scene() instanceof PlayPanel);
    freeze();
    game.goTo(0, 1);
    set(settings, "paused", Boolean.FALSE);

    // exit: the game ends, its config saved and read back at the next start
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    to(-3, 6);
    key(-5);
    waitFor("the game destroyed", () -> (Boolean) get(midlet, "destroyed"));
    assertFalse((Boolean) get(settings, "running"));
    assertArrayEquals(new byte[]{0, 1}, Util.load("config"));
    // loadConfig has to read back the saved level 0 over this 3.
    Settings.soundLevel = 3;
    Method load = Settings.class.getDeclaredMethod("loadConfig");
    load.setAccessible(true);
    load.invoke(null);
    assertEquals(0, Settings.soundLevel);
    // A new title's prompt opens on the mute item, to match the saved level 0.
    assertEquals(1, ((MenuModel) get(new TitleMenu(game), "soundMenu")).getItemIndex(0));
  }
}
