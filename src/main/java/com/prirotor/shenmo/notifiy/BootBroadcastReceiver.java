/*
 * Turns the system boot broadcast and the app's alarm broadcast into start intents for
 * AlertService, mapping each to the action that service dispatches on; other actions are ignored.
 */
package com.prirotor.shenmo.notifiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Defaults to true, so the push service starts after boot unless the preference was
			// saved as false.
			boolean isStart = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsStartService", true);   
			Log.d("Api.Debug", "onReceive isStart :"+isStart);
			if(isStart){
				Intent mIntent = new Intent(context, AlertService.class);
				mIntent.setAction("service.action.boot");
				context.startService(mIntent);
			}
		} else if (intent.getAction().equals("sm.service.alerm.action")) {
			// Dispatch Alarm action
			Intent mIntent = new Intent(context, AlertService.class);
			mIntent.setAction("sm.service.action.timeup");
			context.startService(mIntent);
		}
	}

}
