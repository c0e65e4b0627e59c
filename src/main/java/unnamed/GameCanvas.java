package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The game that Settings runs a frame at a time: the scene switcher, the in-game menu laid over
 * play (overlay), the dialog box, the saves and the controllers of the map's actors.
 */
public final class GameCanvas {
  public Settings settings;
  public Terrain view = new Terrain();
  public Panel overlay;
  public MessageBox dialogs = new MessageBox(this);
  /** The last dialog's answer: 0 the first option or OK, 1 the second. */
  public int pending;
  /** [0] the slot saved last, [1..3] each slot's play time, 0 when empty. */
  public long[] saveTimes = new long[4];
  public int score;
  /**
   * Nonzero while the unlock prompt runs; update then moves only the prompt and the dialog box.
   */
  public int busyCount;
  public int active;
  /**
   * Above 0 while a script holds the player, and PlayPanel drops keys meanwhile. startGame and
   * loadGame reset it to 0.
   */
  public int pauseCount;
  final PlayerState player = new PlayerState(this);
  final ScriptState script = new ScriptState(this);
  private final SceneSwitcher switcher = new SceneSwitcher(this);

  public GameCanvas(Settings settings) {
    this.settings = settings;
    Screen.touchEnabled = settings.hasPointerEvents();
    // Only the value "0" turns the keypad off; a missing property leaves it on.
    Screen.keypadEnabled = !"0".equals(settings.getAppProperty("keypad"));
    // Starts at 1 because index 0 holds the last saved slot, not a play time.
    for (int slot = 1; slot < saveTimes.length; slot++) {
      byte[] data = Util.load("record" + slot);
      try {
        if (data != null)
          saveTimes[slot] = new DataInputStream(new ByteArrayInputStream(data)).readLong();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    String last = Util.readString("last");
    // The slot number saveGame stores with saveInt, read back as text.
    if (last.length() > 0)
      saveTimes[0] = Integer.parseInt(last);
    ArchiveManager.canvas = this;
    ArchiveManager.loadFlags();
    ArchiveManager.loadLimit();
    // Scene 0 comes first: the logo in the default build.
    goTo(0, 0);
  }

  /**
   * While the unlock prompt runs (busyCount), only it and its dialogs move.
   */
  public void update() {
    ArchiveManager.step();
    dialogs.update();
    // The dialog box has already had this tick's keys, so a key that closes a dialog cannot also
    // act on the menu or scene.
    if (busyCount == 0)
      (overlay != null ? overlay : switcher).update();
  }

  public void paint(Graphics g) {
    // Drawn bottom to top: the scene, then the menu, then the dialog box.
    switcher.paint(g);
    if (overlay != null)
      overlay.paint(g);
    dialogs.paint(g);
  }

  /**
   * Panel 0 is the scene switcher, whose depth picks the scene; panel 1 opens the in-game menu.
   */
  public void goTo(int panel, int depth) {
    // Cleared in both cases, so going to a scene also closes the menu.
    overlay = null;
    if (panel == 1) {
      overlay = new GameMenu(this);
      overlay.setActive(true, depth);
    } else {
      // Turned off and on again even when depth is unchanged, so a scene entered again, such as
      // play after a load, starts afresh.
      switcher.setActive(false, depth);
      switcher.setActive(true, depth);
    }
  }

  public void exit() {
    settings.stop();
  }

  public void startGame(String[] cmd, boolean wait) {
    score = 0;
    pauseCount = 0;
    goTo(0, 2);
    // Runs after goTo, once the play scene has loaded the actors that the command's id refers to.
    runCommand(cmd, wait);
  }

  /**
   * Plays on from a save: record "record"+slot, or in when given. Returns null, or the text to
   * show when there is nothing to load.
   */
  public String loadGame(int slot, DataInputStream in) {
    try {
      if (in == null) {
        byte[] data = Util.load("record" + slot);
        if (data == null)
          return Config.noSaveMessage;
        in = new DataInputStream(new ByteArrayInputStream(data));
      }
      // Fields are read in the order saveGame writes them: long time, short x, short y, byte
      // heading, int score.
      long time = in.readLong();
      short x = in.readShort();
      short y = in.readShort();
      byte dir = in.readByte();
      int savedScore = in.readInt();
      pauseCount = 0;
      // Entering play places the hero from the map file, so the saved position is applied after
      // that.
      goTo(0, 2);
      Sprite hero = Sprites.get(0);
      hero.x = x;
      hero.y = y;
      hero.dir = dir;
      hero.turnTo(dir);
      score = savedScore;
      Util.setStartTime(time);
      return null;
    } catch (IOException e) {
      // A short or damaged record counts as no save.
      return Config.noSaveMessage;
    }
  }

  /**
   * Writes where the hero stands, its heading, the score and the play time to record
   * "record"+slot.
   */
  public boolean saveGame(int slot) {
    Sprite hero = Sprites.get(0);
    // At least 1, because a play time of 0 in saveTimes marks an empty slot.
    long time = Math.max(1, System.currentTimeMillis() - Util.startTime);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeLong(time);
      out.writeShort(hero.x);
      out.writeShort(hero.y);
      out.writeByte(hero.dir);
      out.writeInt(score);
    } catch (IOException e) {
      return false;
    }
    byte[] data = bytes.toByteArray();
    if (!Util.save("record" + slot, data, data.length))
      return false;
    // Updated only after the record has been written. The result then depends on storing "last",
    // even though the record itself is already saved.
    saveTimes[0] = slot;
    saveTimes[slot] = time;
    return Util.saveInt("last", slot);
  }

  public void showDialog(int x, int y, String text, String options, boolean flag) {
    dialogs.show(x, y, text, options, flag);
  }

  /**
   * "trigger N" runs actor N's script.
   */
  public void runCommand(String[] cmd, boolean wait) {
    // Any other command is ignored.
    if (cmd[0].equals("trigger"))
      runCommand(Sprites.get(Integer.parseInt(cmd[1])), wait);
  }

  /**
   * Starts the actor's script from its first line; with wait it runs to its first wait or move at
   * once instead of on the next tick.
   */
  public void runCommand(Sprite sprite, boolean wait) {
    if (sprite.script == null)
      return;
    sprite.commands = new Script(sprite.script);
    sprite.finished = false;
    // The script starts from a standstill with its end heading set to the current one.
    sprite.moveSteps = 0;
    sprite.endDir = sprite.dir;
    if (wait)
      script.update(sprite);
  }

  public void clearMoves() {
    Input.clearKeys();
  }

  /**
   * The actor bumped into turns to dir and runs its script, unless its script is running already.
   */
  public void talkTo(int id, int dir) {
    Sprite sprite = Sprites.get(id);
    // An actor whose script is already running is not turned or restarted.
    if (sprite.commands != null)
      return;
    sprite.dir = (byte) dir;
    sprite.turnTo(sprite.dir);
    runCommand(sprite, false);
  }

  public boolean isStopAt(int x, int y) {
    return view.isStop(x, y);
  }

  public void refresh() {
    // Each call flips the state. PlayerState calls this after each step that ends off a stop cell.
    view.state ^= 1;
  }
}
