package unnamed;

/**
 * A menu row with a name, a description and the list it opens (menuId, -1 for none). Each item is
 * registered by id, so an ItemRef finds it through Sprites.getItem.
 */
public final class Item {
  public String name;
  public String description;
  public short menuId;
  public short[] icons;

  public Item(int id, byte type, String name, String description, short menuId, short[] icons, Object[] args) {
    this.name = name;
    this.description = description;
    this.menuId = menuId;
    this.icons = icons;
    // Registers the item under its id when it is constructed; type and args are not kept.
    Sprites.items.put(new Integer(id), this);
  }
}
