/*
 * Runs the demo activity's log upload end to end under Robolectric against a real local HTTP
 * server. setUp starts that server on the port taken from the activity's upload URL and records
 * every request body. The helpers write files into the activity's logger folder, click the upload
 * button, and pump the main looper until a Toast appears. One test expects two log files to leave
 * as a single zip holding exactly those entry names. The other expects an empty folder to send
 * nothing and show the error text. PluginHostExample reuses both static helpers.
 */
package dradelor.sdk.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Request bodies arrive on the server's dispatcher thread and are read by the test thread, hence
   * a thread-safe list, with one entry per request.
   */
  private final List<byte[]> uploads = new CopyOnWriteArrayList<>();
  private MainActivity activity;
  private HttpServer server;

  @Before
  public void setUp() throws IOException {
    activity = Robolectric.setupActivity(MainActivity.class);
    // The server must listen where the activity posts, so the port comes from the same URL string.
    // A URL without an explicit port gives -1 here, and the bind below then fails.
    int port = URI.create(activity.getString(R.string.log_upload_url)).getPort();
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      try (InputStream body = exchange.getRequestBody()) {
        uploads.add(body.readAllBytes());
      }
      // A length of -1 answers 200 with no response body, so the client sees only the status.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void tearDown() {
    // Stopping with no delay frees the port for the next test's setUp, which binds the same one
    // again.
    server.stop(0);
  }

  /** Writes a small file into the log folder that the button uploads. */
  public static void writeLog(MainActivity activity, String name, String text) throws IOException {
    File dir = new File(activity.getFilesDir(), "logger");
    dir.mkdirs();
    try (FileWriter writer = new FileWriter(new File(dir, name))) {
      writer.write(text);
    }
  }

  /** Clicks the upload button and waits, up to ten seconds, for the Toast that tells the outcome. */
  public static String clickUploadAndAwaitToast(MainActivity activity) throws InterruptedException {
    activity.findViewById(R.id.btn_upload_logger).performClick();
    // At most 200 rounds of 50 ms make the ten seconds. Idling the main looper each round runs
    // tasks posted to the main thread, so a Toast shown from there can appear.
    for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void clickUploadsOneZipOfTheLogFiles() throws Exception {
    writeLog(activity, "app.log", "started");
    writeLog(activity, "crash.log", "stack");
    assertEquals("Upload succeeded", clickUploadAndAwaitToast(activity));
    // Two files must still mean one request.
    assertEquals(1, uploads.size());
    // A sorted set makes the comparison ignore entry order.
    Set<String> names = new TreeSet<>();
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(uploads.get(0)))) {
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
        names.add(entry.getName());
      }
    }
    assertEquals(new TreeSet<>(List.of("app.log", "crash.log")), names);
  }

  @Test
  public void emptyLogFolderShowsTheErrorAndSendsNothing() throws Exception {
    // No writeLog call was made, so the logger folder does not even exist here.
    assertEquals("No log file to upload", clickUploadAndAwaitToast(activity));
    assertTrue(uploads.isEmpty());
  }
}
