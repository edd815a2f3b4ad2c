package com.dw.baseconfig.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dw.baseconfig.engine.HostConfig;
import com.dw.baseconfig.model.UpdateVersionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SharedPreferences stores keep their values for the next instance (the next start). */
@RunWith(RobolectricTestRunner.class)
public class SpStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherSpKeepsTokenAndServer() {
        LauncherSp sp = new LauncherSp(context);
        assertNull(sp.getToken());
        assertEquals(HostConfig.HOST_NAME_OFFICIAL, sp.getHost(false));
        sp.setToken("t1");
        sp.setTestServer();

        LauncherSp again = new LauncherSp(context);
        assertEquals("t1", again.getToken());
        assertTrue(again.isTestServer());
        assertFalse(again.isTestCustomIpType());
        assertEquals(HostConfig.HOST_NAME_TEST, again.getHost(false));
        assertEquals(HostConfig.HOST_NAME_TEST.replace("http://", "https://"), again.getHttpsHost());
        assertEquals(HostConfig.FILE_HOST_TEST, again.getFileHost());
        again.setToken(null);
        assertNull(new LauncherSp(context).getToken());

        again.setCustomIpServer("http://127.0.0.1:9");
        assertTrue(new LauncherSp(context).isTestCustomIpType());
        assertFalse(new LauncherSp(context).isTestServer());
        assertEquals("http://127.0.0.1:9", new LauncherSp(context).getHttpsHost());
        assertEquals("http://127.0.0.1:9", new LauncherSp(context).getFileHttpsHost());
    }

    @Test
    public void commonSpUpdateItemIsNeverNullAndDeleteAllClears() {
        CommonSp sp = new CommonSp(context);
        assertNotNull(sp.getUpdateVersionItem());
        UpdateVersionItem item = new UpdateVersionItem();
        item.setUpdateTime(1234L);
        item.setLastVersionCode(7);
        sp.setUpdateVersionItem(item);
        sp.setPushStatus(1);

        CommonSp again = new CommonSp(context);
        assertEquals(1234L, again.getUpdateVersionItem().getUpdateTime());
        assertEquals(7, again.getUpdateVersionItem().getLastVersionCode());
        assertEquals(1, again.getPushStatus());
        again.deleteAll();
        assertEquals(0L, new CommonSp(context).getUpdateVersionItem().getUpdateTime());
        assertEquals(0, new CommonSp(context).getPushStatus());
    }

    @Test
    public void persistAndMessageSpKeepValues() {
        assertEquals("", new PersistSp(context).getPushToken());
        new PersistSp(context).setShowPrivacyDialog(1);
        new MessageSp(context).setPromptMessageId(42L);
        new SettingSp(context).setCcdVersion(3);
        assertEquals(1, new PersistSp(context).getIsShowPrivacyDialog());
        assertEquals(42L, new MessageSp(context).getPromptMessageId());
        assertEquals(3, new SettingSp(context).getCcdVersion());
    }
}
