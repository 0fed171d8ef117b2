/*
 * Stand-in for the host app's map argument (the program that loads this plug-in): entries keep
 * the order they were pushed in, can be read as a map, and print as {key=value, ...}.
 */
package dradelor.sdk.support.args;

import java.util.LinkedHashMap;

public class EsMap extends LinkedHashMap<String, Object> {

  public void pushInt(String key, int value) {
    put(key, value);
  }

  public void pushBoolean(String key, boolean value) {
    put(key, value);
  }

  public void pushString(String key, String value) {
    put(key, value);
  }
}
