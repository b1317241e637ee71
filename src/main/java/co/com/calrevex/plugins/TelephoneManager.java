package co.com.calrevex.plugins;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * TelephoneManager
 * 
 */
public class TelephoneManager extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean respt = false;
		if (action.equals("imeiDevice")) {
			respt = getImeiDevice(callbackContext);
		} else if (action.equals("numberTelephone")) {
			respt = getNumberTelephone(callbackContext);
		} else {
			respt = false;
			// The INVALID_ACTION result carries an empty string as its message.
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.INVALID_ACTION, ""));
		}
		return respt;
	}

	/**
	 * get imei
	 * 
	 * @return
	 */
	private boolean getImeiDevice(CallbackContext callbackContext) {
		TelephonyManager telephonyManager = (TelephonyManager) cordova
				.getActivity().getSystemService(
						Context.TELEPHONY_SERVICE);
		// getDeviceId returns null when no id is available, which takes the ERROR branch below.
		String imei = telephonyManager.getDeviceId();
		boolean found = true;
		if (imei != null) {
			found = true;
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK, imei));
		} else {
			found = false;
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR));
		}
		// The flag is returned by execute as is, so a null id makes execute return false after the
		// ERROR result was already sent.
		return found;
	}

	private boolean getNumberTelephone(CallbackContext callbackContext) {
		TelephonyManager telephonyManager = (TelephonyManager) cordova
				.getActivity().getSystemService(
						Context.TELEPHONY_SERVICE);
		// Only null counts as missing: an empty string from getLine1Number is still sent with
		// status OK.
		String numberTelephone = telephonyManager.getLine1Number();
		boolean found = true;
		if (numberTelephone != null) {
			found = true;
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK, numberTelephone));
		} else {
			found = false;
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR));
		}
		return found;
	}
	
}
