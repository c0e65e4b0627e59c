package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Panel 1, the menu opened over play: save to slot 1, 2 or 3, or back to the title; back closes
 * it. Slots 2 and 3 are ArchiveManager kinds 0 and 1: until that flag is set, choosing the slot
 * runs the unlock prompt instead, and the slot saves once the prompt has set the flag.
 */
public final class GameMenu extends Panel {
  private final Vector entries = new Vector();
  private final MenuModel menu = new MenuModel(new Vector[]{entries}, new short[][]{{100, 4, 0, 0, 1, -1, -1}});
  private int lockedSlot;

  public GameMenu(GameCanvas owner) {
    super(owner);
    String[] labels = {"存档一", "存档二", "存档三", "返回标题"};
    for (int i = 0; i < labels.length; i++)
      entries.addElement(new MenuEntry(labels[i], -1));
  }

  public final void update() {
    // On the first update after the prompt started, the slot saves only if the prompt set its
    // flag. Either way the wait ends.
    if (lockedSlot > 0) {
      if (ArchiveManager.isFlagSet(lockedSlot - 2))
        save(lockedSlot);
      lockedSlot = 0;
      return;
    }
    int cmd = menu.handleInput();
    // From handleInput, 3 closes the menu and 2 picks the highlighted row.
    if (cmd == 3) {
      owner.overlay = null;
    } else if (cmd == 2) {
      // Rows 0 to 3 give slots 1 to 4; slot 4 is the return to the title.
      int slot = menu.getItemIndex(0) + 1;
      if (slot == 4) {
        owner.goTo(0, 1);
      } else if (slot > 1 && !ArchiveManager.isFlagSet(slot - 2)) {
        lockedSlot = slot;
        ArchiveManager.start(slot - 2, -1);
      } else {
        save(slot);
      }
    }
  }

  private void save(int slot) {
    owner.saveGame(slot);
    owner.overlay = null;
  }

  public final void paint(Graphics g) {
    menu.paint(this, g);
  }
}
