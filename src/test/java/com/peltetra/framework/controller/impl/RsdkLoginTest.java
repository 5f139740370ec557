/*
 * Signs in through RSDKPlatform.login after a fresh init and checks how the returned UserInfo is
 * built from an eight-digit channel pid. It then checks that accountSwitch signs the user out
 * through the same listener.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.Util.MD5Util;
import com.peltetra.framework.controller.info.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsdkLoginTest {

    @Test
    public void loginGivesUserInfoAndAccountSwitchSignsOut() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);

        RSDKPlatform.getInstance().login("{\"server\":\"s1\"}", recorder);
        RsdkTestSupport.idle();

        UserInfo user = recorder.user;
        String pid = user.getChannelUserId();
        assertTrue(pid.matches("[0-9]{8}"));
        assertEquals("600008_", user.getPrefix());
        assertEquals("600008_" + pid, user.getUserId());
        // The token is the MD5 of the bare pid, without the prefix.
        assertEquals(MD5Util.md5(pid), user.getToken());
        assertEquals("{\"server\":\"s1\"}", user.getCustomData());
        // The sign is the MD5 of userId, login time and "secret" joined in that order; "secret" is
        // the app secret RsdkTestSupport.initialised passes to init.
        assertEquals(MD5Util.md5("600008_" + pid + user.getRsdkLoginTime() + "secret"), user.getRsdkSign());

        RSDKPlatform.getInstance().accountSwitch();
        RsdkTestSupport.idle();
        // Both answers go to the one recorder, with the login first.
        assertEquals(Arrays.asList("onLoginSuccess:600008_" + pid, "onAccountSwitchSuccess:signed out"), recorder.calls);
    }
}
