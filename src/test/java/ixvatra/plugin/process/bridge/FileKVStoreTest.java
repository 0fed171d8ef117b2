/*
 * Tests FileKVStore, a named key-value store kept in a properties file under the app's files
 * directory. Separate instances with the same name must see each other's writes, and a value that
 * doesn't parse must fall back to the given default. remove must drop one key and clear must drop
 * all of them. The last test holds a shared lock on the file to check that a save takes its lock
 * before it touches the file.
 */
package ixvatra.plugin.process.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileKVStoreTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void valuesWrittenByOneStoreAreReadByAnotherOfTheSameName() {
    FileKVStore writer = new FileKVStore(context, "shared");
    writer.putString("name", "TV");
    writer.putBoolean("on", true);
    writer.putInt("volume", 42);
    writer.putString("broken", "4x");

    FileKVStore reader = new FileKVStore(context, "shared");
    assertEquals("TV", reader.getString("name", null));
    assertTrue(reader.getBoolean("on", false));
    assertEquals(42, reader.getInt("volume", 0));
    // "4x" was stored as a string, so reading it as an int gives the default rather than failing.
    assertEquals(7, reader.getInt("broken", 7));
    // A different name uses a different file, so nothing written above is visible.
    assertEquals("none", new FileKVStore(context, "other").getString("name", "none"));
  }

  @Test
  public void removeDropsOneKeyAndClearDropsAll() {
    FileKVStore kv = new FileKVStore(context, "shared");
    kv.putBoolean("a", false);
    kv.putInt("b", 1);
    kv.remove("a");
    // The stored value was false, so getting the default true shows the key is gone.
    assertTrue(kv.getBoolean("a", true));
    assertEquals(1, kv.getInt("b", 0));
    kv.clear();
    // b held 1 before clear, and now the default 0 comes back.
    assertEquals(0, kv.getInt("b", 0));
    assertFalse(kv.getBoolean("b", false));
  }

  @Test
  public void aSaveLeavesTheFileWholeUntilItHoldsTheLock() throws Exception {
    FileKVStore kv = new FileKVStore(context, "shared");
    kv.putString("name", "TV");
    // The file the store is expected to use for the name "shared".
    File file = new File(context.getFilesDir(), "kv_store/shared.properties");
    long length = file.length();
    // A reader holds its shared lock; in one JVM the writer's lock fails at once instead of waiting.
    try (FileInputStream in = new FileInputStream(file)) {
      // This shared lock covers the whole file, as a reader's would. A FileInputStream's channel
      // is read-only, so it can take only shared locks.
      FileLock readLock = in.getChannel().lock(0, Long.MAX_VALUE, true);
      try {
        kv.clear();
      } catch (OverlappingFileLockException expected) {
        // The save could not take its lock.
      }
      // An unchanged length shows the failed clear did not truncate or rewrite the file before it
      // had the lock.
      assertEquals(length, file.length());
      readLock.release();
    }
    // The failed save leaves the old value readable through the same instance.
    assertEquals("TV", kv.getString("name", null));
  }
}
