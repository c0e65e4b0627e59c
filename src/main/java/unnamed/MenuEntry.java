package unnamed;

/**
 * A plain menu row: a label and the list it opens (-1 for none).
 */
public final class MenuEntry {
  public String label;
  /**
   * GameMenu passes -1 for every row.
   */
  public int menuId;

  public MenuEntry(String label, int menuId) {
    this.label = label;
    this.menuId = menuId;
  }
}
