package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;

import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsdkPayTest {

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

        assertEquals(Arrays.asList("onPayFail:操作太频繁，请稍后再试", "onPayFail:pay cancel"), recorder.calls);
    }
}
