package com.dw.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageUrlImpl;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.baseconfig.utils.ImageUrlUtil;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beautyfit.MyApplication;
import com.dw.beautyfit.R;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.engine.FileUploadListener;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The backend stand-in in-process, reached through the app's own CloudCommand. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty(MyApplication.BACKEND_PROPERTY);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static List<Message> listen(String action) {
        final List<Message> got = new ArrayList<>();
        BTEngine.singleton().getMessageLooper().registerReceiver(action, msg -> got.add(Message.obtain(msg)));
        return got;
    }

    @Test
    public void authGivesTheTokenLaterRequestsCarry() throws Exception {
        final LauncherSp sp = BTEngine.singleton().getSpMgr().getLauncherSp();
        // forced: an auth an earlier test left in flight would otherwise be waited for
        UserEngine.singleton().doAuth(RuntimeEnvironment.getApplication(), true);
        waitFor(() -> sp.getToken() != null);
        List<Message> config = listen("/beauty/client/config/get");
        BTEngine.singleton().getCommonMgr().refreshGetClientConfig();
        waitFor(() -> !config.isEmpty());
        assertEquals(0, config.get(0).arg1);
        assertEquals(1, BTEngine.singleton().getSpMgr().getCommonSp().getShowIdeaTabStatus());
    }

    @Test
    public void unknownTokenIsAnswered1008AndReachesTheInvalidTokenMessage() throws Exception {
        BTDialogV2.setIsShowing(false); // the flag is static: a dialog of an earlier test may have left it set
        Robolectric.buildActivity(LoginActivity.class).setup();
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken("not-issued");
        List<Message> invalid = listen("cmd_invalid_token");
        List<Message> check = listen("/beauty/privacy/policy/check");
        BTEngine.singleton().getCommonMgr().requestCheckPrivacyPolicy();
        waitFor(() -> !invalid.isEmpty() && !check.isEmpty());
        assertEquals(1008, check.get(0).arg1);
        assertEquals(1008, invalid.get(0).arg1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowDialog.getLatestDialog().findViewById(com.dw.btime.module.uiframe.R.id.msg_tv);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_login_invalid), text.getText().toString());
    }

    @Test
    public void uploadedFileComesBackFromItsUrl() throws Exception {
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(server.issueToken(0));
        ImageUrlUtil.getFileConfig();
        waitFor(() -> FarmMgr.getInstance().getFileTypeByExt(".jpg") != null);
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(src)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final FileData[] uploaded = new FileData[1];
        BTEngine.singleton().getCommonMgr().uploadImage(src.getPath(), new FileUploadListener() {
            @Override
            public void onFileUpload(int code, int uploadCode, FileData fileData) {
                uploaded[0] = fileData;
            }

            @Override
            public void onFileUploadProgress(long currentSize, long totalSize) {
            }
        });
        waitFor(() -> uploaded[0] != null);
        String url = ImageUrlImpl.getInstance().getFileUrl(uploaded[0])[0];
        try (InputStream in = new URL(url).openStream()) {
            Bitmap back = BitmapFactory.decodeStream(in);
            assertNotNull(back);
            assertEquals(40, back.getWidth());
            assertEquals(30, back.getHeight());
        }
    }
}
