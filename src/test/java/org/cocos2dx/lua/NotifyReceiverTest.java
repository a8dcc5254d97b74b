/*
 * Checks that a broadcast to NotifyReceiver posts a notification built from its info and id extras
 * while the app's process is cached, and posts none once the process is in the foreground. The
 * task list is set once and stays the same for both broadcasts, so in this test the outcome turns
 * on process importance alone.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelbenor.mechawar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void send(String info, int id) {
        // An explicit broadcast; idling the main looper lets the receiver run before the
        // assertions.
        app.sendBroadcast(new Intent(app, NotifyReceiver.class).putExtra("info", info).putExtra("id", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifiesOnlyWhenTheAppIsNotInFront() {
        // In the background the running tasks still list only this app's own task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AppActivity.class);
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        shadowOf(activityManager).setTasks(List.of(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(List.of(process));
        send("Energy is full", 7);
        // The notification is posted under the id carried by the extra.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("Energy is full", n.tickerText.toString());
        assertEquals("Energy is full", shadowOf(n).getContentText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals(R.drawable.icon, n.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        // Exactly sound and vibration, without the default lights.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping opens AppActivity and clears any activities above an existing instance.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        send("Energy is full", 8);
        // Still one notification, because id 8 was not posted while the process was in the
        // foreground.
        assertEquals(1, shadowOf(manager).size());
    }
}
