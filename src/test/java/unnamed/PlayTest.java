package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Scene 2, play, reached by the title's new game (MoveRulesTest holds the exact rules). */
public class PlayTest extends GameTestBase {
  /** From the start to play by the title's new game; returns the hero. */
  static Sprite toPlay(GameTestBase t) throws Exception {
    t.start(null);
    t.toTitle(-5);
    t.key(-5);
    // Play counts as reached only once three actors exist, so index 0 below is already loaded.
    waitFor("play", () -> t.scene() instanceof PlayPanel && Sprites.actors.length == 3);
    return Sprites.get(0);
  }

  static void at(Sprite s, int x, int y) {
    assertEquals("x", x, s.x);
    assertEquals("y", y, s.y);
  }

  static byte facing(Sprite s) {
    return (Byte) get(s, "facing");
  }

  @Test
  public void newGameRunsTheOpeningScriptThenThePlayerWalksBumpsAndOpensTheMenu() throws Exception {
    Sprite hero = toPlay(this);
    // The opening script passes through (9,10) and hands the hero over at (7,10).
    waitFor("the opening script moving the hero", () -> hero.x == 9 && hero.y == 10);
    waitFor("the hero handed to the player", () -> hero.commands == null);
    at(hero, 7, 10);
    key(-3);
    // Phase 0 marks a finished step, so the next key starts a fresh one.
    waitFor("one cell left", () -> hero.x == 6 && hero.phase == 0);
    key(-3);
    waitFor("one more cell", () -> hero.x == 5 && hero.phase == 0);
    // Held up: (5,5) is a wall, so the hero side-steps to column 4 and walks on up.
    settings.keyPressed(-1);
    waitFor("round the wall", () -> hero.x == 4 && hero.y == 3 && hero.phase > 0);
    settings.keyReleased(-1);
    waitFor("the step's end", () -> hero.phase == 0);
    // Held left: (3,3) is a stop cell, where the hero halts although the key is still down.
    settings.keyPressed(-3);
    waitFor("the stop cell", () -> hero.x == 3 && hero.phase == 0);
    // The wait gives a hero that failed to halt time to leave (3,3).
    Thread.sleep(300);
    at(hero, 3, 3);
    settings.keyReleased(-3);
    // Down into the elder at (3,4): it turns up to the hero and its script pauses the player.
    Sprite elder = Sprites.get(1);
    key(-2);
    // pauseCount is 1 while the elder's script holds the player, and the hero stays put.
    waitFor("the elder's script", () -> game.pauseCount == 1);
    assertNotNull(elder.commands);
    assertEquals(0, facing(elder));
    at(hero, 3, 3);
    waitFor("the elder's script's end", () -> elder.commands == null && game.pauseCount == 0);
    // The menu key is sent only after the script has let the player go.
    key(-7);
    waitFor("the in-game menu", () -> game.overlay instanceof GameMenu);
  }
}
