/*
 * Checks that the manifest's application class registers three modules with the host registry in a
 * fixed order, then creates each one by name through its no-argument constructor and inits and
 * destroys it, as the host does.
 */
package ixvatra.plugin.process.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  @Test
  public void appRegistersModulesThatTheHostCreatesAndInitsByName() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof App);
    List<String> names = EsProxy.get().getModuleClassNames();
    // The registry keeps each name once, so a repeat registration by another test's application
    // does not lengthen this list.
    assertEquals(Arrays.asList(ProcessBridgeModule.class.getName(), DeviceDumModule.class.getName(),
      DeviceAVInfoModule.class.getName()), names);
    for (String name : names) {
      IEsModule module = (IEsModule) Class.forName(name).getDeclaredConstructor().newInstance();
      module.init(app);
      module.destroy();
    }
  }
}
