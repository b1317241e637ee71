package co.com.calrevex.taxista;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
	protected PowerManager.WakeLock wakelock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FULL_WAKE_LOCK keeps the screen and CPU on while it is held, from here to onPause. A
		// failure to get it is ignored, so loadUrl below still runs.
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "PowerManagement");
			wakelock.acquire();
		} catch (Exception e) {

		}
		loadUrl(launchUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Another app may show now: the screen and CPU may sleep until onResume takes the lock again.
		if (wakelock != null && wakelock.isHeld()) {
			wakelock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakelock != null && !wakelock.isHeld()) {
			wakelock.acquire();
		}
	}
}
