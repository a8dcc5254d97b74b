package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbenor.mechawar.R;

import java.util.List;

public class NotifyReceiver extends BroadcastReceiver{

	/**
	 * Posts a notification only when this app is not in front, so nothing is shown while it is.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!isTopActivity(context)){
			Bundle b = intent.getExtras();
			String info = b.getString("info");
			// The id serves both as the PendingIntent request code and the notification id. A
			// repeated id replaces the earlier notification.
			int id = b.getInt("id",0);
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification();
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.icon = R.drawable.icon;
			n.tickerText = info;
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_VIBRATE;
			Intent intentTarget=new Intent(context,AppActivity.class);
			// CLEAR_TOP with NEW_TASK brings an existing AppActivity forward instead of stacking a
			// new copy.
			intentTarget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pIntent=PendingIntent.getActivity(context, id, intentTarget, 0);
			n.setLatestEventInfo(context,context.getResources().getString(R.string.app_name), info, pIntent); 
			manager.notify(id, n);
		}
	}
	protected static boolean isTopActivity(Context context){  
        String packageName = context.getPackageName();  
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        // This app's process is on top when its importance is foreground. The running tasks list can't
        // tell: it holds only this app's own tasks, in front or not. No list counts as not on top.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();  
        if (processes == null) return false;  
        for (ActivityManager.RunningAppProcessInfo process : processes) {  
            if (packageName.equals(process.processName)) return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;  
        }  
        return false;  
    }  
}
