/*
 * Hooks that mirror Android Activity lifecycle and result callbacks with the same parameters, so
 * an activity can forward its events to an implementer. In onRequestPermissionsResult,
 * grantResults[i] answers permissions[i].
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityCallback {
	public void onCreate(Bundle savedInstanceState);
	public void onStart();
	public void onRestart();
	public void onResume();
	public void onPause();
	public void onWindowFocusChanged(boolean hasFocus);
	public void onStop();
	public void onDestroy();
	public void onBackPressed();
	public void onConfigurationChanged(Configuration paramConfiguration);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onNewIntent(Intent data);
	public void onSaveInstanceState(Bundle outState);
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
