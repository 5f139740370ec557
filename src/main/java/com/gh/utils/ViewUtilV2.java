/*
 * Uses reflection to wire an Android UI owner (an activity, fragment or view) to its layout, its
 * child View fields and its action fields. initAll makes one ViewFinder for an activity, sets the
 * content view first and then binds fields through that same finder. initView walks the owner's
 * own declared fields, assigning View fields from the finder and building GHBaseActionV2 fields.
 * initAction does the same for GBaseAction fields, using a context the caller passes in.
 * Reflective failures are logged and swallowed, so a field that cannot be bound keeps its previous
 * value.
 */
package com.gh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gh.annotation.GActionNotInit;
import com.gh.annotation.GContentView;
import com.gh.annotation.GView;
import com.gh.annotation.ViewFinder;
import com.gh.core.GBaseAction;
import com.gh.core.GHApplication;
import com.gh.core.GHBaseActionV2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtilV2 {
    private ViewUtilV2() {
    }

    /**
     * Only fields declared on the owner's own class are scanned, because getDeclaredFields
     * excludes inherited ones. Each GBaseAction field without GActionNotInit is built through its
     * public (Context) constructor, stored in the field, then handed to the owner's public
     * setAction(GBaseAction).
     */
    public static void initAction(Object viewOwner, Context context) {
        Class<? extends Object> clazz = viewOwner.getClass();
        Field[] fieldArr = clazz.getDeclaredFields();
        if (fieldArr == null || fieldArr.length <= 0) {
            return;
        }

        for (Field field : fieldArr) {
            Class<?> fieldType = field.getType();
            if (GBaseAction.class.isAssignableFrom(fieldType)) {
                // 父类是GBaseAction
                GActionNotInit nuinit = field.getAnnotation(GActionNotInit.class);
                if (nuinit == null) {
                    try {
                        Constructor<?> ctor = fieldType
                                .getConstructor(Context.class);
                        Object impl = null;
                        // With a null context the owner itself is passed as the constructor
                        // argument, which only succeeds when the owner is a Context such as an
                        // Activity; otherwise newInstance throws, the error is logged and the
                        // field stays unset.
                        if (context != null) {
                            impl = ctor.newInstance(context);
                        } else {
                            impl = ctor.newInstance(viewOwner);
                        }
                        field.setAccessible(true);
                        field.set(viewOwner, impl);
                        // getMethod finds only a public setAction whose parameter is exactly
                        // GBaseAction; if none exists the exception is logged, but the field
                        // assignment above has already taken effect.
                        Method method = clazz.getMethod("setAction",
                                GBaseAction.class);
                        method.invoke(viewOwner, impl);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * The content view must be set before initView runs, so that the finder's lookups have a
     * layout to search.
     */
    public static void initAll(Activity activity) {
        ViewFinder finder = new ViewFinder(activity);
        initContentView(activity, finder);
        initView(activity, finder);
    }

    /**
     *
     * 描述：初始化对象activity、fragment、view的contentView.
     */
    public static void initContentView(Object objectContainer, ViewFinder finder) {
        // Supplying a GContentView annotation decides how the layout is chosen, and any failure in
        // the lookup or in setContentView is logged rather than thrown.
        Class<? extends Object> clazz = objectContainer.getClass();
        GContentView contentViewAnno = clazz.getAnnotation(GContentView.class);
        try {
            Method targetSetContentView = clazz.getMethod("setContentView",
                    int.class);
            // Without the annotation, the layout name is the class simple name passed through
            // OtherUtil.underscoreName with "_layout" appended, resolved in the GHApplication
            // package. getIdentifier returns 0 for an unknown name.
            if (contentViewAnno == null) {
                String ll_name = clazz.getSimpleName();
                ll_name = com.gh.utils.OtherUtil.underscoreName(ll_name)
                        + "_layout";
                targetSetContentView.invoke(
                        objectContainer,
                        finder.getContext()
                                .getResources()
                                .getIdentifier(
                                        ll_name,
                                        "layout",
                                        GHApplication.getInstance()
                                                .getPackageName()));
                return;
            }
            // A nonzero numeric id takes precedence, and name and type are then ignored; otherwise
            // the name and type are resolved in the finder context's package.
            if (contentViewAnno.value() != 0) {
                // 直接取得layoutID
                targetSetContentView.invoke(objectContainer,
                        contentViewAnno.value());
            } else {
                targetSetContentView.invoke(
                        objectContainer,
                        finder.getContext()
                                .getResources()
                                .getIdentifier(contentViewAnno.name(),
                                        contentViewAnno.type(),
                                        finder.getContext().getPackageName()));
            }
        } catch (Throwable e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     *
     * 描述：初始化对象object的所有View.
     */
    public static void initView(Object objectContainer, ViewFinder finder) {
        // View fields are resolved from the GView id and parentId, or from the GView name and
        // type, or, with no annotation, from the field name used as an "id" resource name.
        Class<? extends Object> clazz = objectContainer.getClass();
        Field[] fieldArr = clazz.getDeclaredFields();
        if (fieldArr == null || fieldArr.length <= 0) {
            return;
        }
        for (Field field : fieldArr) {
            Class<?> fieldType = field.getType();
            if (View.class.isAssignableFrom(fieldType)) {
                // 没有注解时以字段名作为id查找view
                GView viewAnno = field.getAnnotation(GView.class);
                try {
                    View view = null;
                    if (viewAnno != null) {
                        if (viewAnno.value() != 0) {
                            // 直接取得viewID
                            view = finder.findViewById(viewAnno.value(),
                                    viewAnno.parentId());
                        } else {
                            // 通过名称查找
                            view = finder.findViewById(viewAnno.name(),
                                    viewAnno.type());
                        }
                    } else {
                        // 没有gview注释
                        String ll_name = field.getName();
                        view = finder.findViewById(ll_name, "id");
                    }
                    // A lookup that finds nothing leaves the field untouched instead of
                    // overwriting it with null.
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(objectContainer, view);
                    }
                } catch (Throwable e) {
                    LogUtil.e(e.getMessage(), e);
                }
            } else {
                // GHBaseActionV2 fields are built here instead of in initAction, and use the
                // application context, so the action does not hold the activity or fragment as its
                // context.
                if (GHBaseActionV2.class.isAssignableFrom(fieldType)) {
                    // 父类是GHBaseActionV2
                    GActionNotInit nuinit = field
                            .getAnnotation(GActionNotInit.class);
                    if (nuinit == null) {
                        try {
                            Constructor<?> ctor = fieldType
                                    .getConstructor(Context.class);
                            Object impl = null;
                            if (finder.getContext() != null) {
                                // 使用ApplicationContext构造action
                                impl = ctor.newInstance(finder.getContext().getApplicationContext());
                            } else {
                                impl = ctor.newInstance(objectContainer);
                            }
                            field.setAccessible(true);
                            field.set(objectContainer, impl);
                            Method method = null;
                            // Unlike initAction, setAction(GHBaseActionV2) is optional here: a
                            // missing method is only logged, and the field keeps the new action.
                            try {
                                method = clazz.getMethod("setAction",
                                        GHBaseActionV2.class);
                            } catch (Exception e) {
                                LogUtil.e("no setAction method");
                            }
                            if (method != null) {
                                method.invoke(objectContainer, impl);
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }
}
