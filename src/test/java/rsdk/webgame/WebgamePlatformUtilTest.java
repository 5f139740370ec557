/*
 * Drives PlatformUtil's command strings against a freshly reset RSDK. Every answer the listener
 * receives is recorded in answers as "cmd|code|extra". Answers can be posted to the main looper,
 * so next() runs the looper before taking the oldest answer. Setup calls initSDK, but init has not
 * answered until the looper runs. The tests rely on that: one runs init, login, pay, share,
 * analytics and exit in order, one checks that social calls made before init answers fail, and one
 * checks the texts of the update dialog.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The command-string front end over RSDKPlatform. */
@RunWith(RobolectricTestRunner.class)
public class WebgamePlatformUtilTest {
    /**
     * Answers in arrival order. JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    private String next() {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest answer, or throws IndexOutOfBoundsException if the looper run produced
        // none.
        return answers.remove(0);
    }

    /** A fresh RSDK, initialised through PlatformUtil; init has not answered yet. */
    @Before
    public void initPlatformUtil() throws Exception {
        WebgameTestBase.resetRsdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformUtil.initSDK(activity, "key", "secret", "private", (cmd, code, extra) -> answers.add(cmd + "|" + code + "|" + extra));
    }

    @Test
    public void commandsAnswerThroughListener() throws Exception {
        // Lets init finish before any command is sent.
        shadowOf(Looper.getMainLooper()).idle();
        PlatformUtil.visitCmd("sdkcmd_init", "");
        assertEquals("sdkcmd_init|0|", next());

        PlatformUtil.visitCmd("sdkcmd_login", "");
        // A login answers twice, first the sub-app id and then the login, so the order of these
        // next() calls matters.
        assertEquals("sdkcmd_get_subappid|0|1001", next());
        String login = next();
        assertTrue(login, login.startsWith("sdkcmd_login|0|"));
        // The login extra is JSON; only the "600008_" prefix of userId is fixed.
        assertTrue(new JSONObject(login.substring("sdkcmd_login|0|".length())).getString("userId").startsWith("600008_"));

        // The pay follows the login within RSDK's one-second window, in which it would be refused.
        WebgameTestBase.unthrottle();
        PlatformUtil.visitCmd("sdkcmd_pay", "{\"productId\":\"gem_1\",\"productCount\":\"1\",\"price\":\"0.99\","
                + "\"productName\":\"60 gems\",\"coinNum\":\"60\",\"serverId\":\"1\",\"gameUserId\":\"role1\",\"productType\":\"gem\","
                + "\"gameUserName\":\"Hero\",\"roleLevel\":\"3\",\"roleVipLevel\":\"0\",\"currency\":\"USD\",\"privateData\":\"\"}");
        // In this setup the pay is answered as a failure with code -1.
        assertEquals("sdkcmd_pay|-1|pay fail", next());

        PlatformUtil.visitCmd("sdkcmd_share", "{\"title\":\"Play\",\"imageUrl\":\"\",\"link\":\"http://127.0.0.1/\",\"content\":\"A web game\"}");
        assertEquals("sdkcmd_share|0|", next());

        PlatformUtil.visitCmd("sdkcmd_login_analytics", "{\"gameUserId\":\"role1\",\"serverId\":\"1\",\"registerTime\":\"\","
                + "\"roleVipLevel\":\"0\",\"roleLevel\":\"3\",\"gameUserName\":\"Hero\",\"serverName\":\"S1\"}");
        // The analytics call gives no listener answer; its effect is read back as a pending
        // "completed_login" event.
        assertTrue(RSDKPlatform.getInstance().callStringFunction("analytics", "getPendingEvents", "").contains("\"completed_login\""));

        // This command both returns its value directly and answers through the listener.
        assertEquals("1001", PlatformUtil.visitCmd("sdkcmd_get_subappid", ""));
        assertEquals("sdkcmd_get_subappid|0|1001", next());

        // the login plugin has no exit page, so the game's own quit dialog opens
        PlatformUtil.visitCmd("sdkcmd_exitgame", "");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals("Are you sure you want to exit the game", shadowOf(quit).getTitle().toString());
        // Opening the quit dialog sends no answer to the listener.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void socialFailuresAreAnsweredAsFailures() throws Exception {
        // init has not answered yet, so each call fails
        PlatformUtil.visitCmd("sdk_getmyinfo", "");
        PlatformUtil.visitCmd("sdk_getfriendinfo", "");
        PlatformUtil.visitCmd("sdk_invite", "{\"message\":\"Join me\"}");
        // Each failure reaches the listener during the call itself, with no looper run, in the
        // order the calls were made.
        assertEquals(Arrays.asList("sdk_getmyinfo|-1|please call init first!", "sdk_getfriendinfo|-1|please call init first!",
                "sdk_invite|-1|please call init first!"), answers);
    }

    @Test
    public void updatePromptShowsGivenTexts() throws Exception {
        // The texts are set before the download command, which shows them as the dialog's title
        // and message.
        PlatformUtil.visitCmd("sdkcmd_set_downloadnewpackagetext", "{\"titleText\":\"Update ready\",\"msgText\":\"Version 2 adds a new world\"}");
        PlatformUtil.visitCmd("sdkcmd_downloadnewpackage", "http://127.0.0.1:18080/gd.apk");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update ready", shadowOf(update).getTitle().toString());
        assertEquals("Version 2 adds a new world", shadowOf(update).getMessage().toString());
    }
}
