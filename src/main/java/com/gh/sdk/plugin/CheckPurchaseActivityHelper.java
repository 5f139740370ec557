/*
 * Context wrapper that takes assets, resources and the class loader from the shared ContextImpl
 * cache rather than from the base context.
 */
package com.gh.sdk.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 处理插件装载的类
 */
public class CheckPurchaseActivityHelper extends ContextWrapper {

    private Context context;

    public CheckPurchaseActivityHelper(Context base) {
        super(base);

        context = base;
    }

    //插件中需要使用的资源文件
    @Override
    public AssetManager getAssets() {
        return ContextImpl.getInstance().getAssetManager(context);
    }

    @Override
    public Resources getResources() {
        // The base context's resources reach the cache only on its first resource request; after
        // that the cached object is returned.
        return ContextImpl.getInstance().getResources(context, super.getResources());
    }

    @Override
    public ClassLoader getClassLoader() {
        return ContextImpl.getInstance().getDexClassLoader(context);
    }
}
