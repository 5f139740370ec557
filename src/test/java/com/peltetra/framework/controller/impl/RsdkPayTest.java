/*
 * Tests RSDKPlatform.pay after init. The first test shows that a second pay made at once is
 * refused while the first ends unpaid. The second test registers a second IAP plugin so that pay
 * must first post the order to a payment-control URL. That URL is an OkHttp MockWebServer set
 * through Wrapper.sCustomParam, and it answers with the plugin id to use.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RsdkPayTest {

    /**
     * RsdkRulesTest uses this too; it builds an order with every field pay reads filled in.
     */
    static ProductInfo product() {
        ProductInfo p = new ProductInfo();
        p.setPrice("6.00");
        p.setProductId("gem_60");
        p.setProductName("60 gems");
        p.setCoinNum("60");
        p.setZoneId("1");
        p.setGameUserId("role1");
        p.setRoleUserName("Hero");
        return p;
    }

    @Test
    public void payEndsUnpaidAndASecondPayAtOnceIsRefused() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);

        RSDKPlatform.getInstance().pay(product(), recorder);
        RSDKPlatform.getInstance().pay(product(), recorder);
        RsdkTestSupport.idle();

        // The refusal comes first because the second call gives it directly, while the first pay's
        // answer is delivered only by idle.
        assertEquals(Arrays.asList("onPayFail:操作太频繁，请稍后再试", "onPayFail:pay cancel"), recorder.calls);
    }

    @Test
    public void multiChannelOrderWithoutCoinCountGoesThroughThePaymentControl() throws Exception {
        RsdkTestSupport.Recorder recorder = new RsdkTestSupport.Recorder();
        RsdkTestSupport.initialised(recorder);
        Map<String, Object> iap = ReflectionHelpers.getStaticField(PluginWrapper.class, "_iapPlugins");
        // Mapping a second id to the same plugin object is enough to give two billing channels.
        iap.put("600002", iap.get("600001")); // a second billing channel
        MockWebServer control = new MockWebServer();
        control.enqueue(new MockResponse().setBody("{\"plugin_id\":\"600001\"}"));
        // sCustomParam holds key=value text, and payment_control_url points the control request at
        // the mock server.
        ReflectionHelpers.setStaticField(Wrapper.class, "sCustomParam", "payment_control_url=" + control.url("/control"));
        try {
            ProductInfo p = product();
            // With no coin count set, the control request still sends coin_num=0.
            p.setCoinNum(null);
            RSDKPlatform.getInstance().pay(p, recorder);
            // takeRequest blocks for up to 10 seconds and returns null on timeout, which fails
            // here with a NullPointerException.
            assertTrue(control.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("coin_num=0"));
            // The answer arrives only after the control response is handled, so the looper is
            // drained for at most 500 rounds of 10 ms until a call is recorded.
            for (int i = 0; i < 500 && recorder.calls.isEmpty(); i++) {
                RsdkTestSupport.idle();
                Thread.sleep(10);
            }
            // With the plugin chosen by the control, the order still ends unpaid, as in the
            // single-channel case.
            assertEquals(Arrays.asList("onPayFail:pay cancel"), recorder.calls);
        } finally {
            // The static param is reset even on failure, so the control URL does not leak into
            // later tests in the same JVM.
            ReflectionHelpers.setStaticField(Wrapper.class, "sCustomParam", "");
            control.shutdown();
        }
    }
}
