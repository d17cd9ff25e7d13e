/*
 * Answers backup framework broadcasts, and ignores intents that carry no extras. A QUERY intent
 * gets a response holding the package name, plus a backup size of 0 when the mode is 1. The
 * package-specific request action with mode 2 or 3 runs the restore on a new thread through
 * WeatherBackupAgent.
 */
package com.lge.sizechangable.weather.lgbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class WeatherBackupReceiver extends BroadcastReceiver {

	public static final String TAG = "Backup";
	/**
	 * Request action: the framework prefix followed by this package name.
	 */
	public static final String TEMP_WEAHTER_CONSTANT = "com.lge.bnr.intent.action.REQUEST_" + "com.lge.sizechangable.weather";

	@Override
    public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();

		if (action == null) {
			return;
		}

		if (intent.getExtras() != null) {
			WLog.e(TAG, "intent.getExtras() is not null");
			if (("com.lge.bnr.intent.action.QUERY".equals(action))) {
				int BnR_Operation = intent.getExtras().getInt("BNR_MODE");
				
				long backupSize = 0;
				Intent responseIntent = new Intent();
				responseIntent.setAction("com.lge.bnr.REPONSE");
				responseIntent.putExtra("sPackageName",
						context.getPackageName());
				
				if(BnR_Operation == 1 ) {
					responseIntent.putExtra("BackupSize", (int)backupSize);
				}
				
				context.sendBroadcast(responseIntent);					
			} else if (TEMP_WEAHTER_CONSTANT.equals(action)) {
				int BnR_Operation = intent.getExtras().getInt("BNR_MODE");
				if (BnR_Operation == 2 || BnR_Operation == 3) {
					// The restore runs on its own thread rather than in onReceive. The application
					// context is passed in instead of the receiver's context.
					Thread phaseThread = new Thread(new RestoreThread(
							context.getApplicationContext(), intent));
					phaseThread.start();
				}
			} 
		}
    }
	
	class RestoreThread implements Runnable { 
		private Intent mIntent = null;
		private WeatherBackupAgent mBnr;
		private Context mContext = null;
	
		public RestoreThread(Context context, Intent intent) { 
			mContext = context;
			mIntent = intent;
		}

		@Override
		public void run() { 
			mBnr = new WeatherBackupAgent(mContext, mIntent);
			// onReceive already limits the mode to 2 or 3. Mode 3 goes to startRestoreOld with the
			// OLD_FILELIST extra, which is null when that extra is absent.
			int BnR_Operation = mIntent.getIntExtra("BNR_MODE", 2);
			ArrayList<String> filePathList = mIntent.getStringArrayListExtra("OLD_FILELIST");
			if (2 == BnR_Operation) {
				mBnr.startRestore();
			} else {
				mBnr.startRestoreOld(filePathList);
			}
		} 
	}
}
