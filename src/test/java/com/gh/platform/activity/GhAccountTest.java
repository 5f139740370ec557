/*
 * Robolectric tests that drive the SDK's account entry points from a game activity. They check the
 * logins, registrations and binds the SDK reports to a CallbackReceiver. Each test makes an SDK
 * call, opens the screen it launched, and types and clicks through it. It then waits until a
 * callback list grows and checks the list against the server's recorded request paths and the
 * accounts held by login. Screens started for a result are picked out by request code in forResult
 * and answered in giveResult, because Robolectric does not pass results between activities by
 * itself.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.elrirel.gd.R;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.hy.sdk.HYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** HYSDK.fastLogin, switchLogin, accountManagement, userBind and register. */
@RunWith(RobolectricTestRunner.class)
public class GhAccountTest extends GhMemberTestBase {
    /**
     * Callbacks append in delivery order, so users.get(0) is the first login in a test.
     */
    private final List<User> users = new ArrayList<>();
    private final List<User> registered = new ArrayList<>();
    private final List<String> binds = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        // Each test starts from a fresh request queue with one server added for the game code. A
        // receiver records every login, registration and bind.
        GhPayTestSupport.freshRequestQueue();
        login.addServer(gamecode, "Asia", "a1", "Asia 1", 1, true);
        HYSDK.addCallbackReceiver(game, new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            @Override public void onSDKStart(boolean isSuccess) { }
            @Override public void onSDKLogin(User user, Server server) { users.add(user); }
            @Override public void onSDKCheckServer(GHServer server) { }
            @Override public void onSDKMemberCenterLogout() { }
            @Override public void onSDKPay(boolean isSuccess, int point) { }
            @Override public void onSDKFacebookShare(boolean isSuccess) { }
            @Override public void onSDKRegister(User user) { registered.add(user); }
            @Override public void onSDKUserBind() { binds.add("bind"); }
        }));
    }

    /** Nothing this test sent reaches the next one. */
    @After
    public void dropRequests() throws Exception {
        GhPayTestSupport.freshRequestQueue();
    }

    /**
     * forResult sets this and giveResult reads it, so each giveResult answers the most recent
     * forResult.
     */
    private ShadowActivity.IntentForResult started;

    /** The screen from started for a result (the app's starts are one list), opened in its host. */
    private Activity forResult(Activity from, int requestCode) throws InterruptedException {
        pumpUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Starts with other request codes at the front of the list are popped and discarded
            // until the wanted one is first or the list is empty.
            while ((next = shadowOf(from).peekNextStartedActivityForResult()) != null && next.requestCode != requestCode) {
                shadowOf(from).getNextStartedActivityForResult();
            }
            return next != null;
        });
        started = shadowOf(from).getNextStartedActivityForResult();
        return open(started.intent);
    }

    /** Once that screen has finished, its result goes back to from (by request code: the screen may have started others since). */
    private void giveResult(Activity from, Activity screen) throws InterruptedException {
        pumpUntil(screen::isFinishing);
        // The result data is passed as null; only the screen's result code is forwarded.
        shadowOf(from).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), null);
        pump();
    }

    private void memberLogin(Activity host, String account, String password) throws InterruptedException {
        type(host, R.id.gh_login_account, account);
        type(host, R.id.gh_login_password, password);
        click(host, R.id.gh_login_member);
        // The count is taken before the wait, so only a login that arrives after this point ends
        // it.
        int before = users.size();
        pumpUntil(() -> users.size() > before);
    }

    @Test
    public void fastLoginLogsInAGuestThenTheSavedSessionByItself() throws Exception {
        HYSDK.fastLogin(game);
        click(openNext(game), R.id.gh_login_trial);
        pumpUntil(() -> !users.isEmpty());
        // The trial button's login reports login type 2.
        assertEquals(2, users.get(0).getLoginType());
        // The second fastLogin logs in without any click, with the guest's user id, through
        // /user/freeLogin, and its screen finishes by itself.
        HYSDK.fastLogin(game);
        Activity again = openNext(game);
        pumpUntil(() -> users.size() == 2);
        assertEquals(users.get(0).getUserId(), users.get(1).getUserId());
        assertTrue(server.getRequests().contains("/user/freeLogin"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void switchLoginShowsTheChoicesAndLogsInAnotherAccount() throws Exception {
        String ann = login.addMember("ann@example.com", "secret");
        HYSDK.fastLogin(game);
        click(openNext(game), R.id.gh_login_trial);
        pumpUntil(() -> !users.isEmpty());
        HYSDK.switchLogin(game);
        Activity host = openNext(game);
        assertEquals(View.VISIBLE, view(host, R.id.gh_login_layout).getVisibility());
        // switchLogin shows the login layout instead of logging the saved session in again, so no
        // /user/freeLogin request is made.
        assertFalse(server.getRequests().contains("/user/freeLogin"));
        memberLogin(host, "ann@example.com", "secret");
        assertEquals(ann, users.get(1).getUserId());
        assertNotEquals(users.get(0).getUserId(), ann);
    }

    @Test
    public void accountManagementShowsTheUserAndLogsOut() throws Exception {
        loginTrial();
        HYSDK.accountManagement(game);
        Activity center = openNext(game);
        assertEquals(loginReply.getString("showname"), text(center, R.id.gh_member_user_name));
        click(center, R.id.gh_member_btn_loginout);
        pumpUntil(() -> !logouts.isEmpty());
        assertTrue(center.isFinishing());
    }

    @Test
    public void userBindBindsAPhoneWithTheCodeSentToIt() throws Exception {
        loginTrial();
        member.addPhoneArea("Taiwan", "886");
        HYSDK.userBind(game);
        Activity panel = openNext(game);
        click(panel, R.id.gh_binding_phone);
        // 203 is the request code under which the bind panel starts the phone screen.
        Activity phone = forResult(panel, 203);
        // A wrong code keeps the screen open and binds nothing, neither in login's records nor
        // through onSDKUserBind.
        confirmPhoneWithWrongCode(phone);
        assertFalse(phone.isFinishing());
        assertTrue(login.bindingsOf(userid).isEmpty());
        assertTrue(binds.isEmpty());

        // The code that member recorded for this number is typed in this time.
        type(phone, R.id.gh_enter_verification_code, member.lastCode("912345678"));
        click(phone, R.id.gh_confirm);
        giveResult(panel, phone);
        pumpUntil(() -> !binds.isEmpty());
        assertEquals(1, binds.size());
        // After the bind, the phone number names the same user id as the guest.
        assertEquals(userid, login.userOfName("912345678"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void registerMakesAnEmailAccountThatLogsInAsAMember() throws Exception {
        HYSDK.register(game);
        Activity register = openNext(game);
        click(register, R.id.gh_register_email);
        // 205 is the request code under which the register screen starts the email screen.
        Activity email = forResult(register, 205);
        type(email, R.id.gh_enter_email, "new@mail.example");
        click(email, R.id.gh_email_confirm);
        // Confirming before any password is entered only shows a toast and sends no
        // /user/emailBind request.
        click(email, R.id.gh_confirm);
        assertEquals(str(R.string.gh_enter_new_password), ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequests().contains("/user/emailBind"));

        type(email, R.id.gh_enter_new_password, "secret1");
        type(email, R.id.gh_confirm_new_password, "secret1");
        click(email, R.id.gh_confirm);
        giveResult(register, email);
        pumpUntil(() -> !registered.isEmpty());
        User user = registered.get(0);
        assertEquals(login.userOfName("new@mail.example"), user.getUserId());
        // Email registration reports login type 3.
        assertEquals(3, user.getLoginType());
        assertTrue(register.isFinishing());

        // Logging in through switchLogin with the new email and password reports the same user id
        // as the registration.
        HYSDK.switchLogin(game);
        memberLogin(openNext(game), "new@mail.example", "secret1");
        assertEquals(user.getUserId(), users.get(0).getUserId());
        assertEquals(3, users.get(0).getLoginType());
    }
}
