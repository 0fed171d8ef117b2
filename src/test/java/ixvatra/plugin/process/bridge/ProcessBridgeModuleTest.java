/*
 * Checks that a DLNA name set through one ProcessBridgeModule is read by a freshly created one, so
 * the name is kept outside the instance. It also checks that setDlnaName resolves true only after
 * 500 ms of main-looper time, while getDlnaName resolves at once, with "" when no name was set.
 */
package ixvatra.plugin.process.bridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessBridgeModuleTest {

  private static ProcessBridgeModule newModule() {
    ProcessBridgeModule module = new ProcessBridgeModule();
    module.init(RuntimeEnvironment.getApplication());
    return module;
  }

  @Test
  public void nameSetIsReadByAnotherInstanceAndSetResolvesAfter500ms() {
    List<Object> read = new ArrayList<>();
    newModule().getDlnaName(read::add);
    assertEquals(Collections.singletonList(""), read);

    List<Object> set = new ArrayList<>();
    newModule().setDlnaName("Living room TV", set::add);
    // After 499 ms nothing has resolved. One more millisecond reaches the 500 ms delay, and the
    // promise gets true.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
    assertTrue(set.isEmpty());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals(Collections.singletonList(true), set);

    read.clear();
    // A third instance, created after the set, sees the new name.
    newModule().getDlnaName(read::add);
    assertEquals(Collections.singletonList("Living room TV"), read);
  }
}
