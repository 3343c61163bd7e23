// Stand-in for in-app billing and the store behind it, not the billing service: it records
// the SKUs bought on this device in the context's SharedPreferences. The record starts empty
// (unpaid); only a purchase screen that answers RESULT_OK with the extra "sku" adds to it.
package net.torrario.avg.billing_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * 購入済み SKU の記録（端末に残る）
     */
    final SharedPreferences mOwned;

    int mRequestCode = -1;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mOwned = context.getSharedPreferences("billing_util.owned", Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        // the stand-in logs nothing
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
                new Inventory(mOwned.getAll().keySet()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        Intent store = new Intent("net.torrario.avg.billing_util.PURCHASE").putExtra("sku", sku);
        activity.startActivityForResult(store, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        String sku = (data == null) ? null : data.getStringExtra("sku");
        if (resultCode == Activity.RESULT_OK && sku != null) {
            mOwned.edit().putBoolean(sku, true).commit();
            mPurchaseListener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
        } else {
            mPurchaseListener.onIabPurchaseFinished(
                    new IabResult(false, "Purchase failed or cancelled (result " + resultCode + ")"), null);
        }
        return true;
    }
}
