package unnamed;

/**
 * A menu row with a name, a description and the list it opens (menuId, -1 for none). Each item is
 * registered by id, so an ItemRef finds it through Sprites.getItem.
 */
public final class Item {
  public int id;
  public byte type;
  public String name;
  public String description;
  public short menuId;
  public short[] icons;
  public Object[] args;

  public Item(int id, byte type, String name, String description, short menuId, short[] icons, Object[] args) {
    this.id = id;
    this.type = type;
    this.name = name;
    this.description = description;
    this.menuId = menuId;
    this.icons = icons;
    this.args = args;
    Sprites.items.put(new Integer(id), this);
  }
}
