/*
 * When the button is tapped, work is posted to a shared background thread. On that thread, every
 * regular file in files/logger is zipped into cache/logger.zip and the archive is POSTed to the
 * URL in the log_upload_url string resource. Each outcome is written to the log and shown as a
 * toast. The listeners chain the steps: compress's onSuccess calls upload directly, so both run on
 * the same worker thread. The executor is static and created once, so uploads from any instance
 * run one after another.
 */
package dradelor.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainActivity extends Activity {

  /**
   * volatile is required by the double-checked locking in getExecutor, so other threads never see
   * a half-constructed executor.
   */
  private static volatile Executor sExecutor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      findViewById(R.id.btn_upload_logger).setOnClickListener(v -> uploadLoggerFile());
  }


  /**
   * Every call reuses the same cache/logger.zip. The single worker thread keeps two runs from
   * writing or reading it at the same time.
   */
  public void uploadLoggerFile() {
    final File zip = new File(getCacheDir(), "logger.zip");
    final UploadListener uploadListener = new UploadListener() {
      @Override
      public void onSuccess() {
        showResult("Upload succeeded");
      }

      @Override
      public void onError(String msg) {
        showResult(msg);
      }
    };
    getExecutor().execute(() -> compress(new File(getFilesDir(), "logger"), zip, new CompressListener() {
      @Override
      public void onSuccess() {
        upload(zip, uploadListener);
      }

      @Override
      public void onError(String msg) {
        showResult(msg);
      }
    }));
  }

  private static Executor getExecutor() {
    if (sExecutor == null) {
      synchronized (MainActivity.class) {
        if (sExecutor == null) {
          sExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    return sExecutor;
  }

  private void compress(File logDir, File zip, CompressListener listener) {
    // Only regular files directly inside logDir are included, and subdirectories are skipped.
    // listFiles returns null when the directory is missing, which also takes the error branch.
    File[] logs = logDir.listFiles(File::isFile);
    if (logs == null || logs.length == 0) {
      listener.onError("No log file to upload");
      return;
    }
    // FileOutputStream replaces any earlier zip. An IOException part-way through reports the error
    // and skips the upload.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (File log : logs) {
        out.putNextEntry(new ZipEntry(log.getName()));
        try (InputStream in = new FileInputStream(log)) {
          copy(in, out);
        }
        out.closeEntry();
      }
    } catch (IOException e) {
      listener.onError("Compress failed: " + e.getMessage());
      return;
    }
    // This is called after the try-with-resources has closed the ZipOutputStream, so the archive
    // is complete before upload reads it.
    listener.onSuccess();
  }

  private void upload(File zip, UploadListener listener) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(getString(R.string.log_upload_url)).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/zip");
      // The request body is closed before getResponseCode, which sends the request and waits for
      // the reply.
      try (InputStream in = new FileInputStream(zip); OutputStream out = connection.getOutputStream()) {
        copy(in, out);
      }
      int code = connection.getResponseCode();
      // Any 2xx code counts as success. For example, 204 succeeds, while 301 reports "Upload
      // failed: HTTP 301".
      if (code >= 200 && code < 300) {
        listener.onSuccess();
      } else {
        listener.onError("Upload failed: HTTP " + code);
      }
    } catch (IOException e) {
      listener.onError("Upload failed: " + e.getMessage());
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Copies in 8192-byte chunks until read returns -1. It closes neither stream, so the caller
   * keeps ownership; compress depends on this because the zip stream must stay open for further
   * entries.
   */
  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  private void showResult(final String msg) {
    Log.i("--==>", "uploadLoggerFile: " + msg);
    // The listeners fire on the worker thread, so the toast is posted to the main thread.
    runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
  }

  interface UploadListener{
    void onSuccess();
    void onError(String msg);
  }

  interface CompressListener{
    void onSuccess();
    void onError(String msg);
  }
}
