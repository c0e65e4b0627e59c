package unnamed;

/**
 * The controller an actor moves by: PlayerState for the player, ScriptState for a script. PlayPanel
 * calls update whenever the actor stands idle on a cell, tryMove when its way is blocked (by the
 * actor with that id, or -1 for the map), and settle once each step ends.
 */
public abstract class BaseState {
  public GameCanvas game;

  public BaseState(GameCanvas game) {
    this.game = game;
  }

  /**
   * The default accepts. PlayPanel calls this when the hero returns to player control and ignores
   * the result.
   */
  public boolean onEnter(Sprite sprite) {
    return true;
  }

  public abstract void update(Sprite sprite);

  public abstract boolean tryMove(Sprite sprite, int targetId);

  public void settle(Sprite sprite) {
  }
}
