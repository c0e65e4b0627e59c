package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** Saving from the in-game menu and loading from the title, with the empty slot's dialog. */
public class SaveTest extends Playing {
  @Test
  public void savesInSlotOneAndLoadsItFromTheTitle() throws Exception {
    toPlay();
    key(-3, "a step left", () -> at(6, 10));
    key(-7, "the menu", () -> game.overlay instanceof GameMenu);
    // Back closes the menu as well as opening it, so the menu is opened a second time for the
    // save.
    key(-7, "back closing the menu", () -> game.overlay == null);
    key(-7, "the menu", () -> game.overlay instanceof GameMenu);
    // The score is 7 when saved and reset to 0 afterwards, so a 7 after loading can only come from
    // the record.
    game.score = 7;
    key(-5, "the save", () -> game.overlay == null);
    // saveTimes[0] holds the slot last saved (1 here), and saveTimes[1] the play time shown on the
    // title.
    assertEquals(1, game.saveTimes[0]);
    assertTrue(game.saveTimes[1] > 0);
    assertNotNull(Util.load("record1"));
    game.score = 0;
    // The step up after the save means the load has to put the hero back at (6,10).
    key(-1, "a step up", () -> at(6, 9));
    key(-7, "the menu", () -> game.overlay instanceof GameMenu);
    // Three steps down to item 3, whose select leads back to the title.
    for (int i = 1; i <= 3; i++) {
      int item = i;
      key(-2, "item " + i, () -> menu(game.overlay).getItemIndex(0) == item);
    }
    key(-5);
    TitleMenu title = title();
    assertEquals(Util.formatTime(game.saveTimes[1]), ((String[]) get(title, "saveTimeTexts"))[0]);
    assertEquals(1, menu(title).getItemIndex(0));
    // Depth 1 is the open load list, with its cursor on slot 1 (index 0).
    key(-5, "the load list", () -> menu(title).depth == 1 && menu(title).getItemIndex(1) == 0);
    key(-2, "slot 2", () -> menu(title).getItemIndex(1) == 1);
    key(-5, "the empty slot's message", () -> "(系统提示：)此存档位还没有存档。".equals(get(game.dialogs, "text")));
    // While the dialog shows, down leaves the list cursor where it was.
    key(-2);
    assertEquals(1, menu(title).getItemIndex(1));
    key(-7, "the answer", () -> game.dialogs.isReady());
    // Back answers the dialog with pending 1 and leaves the load list open.
    assertEquals(1, game.pending);
    assertEquals(1, menu(title).depth);
    key(-1, "slot 1", () -> menu(title).getItemIndex(1) == 0);
    key(-5, "the loaded game", () -> scene() instanceof PlayPanel && at(6, 10));
    assertEquals(3, hero().dir);
    assertEquals(7, game.score);
    // After the load, the time since Util.startTime must cover at least the saved play time.
    assertTrue(System.currentTimeMillis() - Util.startTime >= game.saveTimes[1]);
  }
}

/** Reaching play with keys; UnlockTest shares it. */
abstract class Playing extends GameTestBase {
  static Sprite hero() {
    return Sprites.get(0);
  }

  /** The hero stands at x, y under the player's control. */
  static boolean at(int x, int y) {
    // A hero that is still under a script, or only passing x, y in mid-step, does not count.
    return Sprites.actors.length > 0 && hero().commands == null && hero().phase == 0 && hero().x == x && hero().y == y;
  }

  static MenuModel menu(Object panel) {
    return (MenuModel) get(panel, "menu");
  }

  void toPlay() throws Exception {
    PlayTest.toPlay(this);
    waitFor("the opening script", () -> at(7, 10));
  }

  /** The title once it has run a frame after its sound prompt. */
  TitleMenu title() throws InterruptedException {
    titleShown();
    waitFor("the title's scene", () -> (Boolean) get(scene(), "animating"));
    return (TitleMenu) scene();
  }

  /** Taps the key, then waits for what it should bring about. */
  void key(int code, String what, BooleanSupplier until) throws InterruptedException {
    key(code);
    waitFor(what, until);
  }
}
