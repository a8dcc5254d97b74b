/*
 * Bridges Google Play in-app billing to native game code through one lazily created shared
 * instance. setActivity must be called before start, which creates the IabHelper and begins
 * asynchronous setup; the setup listener sets iap_is_ok only on success. googlePay and
 * ConsumingAllPurchase are static, post their work to the activity's UI thread and act only when
 * iap_is_ok is set. Purchase outcomes arrive in mPurchaseFinishedListener, which reports to native
 * code through JniHelperBack.payluaBack, starts consumption and sends an analytics purchase event.
 * The activity must forward its results to handleActivityResult so the helper can finish a
 * purchase flow.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayManager {
    public static final String TAG = "GooglePlayManager";
    private static GooglePlayManager instance;
    private Activity mActivity;
    private boolean iap_is_ok = false;
    /**
     * Creates the instance on first call with no locking; the static methods below read instance
     * directly, so getInstance and setActivity must have run before them.
     */
    public static GooglePlayManager getInstance() {
        if(instance == null){
            instance = new GooglePlayManager();
        }
        return instance;
    }
    
    public void setActivity(Activity context) {
        mActivity = context;
    }

    /**
     * Setup finishes later in the listener, so until then iap_is_ok stays false and a googlePay
     * call shows the dialog and reports failure.
     */
    public void start(){
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this.mActivity, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // A failed result, or a helper cleared before the callback, leaves iap_is_ok
                // false, which blocks later purchase and consume calls.
                if (!result.isSuccess() || mHelper == null) {
                    return;
                }
                iap_is_ok = true;
                Log.d(TAG, "Setup successful. ");
            }
        });
    }
    
    /**
     * Hands the activity result to the helper, whose return value tells the caller whether it
     * handled it; start must have created mHelper first.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The helper matches incoming activity results against this code to complete the purchase
     * flow.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase
	/**
	 * Callable from any thread, because the work is posted to the UI thread that shows dialogs and
	 * launches the purchase screen. If billing is not ready, native code gets ("false","false") at
	 * once; otherwise the outcome comes later through mPurchaseFinishedListener.
	 */
	public static void googlePay(final String productId){

        instance.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "PayStart "+productId);
                if(!instance.iap_is_ok){
                    instance.showMessage("title", "Google Play is not open");
                    JniHelperBack.payluaBack("false", "false");
                }else{
                    try {
                        instance.mHelper.launchPurchaseFlow(instance.mActivity, productId, RC_REQUEST, instance.mPurchaseFinishedListener);
                        Log.d(TAG,productId);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}


    /**
     * Runs on the UI thread and asks the helper to consume owned purchases only after setup
     * succeeded; exceptions are printed and swallowed.
     */
    public static void ConsumingAllPurchase(final String pmt){
        instance.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(instance.iap_is_ok){
                    try {
                        instance.mHelper.ConsumingAllPurchase();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    ServiceConnection mServiceConn = null;
    IInAppBillingService mService;
    IabHelper mHelper;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)     {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // On failure native code gets the ("false","false") pair, and no consumption or
            // analytics event happens.
            if (result.isFailure()) {
                JniHelperBack.payluaBack("false", "false");
                return;
            }
            else {
                // Native code receives the trimmed purchase JSON and signature before consumption
                // starts; consumeAsync then reports to mConsumeFinishedListener.
                String purchaseData = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                JniHelperBack.payluaBack(purchaseData.trim(), signature.trim());
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                String gplayid = purchase.getPackageName();
                // The name picks price and content id, e.g. "com.lstssg.mechawar.2.99diamond"
                // gives price 2.99 and contentId 2; a name matching no branch keeps both at 0, and
                // the event is still sent with those zeros.
                double price = 0;
                int contentId = 0;
				
                if(gplayid.equals("com.lstssg.mechawar.4.99diamond")){
                    price=4.99;
                    contentId = 99;
                }else if(gplayid.equals("com.lstssg.mechawar.0.99diamond")){
                    price=0.99;
                    contentId = 1;
                }else if(gplayid.equals("com.lstssg.mechawar.2.99diamond")){
                    price=2.99;
                    contentId = 2;
                }else if(gplayid.equals("com.lstssg.mechawar.7.99diamond")){
                    price=7.99;
                    contentId = 3;
                }else if(gplayid.equals("com.lstssg.mechawar.14.99diamond")){
                    price=14.99;
                    contentId = 4;
                }else if(gplayid.equals("com.lstssg.mechawar.49.99diamond")){
                    price=49.99;
                    contentId = 5;
                }else if(gplayid.equals("com.lstssg.mechawar.99.99diamond")){
                    price=99.99;
                    contentId = 6;
                }
                // The event reports one unit priced in USD under the af_ keys of the analytics
                // library's purchase event.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_price", price);
                eventValue.put("af_content_type", "diamonds");
                eventValue.put("af_content_id", contentId);
                eventValue.put("af_currency", "USD");
                eventValue.put("af_quantity", 1);
                AppsFlyerLib.trackEvent(mActivity, "af_purchase", eventValue);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };

    /**
     * Unbinds only when mService is set, because unbinding a connection that was never bound
     * throws.
     */
    public void onDestroy(){

        if (mService != null) {
            mActivity.unbindService(mServiceConn);
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent so the system picks the handling app; it runs on
     * the caller's thread.
     */
    public static void VersionDownLoad(final String url){

		instance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        
    }
    
    Inventory mInventory = null;
    
    /**
     * Checks two product ids in order and shows a dialog for the first one owned, or a third
     * dialog when neither is; a failed query shows nothing.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");        
            if (result.isFailure()) {
                return;
            }else{
                Log.d(TAG, "Query inventory was successful.");
                if (inventory.hasPurchase("com.tap4fun.irondust.099.gem")) {
                    showMessage("成功Restore双倍金币","查询到有双倍金币需要恢复");
                    return;
                }
                else if (inventory.hasPurchase("com.tap4fun.irondust.299.gem")) {
                    showMessage("成功Restore100金币","查询到有100金币需要恢复");
                    return;
                }else{
                    showMessage("查询结果","无需要Restore的Order");
                    return;
                }
            }
        }
    };
    /**
     * Logs at error level, then shows the same message in an alert dialog.
     */
    void complain(String message) {
        Log.e(TAG,  "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    /**
     * Builds the dialog on mActivity; googlePay calls it from the UI thread.
     */
    private void showMessage( String title, String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(title).setMessage(content).setPositiveButton( "OK",null).show();
    }
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG,  "Showing alert dialog: " + message);
        bld.create().show();
    }
}
