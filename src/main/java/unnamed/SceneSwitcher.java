/*
 * Holds one scene at a time, built for the inherited depth when activated and dropped when
 * deactivated, and forwards update and paint to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 界面管理类
 */
public final class SceneSwitcher extends Panel {
  private Panel currentScene;

  public SceneSwitcher(GameCanvas mainGameCanvas) {
    super(mainGameCanvas);
  }

  /**
   * Each activation builds a new scene; deactivation notifies the scene, releases it and requests
   * garbage collection.
   */
  public final void onActiveChanged(boolean active) {
    if (active) {
      switch (depth) {
        case 0:
          // The "cmcc" property selects IntroScreen instead of LogoPanel.
          if (owner.settings.getAppProperty("cmcc") == null)
            currentScene = new LogoPanel(owner);
          else
            currentScene = new IntroScreen(owner);
          break;
        case 1:
          currentScene = new TitleMenu(owner);
          break;
        case 2:
          currentScene = new PlayPanel(owner);
          break;
        case 11:
          // Depth 11 builds an exit screen only when the cmcc property is set, and depth 12 only
          // when Config.downloadUrl is set.
          if (owner.settings.getAppProperty("cmcc") != null)
            currentScene = new ExitScreen(owner, 0);
          break;
        case 12:
          if (Config.downloadUrl != null)
            currentScene = new ExitScreen(owner, 1);
          break;
      }
      currentScene.onActiveChanged(true);
    } else {
      currentScene.onActiveChanged(false);
      currentScene = null;
      System.gc();
    }
  }

  /**
   * currentScene is null between a deactivation and the next activation.
   */
  public final void update() {
    if (currentScene != null)
      currentScene.update();
  }

  public final void paint(Graphics g) {
    if (currentScene != null)
      currentScene.paint(g);
  }
}
