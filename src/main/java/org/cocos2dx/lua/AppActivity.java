package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity. The engine's own activity is not rebuilt here; this one joins
 * GooglePlayManager to the activity's life: billing setup on create, purchase results, destroy.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePlayManager manager = GooglePlayManager.getInstance();
        manager.setActivity(this);
        manager.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager returns true only for the result of its own purchase screen. Any other
        // result goes to the default Activity handling.
        if (!GooglePlayManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is shut down before super.onDestroy, so the activity is torn down only after
        // billing.
        GooglePlayManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
