/*
 * A persistent string key-value store backed by one properties file,
 * files/kv_store/<name>.properties. Nothing is cached. Each read loads the whole file under a
 * shared file lock, and each write loads, changes and rewrites the whole file under an exclusive
 * lock. Instances with the same name, in this or another process, therefore see each other's saved
 * writes. Booleans and ints are stored as their string forms.
 */
package ixvatra.plugin.process.bridge;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Properties;

public class FileKVStore {

  private static final String TAG = "--==>";
  private final File file;

  public FileKVStore(Context context, String name) {
    File dir = new File(context.getFilesDir(), "kv_store");
    if (!dir.exists()) {
      // The result of mkdirs is not checked. If it fails, the file I/O later fails and loadAll or
      // save logs the error.
      boolean ignored = dir.mkdirs();
    }

    this.file = new File(dir, name + ".properties");
  }

  /*
   * ================= 写 =================
   */

  public void putString(String key, String value) {
    Properties p = loadAll();
    p.setProperty(key, value);
    save(p);
  }

  /*
   * ================= 读 =================
   */

  public String getString(String key, String defValue) {
    Properties p = loadAll();
    return p.getProperty(key, defValue);
  }

  public void putBoolean(String key, boolean value) {
    putString(key, String.valueOf(value));
  }

  public boolean getBoolean(String key, boolean def) {
    String v = getString(key, null);
    // Any stored string other than "true" (in any case) reads as false, not as def.
    return v != null ? Boolean.parseBoolean(v) : def;
  }

  /*
   * ================= int =================
   */

  public void putInt(String key, int value) {
    putString(key, String.valueOf(value));
  }

  public int getInt(String key, int defValue) {
    String v = getString(key, null);
    if (v == null) return defValue;
    try {
      // A non-numeric or out-of-range value returns defValue. For example, "abc" and "3000000000"
      // both give defValue.
      return Integer.parseInt(v);
    } catch (NumberFormatException e) {
      return defValue;
    }
  }

  public void remove(String key) {
    Properties p = loadAll();
    p.remove(key);
    save(p);
  }

  public void clear() {
    // Saving an empty Properties leaves an empty file rather than deleting it.
    Properties p = new Properties();
    save(p);
  }

  /*
   * ================= 内部方法 =================
   */

  private Properties loadAll() {
    Properties p = new Properties();
    // A missing file gives an empty Properties, so every getter returns its default.
    if (!file.exists()) return p;

    try (FileInputStream in = new FileInputStream(file)) {
      // The shared lock over the whole range lets readers run together but waits while a writer
      // holds the exclusive lock. On an IOException, the Properties is returned as it stands,
      // which may be empty.
      FileLock lock = in.getChannel().lock(0, Long.MAX_VALUE, true);
      try {
        p.load(in);
      } finally {
        lock.release();
      }
    } catch (IOException e) {
      Log.e(TAG, "FileKVStore load error", e);
    }
    return p;
  }

  private void save(Properties p) {
    // Opened for append so that the file is emptied only once the lock is held.
    try (FileOutputStream out = new FileOutputStream(file, true)) {
      FileLock lock = out.getChannel().lock();
      try {
        // The old contents are removed only after the exclusive lock is held. store then writes
        // the full property set into the now-empty file.
        out.getChannel().truncate(0);
        p.store(out, null);
      } finally {
        lock.release();
      }
    } catch (IOException e) {
      Log.e(TAG, "FileKVStore save error", e);
    }
  }
}
