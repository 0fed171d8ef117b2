/*
 * Stand-in for the toolkit library's Utils (no package registry serves it): getApp gives the
 * running Application, which the framework's ActivityThread holds.
 */
package com.sunrain.toolkit.utils;

import android.app.Application;

public final class Utils {

  private Utils() {
  }

  public static Application getApp() {
    try {
      return (Application) Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication")
        .invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No running Application", e);
    }
  }
}
