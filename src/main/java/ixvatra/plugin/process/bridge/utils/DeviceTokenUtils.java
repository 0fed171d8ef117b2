/*
 * Reads one column from the first row of a device-token content provider. Whenever the value
 * cannot be obtained, it returns an empty string.
 */
package ixvatra.plugin.process.bridge.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class DeviceTokenUtils {

  private DeviceTokenUtils() {
  }

  private static final Uri DEVICE_TOKEN_URI =
    Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");

  /**
   * 获取设备 token 信息
   *
   * @param column 要读取的列名，例如 dum
   */
  public static String getInfo(ContentResolver resolver, String column) {
    // Null arguments return "" without querying the provider.
    if (resolver == null || column == null) {
      return "";
    }

    String value = "";
    Cursor cursor = null;
    // Any Throwable from the query or the cursor is swallowed, so callers get "" rather than an
    // exception.
    try {
      cursor = resolver.query(
        DEVICE_TOKEN_URI,
        null,
        null,
        null,
        null
      );

      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an unknown column, which leaves value as "".
        if (index > -1) {
          value = cursor.getString(index);
        }
      }
    } catch (Throwable ignored) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // cursor.getString can return null for a NULL cell, and that case is also mapped to "".
    return value == null ? "" : value;
  }
}
