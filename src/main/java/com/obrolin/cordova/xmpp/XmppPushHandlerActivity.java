package com.obrolin.cordova.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/*
 * This class is launched when a push message is clicked in the notification bar.
 */
public class XmppPushHandlerActivity extends Activity {

	private static String TAG = "XmppPushHandlerActivity";
	/*
	 * this activity will be started if the user touches a notification that we own.
	 * We send it's data off to the push plugin for processing.
	 * If needed, we boot up the main activity to kickstart the application. 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Get the Intent that started this activity
		Intent intent = getIntent();
		
		Log.i(TAG, "onCreate");
		showIntent(intent);
		
		// Read before the extras are forwarded. When false, sendExtras only caches the bundle and
		// the launcher activity is started afterwards.
		boolean isPushPluginActive = XmppPush.isActive();
		Log.i(TAG, "--------> isPushPluginActive: "+isPushPluginActive);

		processPushBundle(isPushPluginActive);
				
		// finish() only schedules closing, so the launch below still runs from this activity's
		// context.
		finish();
		
		if (!isPushPluginActive) {
			forceMainActivityReload();
		}
	}
		
    private void showIntent(Intent i){
        // Same keys that XmppService.createNotification puts. notifyId falls back to -1.
        Log.i(TAG, "notifyId : " + i.getIntExtra("notifyId",-1));
        Log.i(TAG, "msgId : " + i.getStringExtra("msgId"));
        Log.i(TAG, "msgFrom : " + i.getStringExtra("msgFrom"));
        Log.i(TAG, "msgTo : " + i.getStringExtra("msgTo"));
        Log.i(TAG, "msgSubject : " + i.getStringExtra("msgSubject"));
        Log.i(TAG, "msgBody : " + i.getStringExtra("msgBody"));

    }
	
	private void processPushBundle(boolean isPushPluginActive) {
		Bundle extras = getIntent().getExtras();
		
		Log.i(TAG, "--------> extras: "+extras);
		
		// An intent without extras forwards nothing.
		if (extras != null)	{			
			XmppPush.sendExtras(extras);
		}
	}
	
	private void forceMainActivityReload() {
		PackageManager localPackageManager = getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher activity.
		Intent intent = localPackageManager.getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
		startActivity(intent);
	}	
}
