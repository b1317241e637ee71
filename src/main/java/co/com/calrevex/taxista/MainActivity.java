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
		// FULL_WAKE_LOCK keeps the screen and CPU on while it is held. A failure to get it is
		// ignored, so loadUrl below still runs.
		try {
			PowerManager pm;
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "PowerManagement");
			wakelock.acquire();
		} catch (Exception e) {

		}
		loadUrl(launchUrl);
	}
}
