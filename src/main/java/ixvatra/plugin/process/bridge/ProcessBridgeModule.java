/*
 * Module calls save and read a DLNA name through a FileKVStore named dlna_name_kv_store, so the
 * value lives in that shared file. init must run first because both calls build the store from
 * mContext.
 */
package ixvatra.plugin.process.bridge;

import android.content.Context;
import android.util.Log;

import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.module.IEsModule;

public class ProcessBridgeModule implements IEsModule {
  private Context mContext;
  private static final String DLNA_NAME = "dlna_name";

  @Override
  public void init(Context context) {
    mContext = context;
  }

  public void setDlnaName(String name,final EsPromise promise) {
    FileKVStore kv = new FileKVStore(mContext, "dlna_name_kv_store");
    kv.putString(DLNA_NAME, name);
    // The write has already finished synchronously. The promise resolves true 500 ms later on the
    // UI thread, and it does so even when the save failed, since FileKVStore logs errors instead
    // of throwing.
    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
      @Override
      public void run() {
        promise.resolve(true);
      }
    }, 500);
  }

  public void getDlnaName(final EsPromise promise) {
    FileKVStore kv = new FileKVStore(mContext, "dlna_name_kv_store");
    // A key that was never set resolves to an empty string.
    String info = kv.getString(DLNA_NAME, "");
    Log.i("--==>", "getDlnaName is : " + info);
    promise.resolve(info);
  }

  @Override
  public void destroy() {
  }
}
