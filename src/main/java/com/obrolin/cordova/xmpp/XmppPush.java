/*
 * Bridges JavaScript and XmppService. The "start" action reads connection settings from the first
 * argument object, keeps the JavaScript callback name and the web view in static fields, and
 * starts the service with the settings as intent extras; "stop" stops it. Message extras passed to
 * sendExtras become a JSON "message" event, run as a call to the named callback in the web view,
 * or are held in cachedExtras until start sets the callback. The static state is shared with
 * XmppPushHandlerActivity through isActive, and onDestroy clears it so later extras are cached
 * again.
 */
package com.obrolin.cordova.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppPush extends CordovaPlugin {

	public static final String TAG = "XmppPush";
	public static final String START = "start";	
	public static final String STOP = "stop";
	
	
	/**
	 * Name of the JavaScript function that receives message events; set by start and cleared by
	 * onDestroy.
	 */
	private static String ecb;
	private static CordovaWebView xWebView = null;
	/**
	 * Holds at most one pending bundle; a newer one overwrites it.
	 */
	private static Bundle cachedExtras = null;
	/**
	 * True from initialize or onResume until onPause or onDestroy; read only through
	 * isInForeground.
	 */
	private static boolean foreground = false;

	private Context getApplicationContext() {
		return this.cordova.getActivity().getApplicationContext();
	}
	
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean success = false;
		Log.i(TAG, "execute: action=" + action);
		
		if (START.equals(action)) {
			Log.i(TAG, "----> start");
			
			// The arguments hold the password, so only their count is logged.
			Log.i(TAG, "execute: args=" + args.length());
			try {

				// A missing or non-object first argument throws JSONException and lands in the
				// catch below.
				JSONObject jo = args.getJSONObject(0);
				xWebView = this.webView;
				
				Log.i(TAG, "execute: jo keys=" + jo.names());			
				
				// Every key must be present, or get throws JSONException, and must hold the cast
				// type, so port and pingInterval must arrive as JSON integers.
				ecb = (String)jo.get("ecb");
				String host = (String)jo.get("host");
				int port = (Integer)jo.get("port");
				String username = (String)jo.get("username");
				String password = (String)jo.get("password");
				String title = (String)jo.get("title");
				int pingInterval = (Integer)jo.get("pingInterval");
				
				Log.i(TAG, "execute: ECB=" + ecb);
				Log.i(TAG, "----> host: " + host);
				Log.i(TAG, "----> port: " + port);
				Log.i(TAG, "----> username: " + username);
				Log.i(TAG, "----> title: " + title);
				Log.i(TAG, "----> pingInterval: " + pingInterval);
				
				Intent intent = new Intent(cordova.getActivity(), XmppService.class);
				intent.putExtra("host", host);
				intent.putExtra("port", port);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("title", title);
				intent.putExtra("pingInterval", pingInterval);
				
				Activity xActivity = this.cordova.getActivity();
				
				// startService hands the settings to XmppService.onStart, which connects in the
				// background, so success here means only that the service was asked to start.
				xActivity.startService(intent);			
				
				// A message tapped before start was kept for now: send it to the callback.
				sendExtras(cachedExtras);
				// Cleared so a later start does not deliver the same bundle again.
				cachedExtras = null;
				success = true;   
				callbackContext.success();
			} catch (JSONException e) {
				Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
				success = false;
				callbackContext.error(e.getMessage());
			}	       		
			
		} else if (STOP.equals(action)) {
			Log.i(TAG, "----> stop");
			
			Activity xActivity = this.cordova.getActivity();
			
			Intent intent = new Intent(xActivity, XmppService.class);

			xActivity.stopService(intent);
			
			success = true;
			callbackContext.success();
		} else {
			success = false;
			// Both an INVALID_ACTION result and an error message are sent to the same callback
			// context.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			callbackContext.error("Invalid Action");
		}
		
		return success;		
	}
	
	/*
	 * Sends a JSON object to the registered JavaScript callback.
	 */
	public static void sendJavascript(JSONObject _json) {    
	  	
		// Example: ecb "onPush" and payload {"event":"message"} give
		// javascript:onPush({"event":"message"}); the string is built before the null checks but
		// only sent when both are set.
		String _d = "javascript:" + ecb + "(" + _json.toString() + ")";
	
		Log.i(TAG, "sendJavascript: " + _d);

		if ((ecb != null) && (xWebView != null)) {
			     
			xWebView.sendJavascript(_d);
		}
	}	
	
	/*
	 * Sends the pushbundle extras to the client application.
	 * If the client application isn't currently active, it is cached for later processing.
	 */
	public static void sendExtras(Bundle extras)
	{
		if (extras != null)
		{
			// Delivery needs both the callback name and the web view, which start sets together.
			if ((ecb != null) && (xWebView != null)) {
				sendJavascript(convertBundleToJson(extras));
			} else {
				Log.i(TAG, "sendExtras: caching extras to send at a later time.");
				cachedExtras = extras;
			}
		}
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		foreground = true;
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		foreground = false;
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		foreground = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		foreground = false;
		// With these cleared, isActive turns false and sendExtras caches again, so a notification
		// tap makes the handler activity relaunch the app.
		ecb = null;
		xWebView = null;
	}

	/*
	 * serializes a bundle to JSON.
	 */
	private static JSONObject convertBundleToJson(Bundle extras)
	{
		JSONObject jsondata = null;
		JSONObject json = null;
		
		try
		{
			// Result shape: {"event":"message","payload":{"notifyId":n,"msgId":...}}. notifyId
			// defaults to -1, and a missing string extra is null, which JSONObject.put drops, so
			// that key is left out.
			json = new JSONObject().put("event", "message");
			jsondata = new JSONObject();
			
			jsondata.put("notifyId", extras.getInt("notifyId", -1));
			jsondata.put("msgId", extras.getString("msgId"));
			jsondata.put("msgFrom", extras.getString("msgFrom"));
			jsondata.put("msgTo", extras.getString("msgTo"));
			jsondata.put("msgSubject", extras.getString("msgSubject"));
			jsondata.put("msgBody", extras.getString("msgBody"));
			
			json.put("payload", jsondata);

			Log.i(TAG, "extrasToJSON: " + json.toString());

		}
		catch( JSONException e)
		{
			Log.e(TAG, "extrasToJSON: JSON exception" + e.getMessage());
			// On a JSON failure the caller gets null instead of an object.
			json = null;
		}
		
		return json;
	}

	public static boolean isInForeground()
	{
		return foreground;
	}

	/**
	 * True from the first start until onDestroy; XmppPushHandlerActivity uses it to decide whether
	 * to relaunch the main activity.
	 */
	public static boolean isActive()
	{
		return xWebView != null;
	}	
	
}
