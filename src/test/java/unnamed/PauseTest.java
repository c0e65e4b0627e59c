package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** Pause and resume, and more games' yes, in the default build (issue 6). */
public class PauseTest extends GameTestBase {
  /**
   * Counts pixels that are not black in rows fromRow up to but not including toRow, each row 240
   * pixels wide. Alpha is masked off, so an opaque black pixel counts as unlit.
   */
  static int lit(int[] px, int fromRow, int toRow) {
    int n = 0;
    for (int i = fromRow * 240; i < toRow * 240; i++)
      n += (px[i] & 0xFFFFFF) != 0 ? 1 : 0;
    return n;
  }

  @Test
  public void hidingPausesAndStopsTheMusicFiveResumesThenMoreGamesOpensTheDownloadAddress() throws Exception {
    // Clears the recorded URLs so that URLs from earlier tests don't carry into this one.
    CmccTest.urls.clear();
    start(null);
    toTitle(-6);
    // No MIDI device here: a stand-in player plays the title's 0.mid.
    List<String> calls = new ArrayList<>();
    set(MusicPlayer.class, "player", Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class},
            (p, m, a) -> calls.add(m.getName()) && m.getName().equals("getState") ? Player.STARTED : null));
    set(MusicPlayer.class, "currentTrack", "0.mid");
    set(MusicPlayer.class, "loopCount", -1);
    // Hiding must stop the player, then close it, in that order, and drop it to null.
    settings.hideNotify();
    assertEquals(Arrays.asList("stop", "close"), calls);
    assertNull(get(MusicPlayer.class, "player"));
    key(53); // the game is hidden: no keys
    settings.showNotify();
    Panel title = scene();
    int frame = (Integer) get(title, "frameCount");
    Thread.sleep(300);
    assertEquals((byte) 2, get(settings, "screenMode"));
    assertTrue((Integer) get(title, "frameCount") - frame <= 1); // at most a frame begun before the pause
    // Black, with the two lines '游戏暂停' and '按'5'键继续' at the centre.
    Image shot = Image.createImage(240, 320);
    settings.paint(shot.getGraphics());
    int[] px = new int[240 * 320];
    shot.getRGB(px, 0, 240, 0, 0, 240, 320);
    // The first line takes the lineHeight rows just above the centre row 160, and the second the
    // rows from 160 to two past a line height; with lineHeight 16 that gives rows 144 to 159 and
    // 160 to 177.
    int top = 160 - Screen.lineHeight, line1 = lit(px, top, 160), line2 = lit(px, 160, 162 + Screen.lineHeight);
    // Every lit pixel on the screen must fall inside those two bands, so nothing else is drawn on
    // the black.
    assertTrue(line1 > 0 && line2 > 0 && line1 + line2 == lit(px, 0, 320));
    key(53);
    // screenMode is 2 while paused and goes back to 1 once the 5 key resumes.
    waitFor("the game again", () -> get(settings, "screenMode").equals((byte) 1));
    waitFor("the title moving", () -> (Integer) get(title, "frameCount") > frame + 1);
    // The music reloads: a new player, or with no MIDI device a failed load that drops the name.
    assertTrue(get(MusicPlayer.class, "player") != null || get(MusicPlayer.class, "currentTrack") == null);
    // More games (code 10): left twice from the first item.
    key(-3);
    key(-3);
    key(-5);
    waitFor("more games", () -> scene() instanceof ExitScreen);
    assertEquals((byte) 3, get(scene(), "state"));
    assertTrue(CmccTest.paint(scene()).text.toString().startsWith("是否退出游戏|并连接网络？|"));
    key(-6);
    // Key -6 answers yes, which must end at Config.downloadUrl.
    CmccTest.leaves(Config.downloadUrl);
  }
}
