/*
 * Stand-in for the in-app billing helper: Google Play billing is not rebuilt here. Setup answers
 * success on the main thread; a purchase starts a purchase screen for result, and only a result
 * that carries purchase data is paid. Paid purchases are owned until consumed.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String TAG = "IabHelper";
    private final List<Purchase> owned = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The key and context are ignored here; the sample's helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup always reports success in this stub; the sample's helper binds to the Play billing
        // service and can report failure.
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful.")));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Any non-null signature is accepted here, unlike the sample, which verifies it against
        // the public key.
        if (resultCode != Activity.RESULT_OK || json == null || signature == null) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELLED, "Purchase not paid"), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(json, signature);
            owned.add(purchase);
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.BAD_RESPONSE, "Bad purchase data"), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mainHandler.post(() -> listener.onConsumeFinished(purchase, consume(purchase)));
    }

    public void ConsumingAllPurchase() {
        logDebug("Consuming all " + owned.size() + " owned purchases.");
        for (Purchase purchase : new ArrayList<>(owned)) {
            consume(purchase);
        }
    }

    private IabResult consume(Purchase purchase) {
        if (!owned.remove(purchase)) {
            return new IabResult(IabResult.ITEM_NOT_OWNED, "Not owned: " + purchase);
        }
        logDebug("Consumed " + purchase);
        return new IabResult(IabResult.OK, "Consumed");
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
