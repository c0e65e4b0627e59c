package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The CMCC build muted: the intro's ticks, and leaving by last.png's right key. */
public class CmccMuteTest extends Cmcc {
  @Test
  public void muteKeyTitleCardFiguresAndTitleOnTheirTicksAndLastPngRightKeyLeaves() throws Exception {
    Panel intro = intro();
    // Frozen first, so that the ticks below count frames exactly.
    freeze();
    // At the sound prompt -7 answers mute: the level and volume are both 0.
    tapKey(-7, 1);
    assertEquals(0, Settings.soundLevel);
    assertEquals(0, get(MusicPlayer.class, "volume"));
    assertTrue(TitleMenu.started);
    tick(20);
    assertEquals(true, get(intro, "showingTitle"));
    tick(1);
    assertEquals(false, get(intro, "showingTitle"));
    // The figures start at staggered frames and settle after 16, 30 and 50 ticks.
    for (int i = 1; i <= 50; i++) {
      tick(1);
      intro.paint(new Rec());
      assertEquals(i < 16, get(intro, "centerAnimating"));
      assertEquals(i < 30, get(intro, "leftAnimating"));
      assertEquals(i < 50, get(intro, "rightAnimating"));
    }
    // The intro stays for 29 more ticks and gives way to the title on the 30th.
    tick(29);
    assertSame(intro, scene());
    tick(1);
    assertTrue(scene() instanceof TitleMenu);
    tick(1);
    tapKey(-3, 1);
    tapKey(-5, 1);
    assertEquals(1, state());
    tapKey(-6, 1);
    assertEquals(2, state());
    tapKey(-7, 1);
    // The right key on last.png leaves without opening any address.
    leaves();
  }
}
