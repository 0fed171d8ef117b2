/*
 * A module call resolves a device code. On devices whose brand matches the checked substring, it
 * reads the dum column through DeviceTokenUtils, resolves its hash and stores the raw value as the
 * EsContext device id. Otherwise, or on failure, it falls back to DeviceIdManager.
 */
package ixvatra.plugin.process.bridge;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sunrain.toolkit.utils.EncryptUtils;
import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.internal.EsContext;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.module.IEsModule;
import dradelor.sdk.support.runtime.device.DeviceIdManager;

import java.util.Locale;

import ixvatra.plugin.process.bridge.utils.DeviceTokenUtils;

public class DeviceDumModule implements IEsModule {
  @Override
  public void init(Context context) {
  }

  public void getDeviceDum(EsPromise promise) {
    String brand = Build.BRAND;
    // Locale.ROOT keeps the case-insensitive match independent of the device's default locale.
    boolean isTcl = brand != null && brand.toLowerCase(Locale.ROOT).contains("tcl");
    String deviceCode = null;
    if (isTcl) {
      try {
        String dum = DeviceTokenUtils.getInfo(Utils.getApp().getContentResolver(), "dum");
        deviceCode = EncryptUtils.encryptMD5ToString(dum);
        EsContext.get().setDeviceId(dum);
      } catch (Exception e) {
        Log.w("--==>", "get dum failed", e);
      }
    }
    // An exception leaves deviceCode null, so the fallback applies. A code of "000" is also
    // treated as missing.
    if (deviceCode == null || deviceCode.isEmpty() || "000".equals(deviceCode)) {
      // 回退到原有的设备ID逻辑
      deviceCode = DeviceIdManager.getInstance().getDeviceId();
    }
    promise.resolve(deviceCode);
  }

  @Override
  public void destroy() {
  }
}
