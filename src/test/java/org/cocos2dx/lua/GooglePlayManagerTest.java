/*
 * Exercises the billing bridge through AppActivity under Robolectric. Each test resets or reuses
 * the manager singleton, drives a purchase by answering the purchase screen the helper starts, and
 * checks what reaches the engine, the attribution log and the helper's debug log. The helper posts
 * its setup success to the main looper, so the manager is not ready until that looper is idled.
 * The tests idle it at chosen points to compare behaviour before and after. Logs are read by tag,
 * and pay clears them first, so each assertion sees only what one result produced.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayManagerTest {
    private static final String SKU = "com.lstssg.mechawar.4.99diamond";
    /**
     * The SKU sits in packageName because the stub Purchase reads only that field; the attribution
     * checks below expect price 4.99 and content id 99 from a purchase carrying it.
     */
    private static final String PAID_JSON = "{\"packageName\":\"" + SKU + "\"}";

    /** A new singleton, as at the program's start, and AppActivity created; billing setup has not finished. */
    private static AppActivity createNotReady() {
        // Without this reset, the singleton from an earlier test would carry over with its
        // activity and billing state.
        ReflectionHelpers.setStaticField(GooglePlayManager.class, "instance", null);
        // Only create() runs, so the setup answer the helper posts stays queued on the main looper
        // until a test idles it.
        return Robolectric.buildActivity(AppActivity.class).create().get();
    }

    /** Buys SKU, then hands the purchase screen's result back to the activity as Android does. */
    private static void pay(AppActivity activity, int resultCode, Intent result) {
        GooglePlayManager.googlePay(SKU);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePlayManager.RC_REQUEST, screen.requestCode);
        // Cleared after the screen starts, so logs() later shows only what handling this result
        // wrote.
        ShadowLog.clear();
        // Goes through AppActivity.onActivityResult, which offers the result to the manager before
        // the default handling.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
    }

    private static Intent paid(String json) {
        // The helper treats a result as paid only when both extras are present; the signature's
        // value is never checked.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    @Test
    public void startSetsUpBillingSoThatAPurchaseStartsThePurchaseScreen() {
        ReflectionHelpers.setStaticField(GooglePlayManager.class, "instance", null);
        // setup() runs the full start-up, and in this test that also lets the posted setup answer
        // run.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GooglePlayManager.googlePay(SKU);
        // No alert here, because after setup a purchase goes straight to the purchase screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GooglePlayManager.RC_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void googlePayHandsUnpaidAndPaidResultsToTheEngine() {
        AppActivity activity = createNotReady();
        GooglePlayManager.googlePay(SKU);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("title", shadowOf(alert).getTitle());
        assertEquals("Google Play is not open", shadowOf(alert).getMessage());
        // The shadow logs both engine arguments joined by a space, so "false false" means the
        // engine got false for data and signature while billing was not ready.
        assertEquals(List.of("false false"), logs("payluaBack"));

        // Delivers the queued setup success; from here on, purchases reach the helper.
        shadowOf(Looper.getMainLooper()).idle();
        // An OK result with no purchase extras counts as not paid, so the engine again gets false
        // twice.
        pay(activity, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("false false"), logs("payluaBack"));

        pay(activity, Activity.RESULT_OK, paid(PAID_JSON));
        assertEquals(List.of(PAID_JSON + " signature"), logs("payluaBack"));
        String event = logs("AppsFlyer").get(0);
        assertTrue(event, event.startsWith("af_purchase ") && event.contains("af_price=4.99") && event.contains("af_content_id=99"));
        // The helper's consumeAsync posts its work to the main looper, so the debug line appears
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Consumed Purchase: " + PAID_JSON), logs("IabHelper"));

        // With the app's own package as packageName, the expected event carries price 0.0 and
        // content id 0.
        pay(activity, Activity.RESULT_OK, paid("{\"packageName\":\"com.pelbenor.mechawar\"}"));
        event = logs("AppsFlyer").get(0);
        assertTrue(event, event.contains("af_price=0.0") && event.contains("af_content_id=0"));
    }

    @Test
    public void consumingAllPurchaseReachesTheHelperOnlyWhenBillingIsReady() {
        AppActivity activity = createNotReady();
        GooglePlayManager.ConsumingAllPurchase("all");
        // An empty log shows the helper was not asked, since its consume-all logs a count even
        // when nothing is owned.
        assertEquals(List.of(), logs("IabHelper"));

        shadowOf(Looper.getMainLooper()).idle();
        // The looper is not idled after this purchase, so its posted consume has not run and the
        // purchase is still owned: consume-all finds 1 and consumes it.
        pay(activity, Activity.RESULT_OK, paid(PAID_JSON));
        GooglePlayManager.ConsumingAllPurchase("all");
        assertEquals(List.of("Consuming all 1 owned purchases.", "Consumed Purchase: " + PAID_JSON), logs("IabHelper"));
    }

    @Test
    public void versionDownLoadViewsTheUrl() {
        // No reset is needed: onCreate hands the new activity to whatever singleton exists, and
        // opening a URL needs no billing.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        GooglePlayManager.VersionDownLoad("https://example.com/mechawar.apk");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/mechawar.apk"), view.getData());
    }
}
