/*
 * Shows a logo centred on a white screen, and once update has counted more than twice Screen.fps
 * ticks (over 40 at 20 fps), asks the owner to switch to scene 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene 0 of the default build: the logo for two seconds, then the title.
 */
public final class LogoPanel extends Panel {
  private Image logo;
  private int ticks;

  public LogoPanel(GameCanvas owner) {
    super(owner);
  }

  public final void onActiveChanged(boolean active) {
    // The image is dropped on deactivation; if loading fails the screen stays plain white.
    logo = null;
    if (active) {
      try {
        logo = Image.createImage("/other/logo.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public final void update() {
    if (++ticks > Screen.fps * 2)
      owner.goTo(0, 1);
  }

  public final void paint(Graphics g) {
    g.setClip(0, 0, Screen.width, Screen.height);
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, Screen.width, Screen.height);
    if (logo != null)
      g.drawImage(logo, Screen.width / 2, Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
  }
}
