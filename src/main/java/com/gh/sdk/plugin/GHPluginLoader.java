/*
 * Singleton that tracks the package archive at the load path, its parsed name and version, and the
 * asset manager, resources and class loader handed to ContextImpl. init must store a context
 * before loadApk, loadPackageInfo, createAsset or getAsset run, since they read that field. The
 * asset manager and resources come from the stored or given context, and the class loader is the
 * one that loaded this class. loadApk runs resource setup, then parses the archive, then records
 * its version code in the SDK config. The other getters fill their fields lazily on first call and
 * return the stored object afterwards.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.gh.sdk.GHLib;
import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.dto.GHResInfo;

import java.io.File;

public class GHPluginLoader {

	private static GHPluginLoader instance;
	private Context context;

	private Resources pluginResources;
	private AssetManager pluginAssetManager;
	private ClassLoader dexClassLoader;
	private PackageInfo pluginPackageInfo;
	private GHPluginParams ghPluginParams;
	public File libFile;
	private GHResInfo resInfo;

	private GHPluginLoader() {

	}

	public static GHPluginLoader getInstance() {
		if (instance == null) {
			instance = new GHPluginLoader();
		}
		return instance;
	}

	/**
	 * Later calls replace the stored context for every method that reads it.
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 加载DexClassLoader
	 *
	 * @param dexPath 插件包文件
	 */
	public ClassLoader loadApk(File dexPath) {
		// dex优化输出目录
		final File dexOutputDir = context.getDir("dex", 0);
		// 实例化DexClassLoader 的 4 项参数
		// 1、字符串形式的dex和jar集合路径
		// 2、解压dex和jar的路径
		// 3、Library库文件的路径
		// 4、ClassLoader
		// 加载资源
		loadRes(dexPath.getAbsolutePath());

		// 解析插件包信息

		loadPackageInfo(dexPath.getAbsolutePath());
		// 插件包无法解析时不加载
		if (ghPluginParams.getPluginVersionCode() == null) {
			// Reached when loadPackageInfo could not read the archive, because the version code is
			// set only when package info was found. No class loader is stored in that case.
			return null;
		}

		// The version code was written as the decimal text of an int in loadPackageInfo, so
		// parseInt reads back the same number, for example "12" gives 12.
		GHLib.getInstance().getConfigSP(context).setSdkVersion(
				Integer.parseInt(ghPluginParams.getPluginVersionCode()));

		// The GH platform is built into this app: its classes come from the app's own loader.
		dexClassLoader = GHPluginLoader.class.getClassLoader();
		// The same object is stored in the field, so later getDexClassLoader calls skip
		// loadClassDex.
		return dexClassLoader;
	}

	/**
	 * 加载资源文件
	 *
	 * @param path 插件包路径
	 */
	public void loadRes(String path) {
		createAsset(path);
	}

	/**
	 * 获取装载地址
	 */
	public String getLoadApkPath(Context context) {
		File pluginDir = GHFile.getDir(context);
		// The archive is always named ghmini.apk inside the directory that GHFile.getDir returns
		// for the given context.
		File dexFile = new File(pluginDir, "ghmini.apk");
		String path = dexFile.getAbsolutePath();

		return path;
	}

	/**
	 * 根据插件地址加载插件dex和jar文件
	 */
	public void loadClassDex(Context context) {
		// dex优化输出目录
		final File dexOutputDir = context.getDir("dex", 0);
		// 插件包地址
		String path = getLoadApkPath(context);

		// 实例化DexClassLoader 的 4 项参数
		// 1、字符串形式的dex和jar集合路径
		// 2、解压dex和jar的路径
		// 3、Library库文件的路径
		// 4、ClassLoader
		try {
			// The computed path and output directory are not used; the field ends up as this
			// class's own loader.
			dexClassLoader = GHPluginLoader.class.getClassLoader();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取asset资源
	 */
	public AssetManager getAssets() {
		return pluginAssetManager;
	}

	/**
	 * 获取resources资源
	 */
	public Resources getResources() {
		return pluginResources;
	}

	/**
	 * 获取插件的class装载器
	 */
	public ClassLoader getDexClassLoader() {
		return dexClassLoader;
	}

	/**
	 * 获取asset资源
	 */
	public AssetManager getAssets(Context context) {
		if (pluginAssetManager == null) {
			// getAsset reads the stored context from init, not the context passed here.
			getAsset(getLoadApkPath(context));
		}
		return pluginAssetManager;
	}

	/**
	 * 获取resources资源
	 */
	public Resources getResources(Context context, Resources resources) {
		if (pluginResources == null) {
			// Whatever pluginAssetManager holds at this point is passed to getRes, which builds
			// resources from the given context only.
			getRes(context, pluginAssetManager, resources);
		}
		return pluginResources;
	}

	/**
	 * 获取插件的class装载器
	 */
	public ClassLoader getDexClassLoader(Context context) {
		if (dexClassLoader == null) {
			loadClassDex(context);
		}
		return dexClassLoader;
	}

	// 插件packageInfo
	public PackageInfo getPluginPackageInfo() {
		return pluginPackageInfo;
	}

	/**
	 * 获取宿主的包名
	 */
	public String getHostPackageName(Context context) {
		return context.getPackageName();
	}

	public GHPluginParams getGHPluginParams(Context context) {
		if (ghPluginParams == null) {
			// Only the first call parses the archive; later calls return the stored parameters
			// even if the file has changed.
			loadPackageInfo(getLoadApkPath(context));
		}
		return ghPluginParams;
	}

	/**
	 * <b>function:</b>构建AssetManager和Resources
	 *
	 * @param dexPath 插件包路径
	 */
	private void createAsset(String dexPath) {
		try {
			// The plugin's resources ship in the app itself.
			pluginAssetManager = context.getAssets();
			// An exception here is printed and leaves any field not yet set at its previous value.
			createRes(pluginAssetManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <b>function:</b>构建Resources
	 */
	private void createRes(AssetManager assetManager) {
		pluginResources = context.getResources();
	}

	/**
	 * 获取AsserManager
	 *
	 * @param apkpath 插件包路径
	 */
	public void getAsset(String apkpath) {

		try {
			pluginAssetManager = context.getAssets();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取Resources
	 */
	public void getRes(Context context, AssetManager asset, Resources res) {
		try {
			pluginResources = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析PackageInfo
	public void loadPackageInfo(String apkpath) {
		ghPluginParams = new GHPluginParams();
		// A new parameter object is made on every call, so an unreadable archive leaves the name
		// and version unset instead of keeping earlier values.
		pluginPackageInfo = context.getPackageManager().getPackageArchiveInfo(
				apkpath, PackageManager.GET_ACTIVITIES);
		if (pluginPackageInfo != null) {
			ghPluginParams.setPluginPackageName(pluginPackageInfo.packageName);
			ghPluginParams.setPluginVersionCode(""
					+ pluginPackageInfo.versionCode);
		}

	}

	public GHResInfo getResInfo(Context context) {
		if (resInfo == null) {
			// Fetched from GHLib once and cached; setResInfo replaces the cached value.
			resInfo = GHLib.getInstance().getResInfo(context);
		}
		return resInfo;
	}

	public void setResInfo(Context context, GHResInfo resInfo) {
		this.resInfo = resInfo;
		// The new value is both kept in memory and handed to GHLib to save, so later getResInfo
		// calls see it without reloading.
		GHLib.getInstance().saveResInfo(context, this.resInfo);
	}

}
