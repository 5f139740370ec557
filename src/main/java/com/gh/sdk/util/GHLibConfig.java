package com.gh.sdk.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files on external storage.
 */
public class GHLibConfig {
	public static String GAME_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "gamedreamer" + File.separator;
}
