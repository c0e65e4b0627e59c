package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {
  @Test
  public void startsWithTheLogoAndReachesTheTitle() throws Exception {
    start(null);
    assertTrue(scene() instanceof LogoPanel);
    waitFor("the title", () -> scene() instanceof TitleMenu);
  }
}
