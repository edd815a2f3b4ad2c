/*
 * Holds the one BackendServer the Q&A tests share and signs users in to it. start is called before
 * each test: it launches the server only the first time, then each time points the app's engines
 * at the server's address and initialises them again. login must follow start, since it asks the
 * server for a token bound to the uid. Waiting and request calls are passed on to UserServer;
 * findText and waitText search a view tree for a shown text.
 */
package com.dw.beauty.question;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mgr.QuestionProvider;
import com.dw.beauty.user.UserServer;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.engine.UserProvider;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.stub.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/** The backend stand-in behind the app for the Q&A tests, and who is signed in. */
final class QaServer {
    /**
     * Null until the first start, then kept for the whole run, so data one test writes is still
     * there for later tests.
     */
    static BackendServer server;

    /**
     * Starts the server once per run and points the app at it (app singletons outlive a test, so
     * the engines are pointed at it again for each one).
     */
    static void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Port 0 lets the system choose a free port; baseUrl carries the one chosen.
            server = BackendServer.start(0);
            System.setProperty("beautyfit.backend", server.baseUrl());
        }
        // Initialised once so its preference store can take the server address, then initialised
        // again after the address is stored.
        BTEngine.singleton().init(app);
        BTEngine.singleton().getSpMgr().getLauncherSp().setCustomIpServer(server.baseUrl());
        BTEngine.singleton().init(app);
        UserProvider.init(app);
        QuestionProvider.init(app);
        QuestionEngine.singleton().init(app);
    }

    /** Signs uid in: a token the server binds to uid and the user the user module keeps. */
    static void login(long uid) {
        UserData user = new UserData();
        user.setUID(uid);
        user.setScreenName("user" + uid);
        UserEngine.singleton().getUserSp().setUser(user);
        UserEngine.singleton().getUserSp().setLogout(false);
        BTEngine.singleton().setUid(uid);
        // The token is issued by the server for uid, so requests sent after this are made as that
        // user.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(server.issueToken(uid));
    }

    static void idleUntil(BooleanSupplier done) {
        UserServer.idleUntil(done);
    }

    /** Sends a request of the question manager and waits for the message its reply puts on the bus. */
    static Message call(String path, IntSupplier request) {
        return UserServer.reply(path, request);
    }

    /** The reply's payload as the screens read it. */
    static <T> T model(Message msg, Class<T> c) {
        // Fails with the rc in the message unless it is 0, before the payload is read.
        assertTrue("rc " + msg.arg1, msg.arg1 == 0);
        return ((PeriodRes) msg.obj).getModel(c);
    }

    /** The first view under root showing text (null when none does). */
    static TextView findText(View root, String text) {
        // Matches the whole shown text exactly; a view showing it inside a longer text does not
        // count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first in child order, so the first match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view under root shows text. */
    static TextView waitText(View root, String text) {
        idleUntil(() -> findText(root, text) != null);
        // Looked up again after the wait, since the polling lambda only reports whether a match
        // exists.
        return findText(root, text);
    }
}
