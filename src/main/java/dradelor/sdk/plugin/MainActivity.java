package dradelor.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.Executor;

/**
 * Demo screen with a single button that triggers the log upload.
 */
public class MainActivity extends Activity {

  private static volatile Executor sExecutor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      // The click runs on the UI thread, so uploadLoggerFile is called there.
      findViewById(R.id.btn_upload_logger).setOnClickListener(v -> uploadLoggerFile());
  }


  public void uploadLoggerFile() {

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
