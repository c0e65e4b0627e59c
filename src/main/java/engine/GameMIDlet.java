package engine;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.MusicPlayer;
import unnamed.Settings;

/**
 * The start: shows the Settings canvas and runs its frame loop on a thread of its own.
 */
public class GameMIDlet extends MIDlet {
  /**
   * Set on the first start only; openUrl goes through this instance, so it works only after
   * startApp has run once.
   */
  private static GameMIDlet current;
  private Settings settings;

  protected void startApp() {
    // Settings is null only on the first start; later starts resume after pauseApp and only call
    // showNotify.
    if (settings == null) {
      current = this;
      settings = new Settings(this);
      // The emulator calls showNotify before it makes the first screen current, and
      // Settings.showNotify repaints the current screen at once, so a blank form goes first.
      Display.getDisplay(this).setCurrent(new Form(""));
      Display.getDisplay(this).setCurrent(settings);
      // The frame loop gets its own thread so that startApp can return.
      new Thread(settings).start();
    } else {
      settings.showNotify();
    }
  }

  /**
   * The phone pauses the MIDlet (the emulator does so when its window is minimised): the game
   * shows its pause screen until 5 or select.
   */
  protected void pauseApp() {
    settings.hideNotify();
  }

  /**
   * Ends the frame loop (saving the config) and the music.
   */
  public void destroyApp(boolean unconditional) {
    settings.stop();
    MusicPlayer.stop();
  }

  /**
   * Asks the phone to open the address.
   */
  public static void openUrl(String url) {
    try {
      current.platformRequest(url);
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
  }
}
