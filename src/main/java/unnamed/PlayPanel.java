package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 2, play: the map of /map/0.txt and its actors, one line each after the map rows: image,
 * x, y, heading and script (- for none). Actor 0 is the hero. Each tick every actor under a
 * controller takes orders while idle on a cell and walks cell by cell at its speed.
 */
public final class PlayPanel extends Panel {
  private static final int CELL = 16;
  /**
   * Indexed by heading: 0 up, 1 right, 2 down, 3 left. Index 4 is no movement, so paint also works
   * for heading 4.
   */
  private static final int[] DX = {0, 1, 0, -1, 0};
  private static final int[] DY = {-1, 0, 1, 0, 0};
  /** The game key of each heading. */
  private static final int[] KEYS = {2, 5, 3, 4};

  public PlayPanel(GameCanvas owner) {
    super(owner);
  }

  public final void onActiveChanged(boolean active) {
    if (!active) {
      // The per-actor images are unloaded by index before the actor array is replaced.
      for (int i = 0; i < Sprites.actors.length; i++)
        Sprites.unload("actor" + i);
      Sprites.unload("tiles");
      Sprites.actors = new Sprite[0];
      return;
    }
    String[] lines = Script.readLines("/map/0.txt");
    // Actor lines start where the map rows end and run to the first empty line or to the end of
    // the file.
    int first = owner.view.load(lines);
    int count = 0;
    while (first + count < lines.length && lines[first + count].length() > 0)
      count++;
    Sprite[] actors = new Sprite[count];
    for (int i = 0; i < count; i++) {
      String[] fields = Script.split(lines[first + i], ' ');
      Sprites.load("/actor/" + fields[0] + ".png", "actor" + i, CELL, CELL);
      Sprite actor = actors[i] = Sprites.get("actor" + i);
      actor.x = Short.parseShort(fields[1]);
      actor.y = Short.parseShort(fields[2]);
      actor.dir = Byte.parseByte(fields[3]);
      actor.turnTo(actor.dir);
      if (!fields[4].equals("-"))
        actor.script = Script.get(fields[4]);
    }
    Sprites.load("/map/tiles.png", "tiles", CELL, CELL);
    Sprites.actors = actors;
    // Actor 0, the hero, starts under player control.
    owner.player.onEnter(actors[0]);
  }

  /**
   * A running script drives its actor; otherwise the player drives the hero, unless a script
   * paused the player (keys pressed meanwhile are dropped) or a dialog is open.
   */
  public final void update() {
    Sprite[] actors = Sprites.actors;
    for (int i = 0; i < actors.length; i++) {
      Sprite actor = actors[i];
      // A finished script is dropped at the start of the tick. The hero then returns to the
      // player, which resets its walking state and keys.
      if (actor.commands != null && actor.finished) {
        actor.commands = null;
        if (i == 0)
          owner.player.onEnter(actor);
      }
      BaseState controller = null;
      if (actor.commands != null)
        controller = owner.script;
      else if (i == 0 && owner.pauseCount == 0 && owner.dialogs.isReady())
        controller = owner.player;
      else if (i == 0 && owner.pauseCount > 0)
        owner.clearMoves();
      move(actor, controller);
    }
  }

  /**
   * Finishes the current step, or takes the next order and starts a step. The player pressing
   * back against the heading mid-step turns the hero round when the step ends.
   */
  private void move(Sprite actor, BaseState controller) {
    if (actor.phase > 0) {
      // The reverse key is checked on every tick of a step: heading 1 (right) checks key 4 (left).
      if (controller == owner.player && Input.isKeyDown(KEYS[(actor.dir + 2) % 4]))
        actor.turning = actor.reversing = true;
      // Phase counts down from 16 by the actor's speed, so speed 4 takes 4 ticks. The floor of 0
      // ends the step even when the speed does not divide 16.
      actor.phase = Math.max(0, actor.phase - actor.speed);
      if (actor.phase == 0) {
        if (actor.moveSteps > 0)
          actor.moveSteps--;
        if (controller != null)
          controller.settle(actor);
      }
      return;
    }
    // New orders come only when no steps are left.
    if (actor.moveSteps == 0 && controller != null)
      controller.update(actor);
    if (actor.moveSteps <= 0)
      return;
    // A heading above 3 spends its steps standing in place, one per idle tick.
    if (actor.dir > 3) {
      actor.moveSteps--;
      return;
    }
    int x = actor.x + DX[actor.dir];
    int y = actor.y + DY[actor.dir];
    // The cell changes as soon as the step starts, and paint draws the actor back by phase.
    // Heading 1, x 5, phase 16 draws at 80 - 16 = 64, which is the old cell.
    if (Util.canStep(actor, x, y)) {
      actor.x = (short) x;
      actor.y = (short) y;
      actor.phase = CELL;
    } else if (controller == null || !controller.tryMove(actor, Sprites.actorAt(x, y))) {
      actor.moveSteps = 0;
    }
  }

  public final void paint(Graphics g) {
    owner.view.render(g, Screen.width, Screen.height, CELL, Sprites.get("tiles"), owner.view.state);
    Sprite[] actors = Sprites.actors;
    for (int i = 0; i < actors.length; i++) {
      Sprite actor = actors[i];
      actor.drawActor(g, actor.x * CELL - DX[actor.dir] * actor.phase, actor.y * CELL - DY[actor.dir] * actor.phase);
    }
  }
}
