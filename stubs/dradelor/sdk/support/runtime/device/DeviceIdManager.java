/*
 * Stand-in for the host app's device id service (the program that loads this plug-in): it makes
 * a random id for this device once and gives that same id for as long as the process runs.
 */
package dradelor.sdk.support.runtime.device;

import java.util.UUID;

public final class DeviceIdManager {

  private static final DeviceIdManager INSTANCE = new DeviceIdManager();

  private final String deviceId = UUID.randomUUID().toString();

  private DeviceIdManager() {
  }

  public static DeviceIdManager getInstance() {
    return INSTANCE;
  }

  public String getDeviceId() {
    return deviceId;
  }
}
