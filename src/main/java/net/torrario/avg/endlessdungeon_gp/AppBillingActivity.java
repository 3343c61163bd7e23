package net.torrario.avg.endlessdungeon_gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.torrario.avg.billing_util.IabHelper;
import net.torrario.avg.billing_util.IabResult;
import net.torrario.avg.billing_util.Inventory;
import net.torrario.avg.billing_util.Purchase;

/**
 * 　アプリ内課金処理を行う<br/>
 * 
 */
public class AppBillingActivity extends Activity {
    /**
     * TAG
     */
    static final String TAG = "Billing.avg";

    /**
     * ライセンスキー
     */
    static final String LICENSE_KEY = "endlessdungeon_license_key";

    /**
     * 状態
     */
    public static final int UPDATE = 1;

    /**
     * CHECK: ownership was only queried. NONE: no update is to be applied.
     */
    public static final int CHECK = 2;
    public static final int NONE= 3;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // Does the user have the premium upgrade?
    /**
     * 製品版か否か
     */
    boolean mIsPremium = false;

    /**
     * 課金ヘルパー
     */
    IabHelper mHelper;

    /**
     * 呼び出し元から渡された処理種別（"check" なら購入状態の確認のみ）
     */
    String keyword;

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.logd(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the error dialog is shown and no result is returned from this
                // listener.
                complain("Failed to query inventory: " + result);
                return;
            }

            LogUtil.logd(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(LICENSE_KEY);
            // Premium is decided only by whether a purchase exists for LICENSE_KEY.
            mIsPremium = (premiumPurchase != null);
            // "check" only reports whether the license is owned and never starts a purchase. Any
            // other value starts the purchase flow when the license is not yet owned. The caller
            // must always pass the "Auth" extra.
            if(keyword.equals("check")){
                billingFinish(CHECK);
            }else{
                if (!mIsPremium) {
                    LogUtil.logd(TAG,"購入処理開始");
                    mHelper.launchPurchaseFlow(AppBillingActivity.this, LICENSE_KEY,
                            RC_REQUEST, mPurchaseFinishedListener);

                } else{
                    billingFinish(UPDATE);
                }

            }

        }
    };

    /**
     * Callback for when a purchase is finished
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.logd(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            showToast("購入フロー完了");

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            showToast("mhelperのnullチェック問題なし");

            // A failed or cancelled purchase returns without a result here, so the screen is
            // closed from onActivityResult with phase NONE.
            if (result.isFailure()) {
                return;
            }
            showToast("result.isFailure回避");

            LogUtil.logd(TAG, "Purchase successful.");

            boolean isLicense=purchase.getSku().equals(LICENSE_KEY);
            showToast("endlessdungeon_license_keyがlicense_keyです。値は"+isLicense+"です");

            // Only the license SKU upgrades the game. Any other SKU leaves the screen open.
            if (purchase.getSku().equals(LICENSE_KEY)) {
                // bought the premium upgrade!
                LogUtil.logd(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("ゲームが製品版にアップデートされました。ダウンロード処理を開始します。");
                mIsPremium = true;
                billingFinish(UPDATE);
            }
        }

    };


    /**
     * 画面作成時に呼ばれる<br/>
     * 
     * @param savedInstanceState
     *            保存された状態
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it=getIntent();
        keyword=it.getStringExtra("Auth");
        LogUtil.logv("AppBilling Activity", "start");

        // Compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey="BASE64_PUBLIC_KEY_PLACEHOLDER";

        // Stops at startup if the sample key text was never replaced, rather than failing
        // signature checks later.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please put your app's public key in AppBillingAvtivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }


        // Create the helper, passing it our context and the public key to verify signatures with

        LogUtil.logd(TAG, "Creating IAB helper.(IabHelperを作成しました)");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogUtil.logd(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtil.logd(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                LogUtil.logd(TAG, "Setup successful. Querying inventory.");
                // Inventory is queried only after setup has succeeded, because the purchase
                // decision depends on it.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logv(TAG, "onResume()");

    }

    @Override
    protected void onDestroy() {
    	LogUtil.logd("AppBillingActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int phase;
        // The purchase flow reports back here with RC_REQUEST. When the helper handles the
        // request, the phase follows the premium flag that the purchase set. When it does not
        // handle it, the phase is NONE.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
            phase=NONE;
        }
        else {
            LogUtil.logd(TAG, "onActivityResult handled by IABUtil.");
            phase=mIsPremium ? UPDATE : NONE;
        }
        billingFinish(phase);
    }

    void complain(String message) {
        LogUtil.loge(TAG, "**** Billing Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        LogUtil.logd(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Returns the outcome to the caller and closes this screen. Phase is one of UPDATE, CHECK or
     * NONE.
     */
    void billingFinish(int phase){
        Intent it=new Intent();
        Bundle b=new Bundle();
        b.putString("Activity", "billing");
        b.putInt("key.phase", phase);
        b.putBoolean("key.BooleanData", mIsPremium);
        it.putExtras(b);
        // The result code is always RESULT_CANCELED, so callers must read "key.phase" and
        // "key.BooleanData" from the extras instead.
        setResult(RESULT_CANCELED, it);
        LogUtil.logd("AppBillingActivity", "billingFinish");
        finish();

    }
    static final boolean ShowToast_flag=false;
    private void showToast(String text) {
        if (ShowToast_flag) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
}
