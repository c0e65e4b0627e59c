/*
 * Starts the default build, checks that the logo scene comes first and the title follows, then
 * builds a Sprite from hero.png through a stream that hands over at most 16 bytes a call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends GameTestBase {
  @Test
  public void startsWithTheLogoAndReachesTheTitle() throws Exception {
    start(null);
    assertTrue(scene() instanceof LogoPanel);
    waitFor("the title", () -> scene() instanceof TitleMenu);
    // an image stream that hands its bytes over a few at a time is read whole
    byte[] png = Files.readAllBytes(Paths.get("src/main/resources/actor/hero.png"));
    Sprite s = new Sprite(new DataInputStream(new ByteArrayInputStream(png) {
      // Each read is capped at 16 bytes, so a reader that expects one call to fill its buffer gets
      // a short image.
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 16));
      }
    }), 0);
    // Matching the width of an image decoded straight from the same bytes shows that every byte
    // was read.
    assertEquals(Image.createImage(png, 0, png.length).getWidth(), s.getWidth());
  }
}
