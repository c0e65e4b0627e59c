/*
 * Keeps images in a static table by name, the current map's actors in an array indexed by actor
 * id, and items in a table keyed by Integer id, which the Item constructor fills.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Named images, the map's actors by id, and the items by id.
 */
public final class Sprites {
  private static final Hashtable images = new Hashtable();
  static final Hashtable items = new Hashtable();
  public static Sprite[] actors = new Sprite[0];

  private static DataInputStream open(String path) {
    return new DataInputStream(Sprites.class.getResourceAsStream(path));
  }

  public static void load(String path, String name) {
    images.put(name, new Sprite(open(path), 0));
  }

  public static void load(String path, String name, int cellWidth, int cellHeight) {
    images.put(name, new Sprite(open(path), 0, cellWidth, cellHeight));
  }

  public static void loadFrames(String path, String name, int count) {
    images.put(name, new Sprite(open(path), 0, count));
  }

  public static void unload(String name) {
    images.remove(name);
  }

  public static Sprite get(String name) {
    return (Sprite) images.get(name);
  }

  /**
   * Actor ids are indexes into actors, so id 0 is the hero once PlayPanel has loaded the map; an
   * id past the end throws.
   */
  public static Sprite get(int id) {
    return actors[id];
  }

  public static Item getItem(int id) {
    return (Item) items.get(new Integer(id));
  }

  /**
   * The id of the actor standing on the cell, or -1.
   */
  public static int actorAt(int x, int y) {
    // Returns the lowest matching index, so if two actors share a cell the earlier one is
    // reported.
    for (int i = 0; i < actors.length; i++) {
      if (actors[i].x == x && actors[i].y == y)
        return i;
    }
    return -1;
  }

  public static void clear() {
    // The items table is left untouched.
    images.clear();
    actors = new Sprite[0];
  }
}
