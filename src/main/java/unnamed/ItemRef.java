/*
 * Wraps an item number so that menu lists can hold references that compare equal and hash alike
 * whenever their numbers match.
 */
package unnamed;

/**
 * 按编号引用物品,以编号判断相等
 */
public final class ItemRef {
  public int itemId;

  public ItemRef() {

  }

  public ItemRef(int itemId) {
    this.itemId = itemId;
  }

  public final int hashCode() {
    return itemId;
  }

  public final boolean equals(Object obj) {
    if (!(obj instanceof ItemRef))
      return false;
    if (((ItemRef) obj).itemId == itemId)
      return true;
    return false;
  }
}
