/*
 * Launches the app from its launcher intent under Robolectric with native graphics. A local
 * GamePageServer serves the stubs/webgame folder on the port of the game URL taken from the
 * manifest meta-data. The test prints the URL the WebView was asked to load, then fetches that
 * page to print its status, size and title. It then polls the MainActivity log for the RSDK init
 * line and draws the window into a PNG in the build folder. The page server is stopped in the
 * finally block even when a step throws.
 */
package rsdk.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import webgame.GamePageServer;

/**
 * Starts the app as a phone would (the launcher intent) under Robolectric:
 * mvn -q -o test -Dtest=WebgameStart
 * Prints the page address, the RSDK init result, and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebgameStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app's launcher entries: the game (MainActivity) and the GH platform's test screen
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Stays null unless MainActivity is among the package's launcher entries, and the println
        // below then throws NullPointerException.
        Class<?> launcher = null;
        for (android.content.pm.ResolveInfo entry : context.getPackageManager().queryIntentActivities(launch, 0)) {
            if (entry.activityInfo.name.equals(MainActivity.class.getName())) {
                launcher = Class.forName(entry.activityInfo.name);
                // Makes the intent explicit, so the activity is built with the same intent a
                // launcher tap would send.
                launch.setClassName(context, entry.activityInfo.name);
            }
        }
        System.out.println("launcher activity: " + launcher.getName());

        // the game page's host, on this machine
        String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString(MainActivity.META_GAME_URL);
        // Uri.getPort gives -1 when the URL names no port, and that value is passed on unchanged.
        GamePageServer pageServer = new GamePageServer(new File("stubs/webgame"), android.net.Uri.parse(url).getPort());
        try {
            MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch)
                    .setup().get();
            // The WebView is taken as the first child of the content view.
            WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("page address loaded: " + shadowOf(webView).getLastLoadedUrl());
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                String html = page.body().string();
                // With (?s), "." also matches newlines, so a title on any line is found. The
                // greedy leading ".*" picks the last <title>; for example,
                // "<head><title>Game</title></head>" gives "Game". If the page has no title,
                // nothing matches and the whole HTML is printed.
                System.out.println("page served: HTTP " + page.code() + ", " + html.length() + " bytes, title \""
                        + html.replaceAll("(?s).*<title>(.*)</title>.*", "$1") + "\"");
            }
            String result = null;
            // At most 1000 rounds of a looper run plus a 10 ms sleep, about 10 s. If no init line
            // appears, result stays null.
            for (int i = 0; i < 1000 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // The whole log for the tag is rescanned each round, so the last matching line in
                // that round wins.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
                    if (item.msg.startsWith("RSDK init")) {
                        result = item.msg;
                    }
                }
                Thread.sleep(10);
            }
            System.out.println("RSDK init result: " + result);

            View decor = activity.getWindow().getDecorView();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // A width of 0 means the window was never laid out. It is measured and laid out at the
            // screen size, because createBitmap rejects a zero width or height.
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // the build folder: the one holding test-classes
            File buildDir = new File(ClassLoader.getSystemResource("com/android/tools/test_config.properties").toURI())
                    .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
            File png = new File(buildDir, "webgame-start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: " + png.getAbsolutePath());
        } finally {
            pageServer.stop();
        }
    }
}
