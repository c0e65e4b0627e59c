/*
 * Holds a screen's owner, active state, depth and enabled flag. setActive is the only place here
 * that changes active, and it forwards real changes to the hook.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens owned by a GameCanvas; subclasses must supply update and paint, the other hooks
 * default to doing nothing.
 */
public abstract class Panel {
   public Panel(GameCanvas core) {
      this.owner = core;
   }

   /**
    * The hook fires only on an actual change, but depth is updated and a garbage collection is
    * requested on every call.
    */
   public final void setActive(boolean enabled, int layer) {
      if (this.active != enabled) {
         this.active = enabled;
         this.onActiveChanged(enabled);
      }

      this.depth = layer;
      System.gc();
   }

   public void onActiveChanged(boolean enabled) {
   }

   public abstract void update();

   public abstract void paint(Graphics graphics);

   public boolean accepts(int level) {
      return true;
   }

   public boolean paintList(Graphics graphics, int level) {
      return false;
   }

   public boolean paintItem(Graphics graphics, int level, Object item, int index, int x, int y) {
      return false;
   }

   public void paintItemExtra(Graphics graphics, int level, Object item, int index, int x, int y) {
   }

   public GameCanvas owner;
   public boolean active;
   public int depth;
   public boolean enabled = true;
}
