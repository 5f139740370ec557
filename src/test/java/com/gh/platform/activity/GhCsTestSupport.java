/*
 * Base class for the support tests: before each test it starts the server, logs in a guest, adds
 * two question types and saves the plugin params, user info and login status that the activities
 * read. It also puts a fake picture store in place of MediaStore, backed by the static paths list
 * that addPicture fills. pumpUntil is the shared wait: it moves the main looper on in small steps
 * while real time passes, so background requests can finish and post their results.
 */
package com.gh.platform.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHPluginParams;

import ghstandin.GHServerStandIn;
import ghstandin.GhCsStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The GH server stand-in with the customer-service endpoints, a player logged in the way the login
 * flow leaves it (plugin params, user info, login status), and pictures on the device.
 */
public abstract class GhCsTestSupport {
    /**
     * A new server for each test, stopped in tearDownServer.
     */
    protected GHServerStandIn server;
    /**
     * The support side of server, used by the tests to add answers and read stored questions,
     * texts and images.
     */
    protected GhCsStandIn cs;
    protected Context app;

    /** The device's picture store (MediaStore.Images) as the picker queries it. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so it lives across tests; setUpServer clears it, and only addPicture and tests
         * add or remove entries.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order and returns one DATA column with
         * every listed path, in the order they were added.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are refused: nothing is stored, and 0 rows are reported as changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpServer() throws Exception {
        // Started first, because its base URL is needed for the gh.server property before any
        // client code runs.
        server = GHServerStandIn.start();
        System.setProperty("gh.server", server.getBaseUrl());
        cs = server.cs();
        String uid = server.login().addGuest("m-1");
        // The guest is logged in; session[0] becomes the session id and session[1] the token saved
        // for the user below.
        String[] session = server.login().logIn(uid);
        // Type "Payment" has code "1" and "Account" has code "2"; the tests pick types by these
        // codes and positions.
        cs.addQuestionType("Payment", "1");
        cs.addQuestionType("Account", "2");
        app = RuntimeEnvironment.getApplication();
        GHPluginParams params = new GHPluginParams();
        params.setGameCode("demo");
        params.setPlatform("gh");
        GHAppInfo.getInstance().setPluginParams(app, params);
        GHInfoUser user = new GHInfoUser();
        user.setUserid(uid);
        user.setSessionid(session[0]);
        user.setToken(session[1]);
        // The saved user, params and login status together leave the app as the login flow does,
        // so the screens start as logged in.
        user.setLoginType(2);
        GHAppInfo.getInstance().saveUserInfo(app, user);
        new GHConfigSharedPreferences(app).setLoginStatus(true);
        Pictures.paths.clear();
        // Registers Pictures under the MediaStore authority, so the picker's MediaStore queries
        // reach this provider.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDownServer() {
        // The property is cleared before the server stops, so nothing left over points at a
        // stopped server.
        System.clearProperty("gh.server");
        server.stop();
    }

    /** A real PNG file on the device, listed in the picture store. */
    protected String addPicture(String name) throws Exception {
        // Pictures go in a DCIM folder under the app's external files dir; mkdirs does nothing if
        // it already exists.
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes an 8 x 8 black PNG, small enough to keep the tests fast while still being a real
        // image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        Pictures.paths.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Runs the main looper until pred holds, for at most 10 s. */
    protected static void pumpUntil(BooleanSupplier pred) throws InterruptedException {
        for (int i = 0; i < 200 && !pred.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs anything still queued; no error is thrown on timeout, so the caller's
        // assertion reports the failure.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
