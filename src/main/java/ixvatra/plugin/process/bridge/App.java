/*
 * When the plugin process's application starts, the three bridge module classes are registered
 * with the EsProxy singleton by fully qualified class name, one registerModule call each.
 */
package ixvatra.plugin.process.bridge;

import android.app.Application;
import android.util.Log;

import dradelor.sdk.support.core.EsProxy;

public class App extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("--==>", "ixvatra plugin process is application is : ");
    EsProxy.get().registerModule(new String[]{ProcessBridgeModule.class.getName()});
    EsProxy.get().registerModule(new String[]{DeviceDumModule.class.getName()});
    EsProxy.get().registerModule(new String[]{DeviceAVInfoModule.class.getName()});
  }
}
