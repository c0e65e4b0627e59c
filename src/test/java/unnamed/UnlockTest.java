package unnamed;

import static org.junit.Assert.*;

import com.npc.lib.SMSLib;

import org.junit.Test;

/** The paid save slots' unlock prompt. */
public class UnlockTest extends Playing {
  Object text() {
    return get(game.dialogs, "text");
  }

  @Test
  public void slotTwoAsksToUnlockAndOpensOnlyWhenPaid() throws Exception {
    toPlay();
    key(-7, "the menu", () -> game.overlay instanceof GameMenu);
    freeze();
    tapKey(-2, 1);
    tapKey(-5, 1); // 存档二, still locked: the prompt starts
    assertFalse(ArchiveManager.isIdle());
    // The notice appears one frame after the prompt starts.
    tick(1);
    assertEquals(Config.messages[11], text());
    assertNotNull(Progress.orderInfo);
    tapKey(-2, 1); // the menu under the dialog takes no keys
    assertEquals(1, menu(game.overlay).getItemIndex(0));
    // Select on the notice goes on to the confirm prompt.
    tapKey(-5, 2);
    assertEquals("kinds 0 and 1 go on to the confirm prompt", "是否开启?", text());
    assertArrayEquals(new String[]{"是", "否"}, (String[]) get(game.dialogs, "options"));
    tapKey(-5, 4); // 是, and the billing stand-in answers unpaid
    // With no payment, the manager is idle, nothing stays busy, flag 0 is unset, there is no
    // record2 and the menu stays open.
    assertTrue(ArchiveManager.isIdle());
    assertEquals(0, game.busyCount);
    assertFalse(Progress.isPaid());
    assertFalse(ArchiveManager.isFlagSet(0));
    assertNull(Util.load("record2"));
    assertTrue(game.overlay instanceof GameMenu);

    // From here on, pay() answers paid.
    SMSLib.answerPaid(true);
    tapKey(-5, 2);
    tapKey(-5, 2);
    assertEquals("是否开启?", text());
    tapKey(-7, 3); // 否: no purchase even though it would pay
    assertTrue(ArchiveManager.isIdle());
    assertFalse(Progress.isPaid());
    assertFalse(ArchiveManager.isFlagSet(0));
    tapKey(-5, 2);
    tapKey(-5, 2);
    tapKey(-5, 4); // 是 pays
    assertEquals("存档开启", text());
    assertTrue(ArchiveManager.isFlagSet(0));
    // Each of these records must start with the byte 1 after payment.
    for (String name : new String[]{"kos", "kos0", "kos1"})
      assertEquals(name, 1, Util.load(name)[0]);
    // Closing the notice saves slot 2 and closes the menu, so saveTimes[0] becomes 2.
    tapKey(-5, 2);
    assertTrue(ArchiveManager.isIdle());
    assertNull(game.overlay);
    assertNotNull(Util.load("record2"));
    assertEquals(2, game.saveTimes[0]);
    // kind 7, revive: its notice, then its own confirm prompt
    ArchiveManager.start(7, -1);
    tick(1);
    assertEquals(Config.messages[0], text());
    tapKey(-5, 2);
    assertEquals("是否复活?", text());
  }
}
