/*
 * Creates every module the registry lists by class name, inits it, calls each method from CALLS
 * that it has with a promise that prints the value, then destroys it. Finally it opens the demo
 * activity and uploads two log files. Methods are found by name through reflection, so a module
 * without a given call simply skips it. A two-parameter method gets a fixed name ahead of the
 * promise. After each call the main looper advances 500 ms, so delayed resolves print before the
 * next call.
 */
package ixvatra.plugin.process.bridge;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import dradelor.sdk.plugin.MainActivity;
import dradelor.sdk.plugin.MainActivityTest;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host app that loads this plug-in. Run it with
 * {@code mvn -B test -Dtest=PluginHostExample}, with stubs/LogUploadServer.java running for the
 * demo screen's upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

  /** What the host's script side calls, in this order, on each module that has the method. */
  private static final String[] CALLS =
    {"setDlnaName", "getDlnaName", "getDeviceDum", "getAudioInfo", "getVideoInfo", "getNetworkInfo"};

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (String name : EsProxy.get().getModuleClassNames()) {
      IEsModule module = (IEsModule) Class.forName(name).getDeclaredConstructor().newInstance();
      module.init(app);
      System.out.println("host: created and initialised " + name);
      for (String call : CALLS) {
        // getMethods includes inherited public methods, and every overload with the matching name
        // is invoked.
        for (Method method : module.getClass().getMethods()) {
          if (!method.getName().equals(call)) {
            continue;
          }
          EsPromise promise = value -> System.out.println("host: " + call + " resolved " + value);
          // A two-parameter method must take the name and then the promise. Any other method must
          // take the promise alone.
          if (method.getParameterCount() == 2) {
            method.invoke(module, "Living room TV", promise);
          } else {
            method.invoke(module, promise);
          }
          // setDlnaName resolves after 500 ms of looper time, so 500 is the least that lets it
          // print before getDlnaName runs.
          shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
      }
      module.destroy();
    }

    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    MainActivityTest.writeLog(activity, "app.log", "plug-in started");
    // The second log holds the module names, one per line.
    MainActivityTest.writeLog(activity, "modules.log", String.join("\n", EsProxy.get().getModuleClassNames()));
    // The outcome Toast text is printed, not asserted.
    System.out.println("demo screen: " + MainActivityTest.clickUploadAndAwaitToast(activity));
  }
}
