/*
 * Stand-in for the host app's promise (the program that loads this plug-in): the host hands one
 * in with each call and receives the module's answer through resolve.
 */
package dradelor.sdk.support;

public interface EsPromise {

  void resolve(Object value);
}
