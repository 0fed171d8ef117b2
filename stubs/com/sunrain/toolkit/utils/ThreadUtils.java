/*
 * Stand-in for the toolkit library's ThreadUtils (no package registry serves it): runs a task on
 * the main (UI) thread after a delay.
 */
package com.sunrain.toolkit.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

  private ThreadUtils() {
  }

  public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
    new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
  }
}
