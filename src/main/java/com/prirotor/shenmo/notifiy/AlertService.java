/*
 * Runs push alarm work in response to start intents: the action string chooses which
 * PushAlarmHelper step runs, with this service as its context. Boot, alarm expiry, changed push
 * times, request interval or push id, and cancelling each arrive as a different action; unknown
 * actions are ignored and helper exceptions are printed and swallowed.
 */
package com.prirotor.shenmo.notifiy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PushAlarmHelper;

public class AlertService extends Service {
	/**
	 * Set in onCreate, which runs before onStart, and passed to PushAlarmHelper as the context.
	 */
	Service service;
	@Override
	public void onStart(Intent intent, int startId) {
		// An intent without an action has nothing to dispatch, so the service stops itself at
		// once.
		if (intent == null || intent.getAction() == null) {
			stopSelf();
			return;
		}
		super.onStart(intent, startId);
		try {
			if ("service.action.boot".equals(intent.getAction())) {
				// Schedule the alarm
				PushAlarmHelper.scheduleAlarm(service);
			} else if ("sm.service.action.timeup".equals(intent.getAction())) {
				// Alarm time up, refresh push message
				PushAlarmHelper.refreshPushInfo(service);
			} else if ("sm.service.action.modifytime.push".equals(intent
					.getAction())) {
				// Save modified times which used for push
				PushAlarmHelper.saveModifiedTimes(service, intent);
			} else if ("sm.service.action.modifytime.request".equals(intent
					.getAction())) {
				// Save request interval which used for push
				PushAlarmHelper.updateRequestInterval(service, intent);
			} else if ("sm.service.action.modifytime.pushid".equals(intent
					.getAction())) {
				// Save push id
				PushAlarmHelper.savePushId(service, intent);
			} else if ("sm.service.action.stop.alarm.service".equals(intent
					.getAction())) {
				// Cancel the alarm
				PushAlarmHelper.cancelAlarm(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
