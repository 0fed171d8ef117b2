/*
 * Stand-in for the host app's runtime context (the program that loads this plug-in): it keeps
 * the device id that a module hands to the host.
 */
package dradelor.sdk.core.internal;

public final class EsContext {

  private static final EsContext INSTANCE = new EsContext();

  private volatile String deviceId;

  private EsContext() {
  }

  public static EsContext get() {
    return INSTANCE;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return deviceId;
  }
}
