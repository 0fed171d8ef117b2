/*
 * Stand-in for the host app's module registry (the program that loads this plug-in; no package
 * registry serves it). It keeps the registered module class names in order, each name once, so
 * that whoever plays the host can create each module by its name.
 */
package dradelor.sdk.support.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class EsProxy {

  private static final EsProxy INSTANCE = new EsProxy();

  private final Set<String> moduleClassNames = new LinkedHashSet<>();

  private EsProxy() {
  }

  public static EsProxy get() {
    return INSTANCE;
  }

  public synchronized void registerModule(String[] classNames) {
    moduleClassNames.addAll(Arrays.asList(classNames));
  }

  public synchronized List<String> getModuleClassNames() {
    return new ArrayList<>(moduleClassNames);
  }
}
