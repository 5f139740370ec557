/*
 * Process-wide cache for the class loader, asset manager and resources handed out by
 * CheckPurchaseActivityHelper. Each getter asks the GHPluginLoader singleton on first use and
 * keeps the result, so the context passed on the first call decides every later result. The
 * singleton is created on the first getInstance call.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;


/**
 * 处理插件装载的类
 */
public class ContextImpl {

    private ClassLoader dexClassLoader;
    private AssetManager assetManager;
    private Resources resources;

    public static ContextImpl instance;

    public static ContextImpl getInstance() {
        if (instance == null) {
            instance = new ContextImpl();
        }
        return instance;

    }

    private ContextImpl() {

    }

    //插件的class装载器
    public ClassLoader getDexClassLoader(Context context) {
        if (dexClassLoader == null) {
            dexClassLoader = GHPluginLoader.getInstance().getDexClassLoader(context);
        }
        return dexClassLoader;
    }

    public AssetManager getAssetManager(Context context) {
        if (assetManager == null) {
            assetManager = GHPluginLoader.getInstance().getAssets(context);
        }
        return assetManager;
    }

    public Resources getResources(Context context, Resources res) {
        // The loader's asset manager is built before resources because GHPluginLoader.getResources
        // passes its own asset manager field to getRes.
        if (assetManager == null) {
            assetManager = GHPluginLoader.getInstance().getAssets(context);
        }

        if (resources == null) {
            resources = GHPluginLoader.getInstance().getResources(context, res);
        }
        return resources;
    }

    @Override
    public String toString() {
        return "ContextImpl [dexClassLoader=" + dexClassLoader + ", assetManager=" + assetManager
                + ", resources=" + resources + "]";
    }


}
