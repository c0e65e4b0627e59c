package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The unlock flags and the limit: read back from their backup slots (one start a JVM). */
public class FlagsTest extends GameTestBase {
  @Test
  public void flagsAndLimitFallBackToTheirBackupSlots() throws Exception {
    start(null);
    byte[] flags = new byte[20];
    flags[1] = 1;
    // Only the backup slots hold data, so loading must fall back and rewrite the main and kos0
    // records.
    Util.save("kos1", flags, 20);
    Util.saveInt("limit1", 12);
    assertTrue(ArchiveManager.loadFlags());
    ArchiveManager.loadLimit();
    assertTrue(ArchiveManager.isFlagSet(1));
    assertFalse(ArchiveManager.isFlagSet(0));
    assertArrayEquals(flags, Util.load("kos"));
    assertArrayEquals(flags, Util.load("kos0"));
    assertEquals(12, get(ArchiveManager.class, "limit"));
    assertEquals("12", Util.readString("limit"));
    // the main records win over the backups
    flags[2] = 1;
    // flags[2] is set only in the main record, so seeing it proves the main record was read.
    Util.save("kos", flags, 20);
    Util.saveInt("limit", 5);
    ArchiveManager.loadFlags();
    ArchiveManager.loadLimit();
    assertTrue(ArchiveManager.isFlagSet(2));
    assertEquals(5, get(ArchiveManager.class, "limit"));
  }
}
