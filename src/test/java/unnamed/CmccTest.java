package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The CMCC build (app property cmcc, issue 6): the intro, and exit through last.png. */
public class CmccTest extends Cmcc {
  @Test
  public void introWithSoundThenExitThroughLastPngOpensTheCmccAddress() throws Exception {
    Panel intro = intro();
    // -6 answers the sound prompt with sound on.
    key(-6);
    waitFor("the figures", () -> (Integer) get(intro, "timer") > 50);
    assertTrue(TitleMenu.started);
    assertTrue(Settings.soundLevel > 0);
    // The volume follows the level at 33 a step.
    assertEquals(Settings.soundLevel * 33, get(MusicPlayer.class, "volume"));
    exitPrompt();
    assertTrue(paint(scene()).text.toString().startsWith("确认退出|"));
    // -7 cancels the prompt; the second exitPrompt shows the title took keys again.
    key(-7);
    exitPrompt();
    key(-6);
    waitFor("last.png", () -> state() == 2);
    Object soft = get(scene(), "softKeyImage");
    // last.png is drawn first, then the soft key image twice, in that order.
    assertEquals(Arrays.asList(get(scene(), "lastImage"), soft, soft), paint(scene()).images);
    key(-6);
    // The left soft key on last.png leaves and opens exactly one address.
    leaves("http://localhost:8080/cmcc");
  }
}

/** Starts the CMCC build and reads what it shows; CmccMuteTest shares it (one start a JVM). */
abstract class Cmcc extends GameTestBase {
  /** The addresses the game asked the phone to open. */
  static final List<String> urls = new ArrayList<>();

  static {
    // Registered once a JVM. It takes the last word of a message that mentions URL as the address
    // opened.
    Message.addListener((level, title, text, e) -> {
      if (text.contains("URL"))
        urls.add(text.substring(text.lastIndexOf(' ') + 1));
    });
  }

  /** Records what a paint draws. */
  static class Rec extends Graphics {
    /**
     * Only the calls these paints make are recorded or silenced; any other call goes to Graphics
     * itself.
     */
    final StringBuilder text = new StringBuilder();
    final List<Image> images = new ArrayList<>();

    public void drawString(String s, int x, int y, int a) {
      text.append(s).append('|');
    }

    public void setClip(int x, int y, int w, int h) {
    }

    public void setColor(int c) {
    }

    public void fillRect(int x, int y, int w, int h) {
    }

    public void setFont(javax.microedition.lcdui.Font f) {
    }

    public void drawImage(Image i, int x, int y, int a) {
      images.add(i);
    }
  }

  static Rec paint(Panel p) {
    Rec r = new Rec();
    p.paint(r);
    return r;
  }

  /** Starts the CMCC build and waits for the intro's sound prompt. */
  Panel intro() throws Exception {
    // Statics outlive a start, so these are reset for this run to set them afresh.
    TitleMenu.started = false;
    urls.clear();
    start("cmcc.jad");
    waitFor("the intro", () -> scene() instanceof IntroScreen);
    Panel intro = scene();
    // Keys sent before softKeysReady would not answer the prompt.
    waitFor("the sound prompt", () -> (Boolean) get(intro, "softKeysReady"));
    return intro;
  }

  /** From the title (ready for keys), left wraps to exit (code 11). */
  void exitPrompt() throws Exception {
    titleShown();
    key(-3);
    key(-5);
    waitFor("the exit prompt", () -> scene() instanceof ExitScreen);
    assertEquals(1, state());
  }

  int state() {
    // The field is a byte, so reflection returns a Byte.
    return (Byte) get(scene(), "state");
  }

  /** The game ends (the phone's launcher is back), having opened these addresses. */
  static void leaves(String... opened) throws Exception {
    // The launcher is back once GameMIDlet is no longer the current MIDlet.
    waitFor("leaving the game", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    assertEquals(Arrays.asList(opened), urls);
  }
}
