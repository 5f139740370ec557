/*
 * Manages two private app directories, "gh" and "temp". copyAsset copies a bundled raw resource
 * into "gh" when the file is missing, or when a temp APK reports a later last-update time than the
 * copy already there. The other methods read files back from "gh" as a path or a bitmap, write
 * drawables and serialized objects into it, and copy whole files. External-storage helpers build
 * game file paths.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gh.sdk.sp.GHDebugSharedPreferences;
import com.gh.sdk.plugin.GHPluginLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

public class GHFile {
	
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount is reported as unavailable.
	 */
	public static boolean isSdcardAvailable() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
    /**
     * Without external storage it returns a path under the internal files directory and does not
     * create it. Otherwise GAME_FILE_PATH is prefixed to path, and the directory is created if
     * missing.
     */
    public static String getFileDir(Context context, String path) {
        if (!isSdcardAvailable()) {
            return context.getFilesDir() + File.separator + path;
        }
        File file = new File(GHLibConfig.GAME_FILE_PATH + path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
    /**
     * Keeps the text after the last "/", so "a/b/c.apk" gives "c.apk"; a path without "/" comes
     * back unchanged.
     */
    public static String getFileName(String filepath) {
		String fileName = filepath;
		int index = filepath.lastIndexOf("/");
		if (index >= 0) {
			fileName = filepath.substring(index + 1, fileName.length());
		}
		return fileName;
	}
	/**
	 * 文件 操作
	 */
	public static File getDir(Context context){
		File dir = context.getDir("gh", Context.MODE_PRIVATE);	
		return dir;
	}
	public static File getDirTemp(Context context){
		File dir = context.getDir("temp", Context.MODE_PRIVATE);
		return dir;
	}

	/**
	 * The "gh" copy is replaced only when a temp copy exists and its last-update time is later.
	 * Returns true whenever the directory exists, even if nothing was copied.
	 */
	public static boolean copyAsset( Context mainActivity, Resources res, String fileName) {
		File dir = getDir(mainActivity);
		
		if(dir == null)
			return false;

		File file = new File(dir, fileName);
		if (!file.exists()) {
			copy(mainActivity, fileName, dir, res);

		}else {

			// With an existing "gh" copy but no temp APK, nothing is copied.
			File tempApk = new File(getDirTemp(mainActivity),"ghmini.apk");
			if(tempApk.exists()){
				Map mapTemp = GHUtil.loadPackageInfo(mainActivity, tempApk.getAbsolutePath());
				int versionCodeTemp = (Integer) mapTemp.get("versionCode");
				String lastUpdateTimeTemp = (String) mapTemp.get("lastUpdateTime");
				// "0" maps straight to 0; any other text goes through parseLong, so a non-numeric
				// value throws.
				long lastUpdateTimeLongTemp = lastUpdateTimeTemp.equalsIgnoreCase("0") ? 0 : Long.parseLong(lastUpdateTimeTemp);


				Map mapFile = GHUtil.loadPackageInfo(mainActivity, file.getAbsolutePath());
				int versionCodeFile = (Integer) mapFile.get("versionCode");
				String lastUpdateTimeFile = (String) mapFile.get("lastUpdateTime");
				long lastUpdateTimeLongFile = lastUpdateTimeFile.equalsIgnoreCase("0") ? 0 : Long.parseLong(lastUpdateTimeFile);

				System.out.println("ghlog rawMap:" + mapTemp);
				System.out.println("ghlog oldMap:" + mapFile);
				System.out.println("ghlog rawVersion:" + mapTemp + "\n oldVersion:" + mapFile);
				boolean isSDKDebug = new GHDebugSharedPreferences(mainActivity).isSDKDebug();
				if (isSDKDebug)
					GHLog.log("rawVersion:" + mapTemp + "\n oldVersion:" + mapFile);


				// Only last-update times decide: temp 5 against file 0 copies, while equal times
				// keep the current file.
				if (lastUpdateTimeLongTemp > lastUpdateTimeLongFile) {
					copy(mainActivity, fileName, dir, res);
				}
			}


		}
		
		return true;
	}
	/**
	 * Unlike copyAsset, this always overwrites the file in the temp directory.
	 */
	public static void copyTempApk(Context mainActivity, Resources res, String fileName){
		File dir = getDirTemp(mainActivity);

		if(dir == null)
			return;
		copy(mainActivity, fileName, dir, res);
	}
	
	/**
	 * The source is always the raw resource "ghmini"; fileName only names the destination. Errors
	 * are printed, and the File is returned even if writing failed partway.
	 */
	private static File copy( Context mainActivity, String fileName, File dir,
			Resources res) {
		InputStream input = res.openRawResource(ResLoader.getRaw(mainActivity,"ghmini"));
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();

		try {
			OutputStream output = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;

			while ((len = input.read(buf)) != -1) {
				// A zero-length read falls back to reading a single byte, so the loop keeps moving
				// and stops at end of stream.
				if (len == 0) {
					int read = input.read();
					if (read < 0) {
						break;
					}
					output.write(read);
					continue;
				}
				output.write(buf, 0, len);
			}
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}  
	/**
	 * Returns null when the file is not in the "gh" directory.
	 */
	public static String getFile(Context mainActivity, String fileName){
		File dir = getDir(mainActivity);
		
		File file = new File(dir, fileName);
		

		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}
	public static Bitmap getFileBitmap(Context mainActivity, String fileName){
		File dir = getDir(mainActivity);
		
		File file = new File(dir, fileName);
		
		if (file.exists()) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;

			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		return null;
	}
	/**
	 * Looks up the drawable in the plugin's package when isGHMiniRes is true, otherwise in the
	 * app's own package.
	 */
	public static Bitmap getResBitmap(Context mainActivity,Resources res,String drawableName,boolean isGHMiniRes){
		
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
			int resId=0;
			if(isGHMiniRes){
				resId= res.getIdentifier(drawableName, "drawable",GHPluginLoader.getInstance().getGHPluginParams(mainActivity).getPluginPackageName());
			}
			else{
				resId= res.getIdentifier(drawableName, "drawable",mainActivity.getPackageName());
			}

     	return BitmapFactory.decodeResource(res, resId,options);

	}
	/**
	 * copy a drawable resource image into the gh dir
	 */
	public static void copyImage(Context mainActivity,Resources res,String fileName,boolean isGHMiniFile){
		Bitmap bitmap = getResBitmap(mainActivity,res, fileName,isGHMiniFile);
		File dir = getDir(mainActivity);
		File file = new File(dir, fileName+".png");
		// Plugin images are rewritten on every call; app images are written only when the file is
		// missing.
		if (!file.exists() ||isGHMiniFile) {
			try {
				BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);  
				fout.flush(); 
				fout.close();  
			} catch (Exception e) {				
				e.printStackTrace();
			}  
		}
	}
	
	/**
	 * A null path means the "gh" directory. The object is written with Java serialization, so it
	 * must be Serializable; failures are only printed.
	 */
	public static void saveFile(Context mainActivity,String path, Object obj, String fileName){
		File file = null;
		if(path == null){
			File dir = getDir(mainActivity);
			file = new File(dir, fileName);
		}else{
			file = new File(path, fileName);
		}
		try {  
            FileOutputStream fout = new FileOutputStream(file);  
            ObjectOutputStream oos = new ObjectOutputStream(fout);  
            oos.writeObject(obj);  
            fout.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	public static boolean isExistAssetFile(Context context,Resources res,String fileName){
		try {
			res.openRawResource(ResLoader.getRaw(context,fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * 拷贝文件
	 *
	 * @param src
	 *            源文件
	 * @param dst
	 *            目标文件
	 */
	public static boolean copyAPKFile(String src, String dst) {
		// Returns false when src is missing or any read or write fails; an existing dst is
		// overwritten, and both streams are closed by try-with-resources.
		try {
			int byteread = 0; // 读取的字节数
			File fileNameTemp = new File(src);
			if (fileNameTemp.exists()) {
				try (InputStream in = new FileInputStream(src);
						OutputStream out = new FileOutputStream(dst)) {
					byte[] buffer = new byte[1024];

					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
