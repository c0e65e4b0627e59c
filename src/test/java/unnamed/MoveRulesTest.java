package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.PlayTest.at;
import static unnamed.PlayTest.facing;

import org.junit.Test;

/** The exact rules of play's controllers, frame by frame: PlayerState, then ScriptState. */
public class MoveRulesTest extends GameTestBase {
  private static void press(int code) {
    Input.onKey(true, code);
  }

  private static void release(int code) {
    Input.onKey(false, code);
  }

  /** Holds code into the first frames of a step, then taps back, the opposite key, mid-step. */
  private void reverse(int code, int back) {
    // back is pressed before code is released, so no frame passes with no key held.
    press(code);
    tick(4);
    press(back);
    release(code);
    tick(1);
    release(back);
  }

  @Test
  public void heroRulesThenEveryScriptCommand() throws Exception {
    Sprite hero = PlayTest.toPlay(this);
    // The opening script has to end before freezing, or it would still move the hero.
    waitFor("the opening script's end", () -> hero.y == 10 && hero.commands == null);
    freeze();
    at(hero, 7, 10);
    // Held up: one cell per 8 frames while held, then a dead end at (7,6), walls on both sides.
    press(-1);
    // Nine frames: one to read the key, then 8 a cell.
    tick(9);
    at(hero, 7, 9);
    // 31 frames would cover nearly four cells, but walls halt the hero after three; moveSteps 0
    // shows the halt.
    tick(31);
    at(hero, 7, 6);
    assertEquals(0, hero.moveSteps);
    release(-1);
    press(-4);
    tick(10);
    release(-4);
    tick(9);
    at(hero, 9, 6);
    // One tap up at the wall's end: a side step right, then on up the old heading.
    tapKey(-1, 1);
    assertEquals(1, hero.dir);
    tick(1);
    at(hero, 10, 6);
    tick(9);
    at(hero, 10, 5);
    assertEquals(0, hero.dir);
    tick(9);
    at(hero, 10, 5);
    // Down, then up mid-step: at the cell the hero turns round and walks back up with no key
    // until the wall at (10,0).
    reverse(-2, -1);
    tick(4);
    at(hero, 10, 6);
    tick(1);
    at(hero, 10, 5);
    assertEquals(0, hero.dir);
    assertTrue(hero.reversing);
    // 60 frames are 7.5 cells at 8 a cell; the wall at (10,0) stops the hero at (10,1) and ends
    // the reversal.
    tick(60);
    at(hero, 10, 1);
    assertFalse(hero.reversing);
    // Reversed again, the key opposite the new heading at a cell ends the walk there.
    press(-2);
    tick(8);
    reverse(-2, -1);
    tick(5);
    at(hero, 10, 3);
    tick(9);
    at(hero, 10, 2);
    press(-2);
    tick(20);
    release(-2);
    at(hero, 10, 2);
    assertEquals(0, hero.dir);
    assertFalse(hero.reversing);
    // A reversal back onto a stop cell halts there: right off (11,3), then left mid-step.
    tapKey(-2, 10);
    tapKey(-4, 10);
    at(hero, 11, 3);
    reverse(-4, -3);
    tick(30);
    at(hero, 11, 3);
    assertFalse(hero.reversing);
    // The left soft key runs trigger 1, the elder's script, which pauses the player.
    Sprite elder = Sprites.get(1);
    // -6, the left soft key, runs trigger 1.
    tapKey(-6, 2);
    assertNotNull(elder.commands);
    assertEquals(1, game.pauseCount);
    // The elder's script lasts at most 21 frames, after which the pause is lifted.
    tick(21);
    assertNull(elder.commands);
    assertEquals(0, game.pauseCount);
    // Back opens the in-game menu, and closes it.
    tapKey(-8, 1);
    assertTrue(game.overlay instanceof GameMenu);
    tapKey(-8, 1);
    assertNull(game.overlay);

    // Every ScriptState command, in a script given to the guard at (11,4).
    Sprite guard = Sprites.get(2);
    at(guard, 11, 4);
    // cspeed 3 takes speeds[3] = 8 and aspeed 3 takes turnSpeeds[3] = 1, as asserted below.
    guard.script = new String[][]{{"pause"}, {"auto", "0"}, {"cspeed", "3"}, {"aspeed", "3"},
            {"turn", "0"}, {"state", "1"}, {"wait", "2"}, {"xmove", "-2"}, {"ymoveto", "2"},
            {"auto", "1"}, {"xmoveto", "11"}, {"free", "1"}, {"ymove", "7"}, {"free", "0"},
            {"xmove", "1"}, {"action"}, {"trigger", "1"}, {"continue"}, {"over"}};
    game.runCommand(guard, false);
    tick(1);
    assertEquals(1, game.pauseCount);
    assertEquals(8, guard.speed);
    assertEquals(1, guard.turnSpeed);
    assertEquals(0, facing(guard));
    assertEquals(1, (byte) (Byte) get(guard, "state"));
    assertEquals(4, guard.dir);
    // While paused the player does not move the hero.
    press(-1);
    tick(1);
    at(guard, 11, 4);
    tick(6);
    // Without auto a move leaves the facing alone: heading left, facing up.
    at(guard, 9, 4);
    assertEquals(3, guard.dir);
    assertEquals(0, facing(guard));
    tick(6);
    at(guard, 9, 2);
    tick(6);
    at(guard, 11, 2);
    assertEquals(1, facing(guard));
    // free walks through the hero at (11,3) and the wall at (11,8).
    tick(21);
    at(guard, 11, 9);
    tick(3);
    at(guard, 12, 9);
    at(hero, 11, 3);
    tick(1);
    // action kept heading right for the end; trigger started the elder; continue unpaused.
    assertTrue(guard.finished);
    assertEquals(1, guard.dir);
    assertEquals(0, (byte) (Byte) get(guard, "state"));
    assertNotNull(elder.commands);
    assertEquals(0, game.pauseCount);
    tick(1);
    assertNull(guard.commands);
    assertEquals(1, game.pauseCount);
  }
}
