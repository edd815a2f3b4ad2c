package com.dw.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The push provider choice follows the device's maker, as com.dw.push.Util reads it. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

    @Test
    public void deviceMakerDecidesTheRom() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(Util.isXiaomi());
        assertFalse(Util.isHuawei());

        ShadowBuild.setManufacturer("huawei");
        assertTrue(Util.isHuawei());
        assertFalse(Util.isXiaomi());
    }
}
