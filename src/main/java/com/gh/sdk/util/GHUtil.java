/*
 * A static toolbox used across the SDK, with no shared state between its methods. It covers screen
 * and locale settings, MD5 hashes of files and APK signing certificates, fastjson helpers, logo
 * and icon images, and a device report for trial logins. It also reads an archive's version
 * metadata, calls static methods by reflection and writes error logs. The rest sends Firebase
 * token and SDK callback broadcasts, builds service-terms addresses, opens the plugin's
 * login-binding view, restarts the app, does Base64, hides system bars and asks for a store
 * review.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.gh.sdk.GHLib;
import com.gh.sdk.plugin.CheckPurchaseActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.hy.sdk.HYSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class GHUtil {

    /**
     * True only for landscape; portrait and an undefined orientation both give false.
     */
    public static boolean isScreenChange(Context ctx) {
        Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {//竖屏
            return false;
        }
    }

    /** Shows the resources' texts in the given language from now on. */
    @SuppressWarnings("deprecation")
    public static void setLanguage(android.content.res.Resources resources, java.util.Locale locale) {
        // The resources' own Configuration object is changed in place, and updateConfiguration
        // then applies it together with the current display metrics.
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 获取文件MD5值
     */
    public static String getFileMD5(File file) {
        // The file is memory-mapped read-only over its full length and hashed in one update; any
        // failure, such as a missing file, is printed and null is returned.
        try (FileInputStream in = new FileInputStream(file)) {
            FileChannel ch = in.getChannel();
            MappedByteBuffer mappedByteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(mappedByteBuffer);
            return byteArrayToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upper-case hex, two characters per byte, so a 16-byte digest gives 32 characters; an empty
     * array gives an empty string.
     */
    public static String byteArrayToHex(byte[] byteArray) {
        // 首先初始化一个字符数组，用来存放每个16进制字符
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
        char[] resultCharArray = new char[byteArray.length * 2];
        // 遍历字节数组，通过位运算，转换成字符放到字符数组中去
        int index = 0;
        for (byte b : byteArray) {
            // The & 0xf is needed because b is sign-extended to an int: for byte 0xA3 (-93), b >>>
            // 4 is 0x0FFFFFFA, and masking leaves 0xA, so the pair written is "A3".
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        // 字符数组组合成字符串返回
        return new String(resultCharArray);
    }


    /**
     * 取得apk包签名的MD5字符串
     *
     * @param archiveFilePath apk文件路径
     */
    public static String getApkSignatureMD5(Context context, String archiveFilePath) {
        String apkSignature = null;
        try {
            // PackageParser is a hidden platform class, so every step goes through reflection; any
            // missing class, method or field lands in the catch and leaves the result null.
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");

            Object packageParser = getParserObject(packageParserClass);
            Object pkgParserPkg = getPackage(context, packageParserClass, packageParser, archiveFilePath);

            // Certificates are only filled in after collectCertificates has run on the parsed
            // package, so this call must come before mSignatures is read.
            Method mth = packageParserClass.getMethod("collectCertificates", Class.forName("android.content.pm.PackageParser$Package"), int.class);
            mth.invoke(packageParser, pkgParserPkg, PackageManager.GET_SIGNATURES);

            //签名信息放在pkgParserPkg的mSignatures变量中
            Field signaturesField = pkgParserPkg.getClass().getField("mSignatures");
            Signature[] signatures = (Signature[]) signaturesField.get(pkgParserPkg);
            //只取第一个证书
            System.out.println("size:" + signatures.length);
            Signature sign = null;
            // An empty signature array leaves sign null, so the method returns null instead of
            // hashing.
            if (signatures.length > 0) {
                sign = signatures[0];
            }
            if (sign != null) {
                // Only the first certificate's encoded bytes are passed to MD5.getMD5.
                apkSignature = MD5.getMD5(sign.toByteArray());
            }
            System.out.println("sign:" + apkSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkSignature;
    }


    private static Object getParserObject(Class<?> packageParserClass) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        Object packageParser = null;
        // Lollipop and later use the no-argument constructor; older levels use the constructor
        // that takes a String, here given an empty one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Constructor<?> packageParserConstructor = packageParserClass.getConstructor();
            packageParser = packageParserConstructor.newInstance();
        } else {
            Constructor<?> packageParserConstructor = packageParserClass.getConstructor(String.class);
            packageParser = packageParserConstructor.newInstance("");
        }
        return packageParser;
    }

    private static Object getPackage(Context context, Class<?> packageParserClass, Object packageParser, String archiveFilePath) throws Exception {
        Object pkgParserPkg = null;
        // The parsePackage signature differs by API level: newer levels take the file and flags,
        // older ones also take a path string (passed as null) and the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Method pkgParser_parsePackageMtd = packageParserClass.getMethod("parsePackage", File.class, int.class);
            pkgParserPkg = pkgParser_parsePackageMtd.invoke(packageParser, new File(archiveFilePath), 4);
        } else {
            // 使用反射调用PackageParser实例的parsePackage方法，获取到pkgParserPkg
            Method pkgParser_parsePackageMtd = packageParserClass.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            pkgParserPkg = pkgParser_parsePackageMtd.invoke(packageParser, new File(archiveFilePath), null, context.getResources().getDisplayMetrics(), 4);
        }
        return pkgParserPkg;
    }

    public static String toExtraJson(Object object) {
        // JSON.toJSON turns the object into fastjson's JSON tree, and toString prints it as
        // compact JSON text.
        Object json = JSON.toJSON(object);
        return json.toString();
    }

    public static String toExtraJson(String key, Object object) {

        // Wraps the value under one key, so key "uid" with value 5 gives {"uid":5}.
        Map<String, Object> map = new HashMap<>();
        map.put(key, object);

        Object json = JSON.toJSON(map);
        return json.toString();
    }

    public static String toExtraJsonWithEnumToString(Object object) {
        // With WriteEnumUsingToString, enum fields are written from their toString() result, not
        // from their constant names.
        return JSON.toJSONString(object, SerializerFeature.WriteEnumUsingToString);
    }


    /**
     * Shows the game's logo (the landscape or portrait one the SDK copied out at start) in the view.
     */
    public static void setLogoView(Context context, ImageView logoView, boolean isLandscape) {
        Bitmap bitmap = GHFile.getFileBitmap(context, isLandscape ? "gh_logo_landscape.png" : "gh_logo_portrait.png");
        // When the file cannot be read, the view keeps whatever image it already had.
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap);
        }
    }

    /**
     * Device facts sent with a trial login, so the server can tell an emulator from a phone.
     */
    public static Map<String, String> getAndroidEmulatorData(Context context) {
        Map<String, String> data = new HashMap<>();
        // A heuristic: any single match among the build fingerprint, model, hardware and product
        // strings marks the device as an emulator.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        data.put("isEmulator", emulator ? "1" : "0");
        data.put("model", Build.MODEL);
        data.put("brand", Build.BRAND);
        return data;
    }

    public static Map<String, Object> loadPackageInfo(Context mContext, String archivePath) {
        // Reads the archive's manifest with GET_META_DATA so the application's meta-data bundle is
        // available.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
        int versionCode = packageInfo.versionCode;


        Map<String, Object> packageInfoMap = new HashMap<>();
        packageInfoMap.put("versionCode", versionCode);
        String lastUpdateTime = packageInfo.applicationInfo.metaData.getString("releaseTime", null);
        if (null != lastUpdateTime) {
            // Keeps the text after the first "time" and before any second one, so "abctime123"
            // stores "123".
            lastUpdateTime = lastUpdateTime.split("time")[1];
            packageInfoMap.put("lastUpdateTime", lastUpdateTime);
        } else {
            packageInfoMap.put("lastUpdateTime", "0");
        }
        return packageInfoMap;
    }


    public static boolean loadStaticMethod(String className, String methodName, Class<?>[] argsClass, Object[] args) {

        try {
            Class<?> targetClass = Class.forName(className);
            Method mMethod;
            // getMethod finds only public methods, inherited ones included, and the null receiver
            // in invoke means a static method is expected.
            mMethod = targetClass.getMethod(methodName, argsClass);
            mMethod.invoke(null, args);
            return true;
        } catch (Exception e) {
            System.out.println("加載方法錯誤");
            e.printStackTrace();
        }
        return false;

    }

    public static void saveErrorLog(Context context, String logFileName, String log) {
        // The log goes to the app-specific external files directory under the given name.
        File errorlogfile = new File(context.getExternalFilesDir(null), logFileName);
        try {
            // The FileOutputStream is opened without append, so each call replaces the previous
            // log in that file.
            OutputStreamWriter oszip = new OutputStreamWriter(new FileOutputStream(errorlogfile), "UTF-8");
            BufferedWriter writer = new BufferedWriter(oszip);
            try {
                writer.write(log);
            } finally {
                // The finally block closes the writer even when write fails, and closing also
                // flushes the buffered text to the file.
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendFirebaseIdToken(Context context, String token) {

        // A null token sends nothing; setPackage limits delivery to receivers inside this app.
        if (null != token) {
            Intent intent = new Intent();
            intent.setAction("com.hy.firebase.token.action");
            intent.setPackage(context.getPackageName());
            intent.putExtra("token", token);
            context.sendBroadcast(intent);
        }
    }


    /* 圓形按鈕 */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // The output is a square whose side is the shorter edge. A 200x100 bitmap takes the else
        // branch: roundPx 50, clip 50, source rect (50,0,150,100) and destination (0,0,100,100),
        // so the centre square is cut out.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);// 设置画笔无锯齿

        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        paint.setColor(color);

        // With the corner radius equal to half the side, the rounded rectangle is a full circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        // SRC_IN keeps the bitmap's pixels only where the circle was already drawn, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形
        return output;
    }

    public static String getServiceterms(Context context) {
        String servicesterms = "";
        //服务条款
        String language = GHLib.getInstance().getLanguage(context);
        // All three Chinese locales share the "tw" terms string; Korean and "vi" have their own,
        // and every other language falls back to English.
        if ((language.equalsIgnoreCase("zh_CN")) || (language.equalsIgnoreCase("zh_TW")) || (language.equalsIgnoreCase("zh_HK"))) {
            servicesterms = ResLoader.getString(context, "services_terms_tw") + "?gamecode=" + ResLoader.getString(context, "game_code");
        } else if (language.equalsIgnoreCase("ko_KR")) {
            servicesterms = ResLoader.getString(context, "services_terms_kr") + "?gamecode=" + ResLoader.getString(context, "game_code");

        } else if (language.equalsIgnoreCase("vi")) {
            servicesterms = ResLoader.getString(context, "services_terms_vi") + "?gamecode=" + ResLoader.getString(context, "game_code");

        } else {
            servicesterms = ResLoader.getString(context, "services_terms_en") + "?gamecode=" + ResLoader.getString(context, "game_code");
        }
        return servicesterms;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loginBindingview(final Activity activity, final String msg, final Handler mHandler) {

        // The plugin view is only built inside onSDKCheck, after GHPluginCheck calls it, so the
        // plugin's class loader is used only once the check has passed.
        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                try {
                    Class mClass = GHPluginLoader.getInstance().getDexClassLoader()
                            .loadClass("com.gh.platform.view.LoginBindingView");

                    // The argument types must match the plugin class's declared constructor
                    // exactly: the activity, a CheckPurchaseActivityHelper as the Context, the
                    // handler and the plugin package name.
                    Class[] argsClass = new Class[]{Activity.class, Context.class, Handler.class, String.class};
                    Object[] object = new Object[]{activity, new CheckPurchaseActivityHelper(activity), mHandler, GHPluginLoader.getInstance().getResInfo(activity).getPluginPackageName()};
                    Constructor contructor = mClass.getDeclaredConstructor(argsClass);
                    Object loginBindingView = contructor.newInstance(object);
                    Method showmd = mClass.getDeclaredMethod("show", String.class);
                    showmd.invoke(loginBindingView, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    public static void sendCallbackData(Context context, int callbackCode, String callbackData) {
        // Goes through LocalBroadcastManager, so only receivers registered in this process for
        // SDK_CALLBACK_ACTION get the code and data.
        Intent resultback = new Intent(HYSDK.SDK_CALLBACK_ACTION);
        resultback.putExtra("callback_code", callbackCode);
        resultback.putExtra("callback_data", callbackData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(resultback);
    }

    public static String checkMainActivity(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        String className = null;
        try {
            // If the package has no launch intent, the null dereference below is caught and null
            // is returned.
            Intent it = pm.getLaunchIntentForPackage(mContext.getPackageName());
            ComponentName cn = it.getComponent();
            className = cn.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }

    public static void restartApp(Context context) {
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above the launcher activity if it is
        // already in the task, so the app comes back to its entry screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * 將字串BASE64編碼
     */

    public static String base64Encode(String str) {

        // Uses the platform default charset, and NO_WRAP keeps the output on one line with no line
        // breaks.
        String strEncode = new String(Base64.encode(str.getBytes(),
                Base64.NO_WRAP));

        return strEncode;
    }

    public static String base64Decode(String str) {
        String strDecode = "";
        try {
            // Malformed Base64 input is caught and gives an empty string instead of an exception.
            strDecode = new String(Base64.decode(str.getBytes(),
                    Base64.NO_WRAP));
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return strDecode;
    }

    /**
     * API 12~18 僅隱藏NavigationBar；API >= 19 以沉浸模式隱藏NavigationBar與狀態列。
     */
    public static void hideBottomMenu(Window w) {
        // API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            // lower api
            w.getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            //隱藏虛擬按鍵、狀態列，防止碰觸，遮擋遊戲內容
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            // IMMERSIVE_STICKY lets a swipe bring the bars back for a moment; they then hide again
            // on their own.
            w.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }


    public static void googleEvaluate(Activity activity) {
        // Below API 21 the store page for this package is opened in a view intent; from 21 the
        // in-app review flow is used.
        if (Build.VERSION.SDK_INT < 21) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            // The review flow can only start once requestReviewFlow has succeeded
                            // and returned a ReviewInfo.
                            com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                            flow.addOnCompleteListener(task1 -> {
                                        // The flow has finished. The API does not indicate whether the user
                                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                                        // matter the result, we continue our app flow.
                                    }
                            );
                        } else {
                            // There was some problem, continue regardless of the result.
                            String errorString = task.getException().getMessage();
                            // A failed request builds a GHTip with the exception's message and an
                            // OK button that does nothing.
                            new GHTip(activity)
                                    .setMessage(errorString)
                                    .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                                        @Override
                                        public void onPositive() {
                                        }
                                    });
                        }
                    }
            );
        }
    }

    /** Shows the icon of a login type: 1 Facebook, 2 trial, 3 email, 4 phone, 5 Google. */
    public static void setLoginTypeIcon(int loginType, android.widget.ImageView imageView) {
        String[] names = {"gh_login_type_facebook", "gh_login_type_trial", "gh_email", "gh_phone", "gh_login_type_google"};
        // Values outside 1 to 5 leave the view unchanged; inside that range the value is shifted
        // to a 0-based index, so type 3 picks names[2], "gh_email".
        if (loginType >= 1 && loginType <= names.length) {
            imageView.setImageDrawable(ResLoader.getDrawable(imageView.getContext(), names[loginType - 1]));
        }
    }
}
