/*
 * Stand-in for the host app's module contract (the program that loads this plug-in): the host
 * creates a registered module by its class name, calls init once, and destroy when it is done.
 */
package dradelor.sdk.support.module;

import android.content.Context;

public interface IEsModule {

  void init(Context context);

  void destroy();
}
