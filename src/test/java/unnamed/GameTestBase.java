package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game in-process in MicroEmulator's Headless host, started once a JVM (one JVM and one
 * test a class: a second start in the same JVM races the first one's end). Keys go to
 * the Settings canvas while its frame loop runs; freeze() stops the loop so that a test can step
 * the game itself with tick().
 */
public abstract class GameTestBase {
  protected Settings settings;
  protected GameCanvas game;

  /** Starts the game, with the app properties of jad when not null. */
  protected void start(String jad) throws Exception {
    // 240x320 matches Screen. The system class loader makes the test and the game share one set of
    // statics.
    String[] args = jad == null
            ? new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "engine.GameMIDlet"}
            : new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", jad, "engine.GameMIDlet"};
    Headless.main(args);
    waitFor("the canvas", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Settings);
    settings = (Settings) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    // The canvas's game field equals ArchiveManager.canvas only once the game is set up.
    waitFor("the game", () -> get(settings, "game") != null && get(settings, "game") == ArchiveManager.canvas);
    game = ArchiveManager.canvas;
  }

  @After
  public void stopGame() {
    // The emulator is disposed after each test; a second start in the same JVM is not supported.
    Common.dispose();
  }

  protected static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
    // Fails after 10 seconds, polling every 10 ms.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  /** A tap of the key on the canvas, then two frames' time. */
  protected void key(int keyCode) throws InterruptedException {
    settings.keyPressed(keyCode);
    settings.keyReleased(keyCode);
    // 120 ms is more than two frames at 20 fps, 50 ms each.
    Thread.sleep(120);
  }

  protected Panel scene() {
    return (Panel) get(get(game, "switcher"), "currentScene");
  }

  /** Waits for the title's first frame: its activation clears keys tapped before it. */
  protected void titleShown() throws InterruptedException {
    waitFor("the title", () -> scene() instanceof TitleMenu && (Integer) get(scene(), "frameCount") > 0);
  }

  /** Waits for the title and answers its sound prompt (default build). */
  protected void toTitle(int answerKey) throws InterruptedException {
    titleShown();
    key(answerKey);
    waitFor("the prompt answered", () -> (Boolean) get(scene(), "animating"));
  }

  /** Stops the frame loop after its current frame; tick() then steps the game. */
  protected void freeze() throws InterruptedException {
    set(settings, "paused", Boolean.TRUE);
    // 150 ms lets the frame in progress finish before the test steps the game.
    Thread.sleep(150);
  }

  /** A key tapped while the loop is frozen, then that many frames. */
  protected void tapKey(int code, int frames) {
    // Pressed and released before the frame, so a tap within one frame must still register.
    Input.onKey(true, code);
    Input.onKey(false, code);
    tick(frames);
  }

  /** The game's current frame, painted into an image. */
  protected Image shot() {
    Image i = Image.createImage(240, 320);
    game.paint(i.getGraphics());
    return i;
  }

  protected void tick(int frames) {
    for (int i = 0; i < frames; i++)
      game.update();
  }

  protected static Object get(Object target, String name) {
    try {
      return field(target, name).get(target);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  protected static void set(Object target, String name, Object value) {
    try {
      field(target, name).set(target, value);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Object target, String name) {
    // target may be a Class, for static fields. Superclasses are searched for inherited fields.
    for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    // An unknown name fails the test and says which field.
    throw new AssertionError("no field " + name);
  }
}
