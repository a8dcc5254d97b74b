package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayManagerTest {
    private static final String SKU = "com.lstssg.mechawar.4.99diamond";

    @Test
    public void startSetsUpBillingSoThatAPurchaseStartsThePurchaseScreen() {
        ReflectionHelpers.setStaticField(GooglePlayManager.class, "instance", null);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GooglePlayManager.googlePay(SKU);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
