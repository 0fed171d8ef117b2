/*
 * Tests how DeviceDumModule chooses the identifier it resolves. A test content provider,
 * registered under the vendor token authority, answers every query with one row holding sn and dum
 * columns. The helper sets Build.BRAND and expects exactly one synchronous resolve. For the
 * matching brand with the provider present, the test expects the MD5 hex of the dum value and the
 * raw dum stored in EsContext. In the other cases it expects the host's DeviceIdManager id.
 */
package ixvatra.plugin.process.bridge;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import dradelor.sdk.core.internal.EsContext;
import dradelor.sdk.support.runtime.device.DeviceIdManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceDumModuleTest {

  /** Plays the TCL device-token provider, which belongs to the device. */
  public static class TokenProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Projection, selection and arguments are all ignored: every query gets the same single row.
      MatrixCursor cursor = new MatrixCursor(new String[]{"sn", "dum"});
      cursor.addRow(new Object[]{"SN-1", "TCL-DUM-0042"});
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private static Object deviceDum(String brand) {
    // ShadowBuild changes Build.BRAND only until Robolectric resets it after the test.
    ShadowBuild.setBrand(brand);
    List<Object> resolved = new ArrayList<>();
    new DeviceDumModule().getDeviceDum(resolved::add);
    assertEquals(1, resolved.size());
    return resolved.get(0);
  }

  @Test
  public void tclDeviceGivesMd5OfDumAndHandsTheRawValueToTheHost() {
    Robolectric.setupContentProvider(TokenProvider.class, "com.tcl.xian.StartandroidService.MyContentProvider");
    assertEquals("da9750a143604fd6e9cfc0cd00901da4", deviceDum("TCL"));
    // The host is expected to receive the raw dum, not its hash.
    assertEquals("TCL-DUM-0042", EsContext.get().getDeviceId());
  }

  @Test
  public void tclWithoutProviderAndOtherBrandsFallBackToTheHostDeviceId() {
    String hostId = DeviceIdManager.getInstance().getDeviceId();
    // No provider is registered yet, so this fallback holds whether or not the brand check ignores
    // case.
    assertEquals(hostId, deviceDum("tcl"));
    Robolectric.setupContentProvider(TokenProvider.class, "com.tcl.xian.StartandroidService.MyContentProvider");
    // The provider exists now, so falling back for another brand shows the provider is consulted
    // only for the matching brand.
    assertEquals(hostId, deviceDum("Xiaomi"));
  }
}
