package dradelor.sdk.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ixvatra.plugin.process.bridge";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "plugin_process_bridge";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: plugin_process_bridge
  public static final String PLUGIN_CFG_NAME = "多进程数据桥接";
  // Field from product flavor: plugin_process_bridge
  public static final String PLUGIN_CFG_FLAVOR = "plugin_process_bridge";
  // Field from product flavor: plugin_process_bridge
  public static final String PLUGIN_CFG_VERSION = "1";
  // Field from product flavor: plugin_process_bridge
  public static final String PLUGIN_CFG_PACKAGE = "ixvatra.plugin.process.bridge";
  // Field from product flavor: plugin_process_bridge
  public static final String PLUGIN_CFG_PKG_ID = "0x61";
}
