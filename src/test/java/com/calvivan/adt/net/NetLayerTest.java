/*
 * Checks that a rejected session logs the user out on the two paths named below, with no running
 * screen involved. Each path starts from the same logged-in state, fires a single reply through
 * the subscriber, and expects the token emptied, the account kept, and the login screen's action
 * started.
 */
package com.calvivan.adt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvivan.adt.TestApp;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The re-login rule on the paths that no job reaches: a fail_auth_check reply to OriginalSubscriber, and HTTP 401. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    @Before
    public void setUp() throws Exception {
        // TestApp.server() clears the SharedPref and LoginStatus singletons, and it also resets
        // the event bus the first time a new application runs, so the test starts without an
        // earlier session.
        TestApp.server();
    }

    /** A logged-in state: a token, and the cached user with its account. */
    private static void loggedIn() {
        SharedPref.getInstance().saveData("apptoken", "token-1");
        UserBean user = new UserBean();
        user.setAccount("rAccount1");
        // Stored under "userBean", the same key that assertLoggedOut reads back.
        SaveObjectTools.getInstance(RuntimeEnvironment.getApplication()).saveData(user, "userBean");
        LoginStatus.getInstance().setLogin(true);
    }

    /** The token is emptied, only the account is kept, and the login screen's action is started. */
    private static void assertLoggedOut() {
        // An empty string and not the null default, so the key must still be there, emptied rather
        // than removed.
        assertEquals("", SharedPref.getInstance().getString("apptoken", null));
        UserBean kept = SaveObjectTools.getInstance(RuntimeEnvironment.getApplication()).getObjectData("userBean");
        assertEquals("rAccount1", kept.getAccount());
        assertFalse(LoginStatus.getInstance().isLogin());
        // getNextStartedActivity takes the intent out of the queue, so the second check only sees
        // the intent started by the 401 path.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.calvivan.adt.ui.login.LoginActivity.action", intent.getAction());
    }

    @Test
    public void rejectedSessionClearsTheTokenAndAsksForLogin() {
        loggedIn();
        BaseResponse<Object> reply = new BaseResponse<>();
        reply.setCode("fail_auth_check");
        reply.setMessage("Please log in again.");
        // Observable.just emits on subscribe with no scheduler, so the logout has already happened
        // when the next line checks it.
        Observable.just(reply).subscribe(new OriginalSubscriber<Object>(null) {
            @Override
            public void onNext(Object response, String message) {
                fail("no data on a rejected session");
            }

            @Override
            public void onError(ResponThrowable e) {
                fail("the rejected session goes to login, not to the screen");
            }
        });
        assertLoggedOut();

        // The first path emptied the token and the login flag, so they are set again before the
        // 401 path is tried.
        loggedIn();
        Observable.<BaseResponse<Object>>error(new HttpException(Response.error(401, ResponseBody.create(null, ""))))
                .lift(RxliftSubscriber.beanTransformer()).subscribe(new TestObserver<>());
        assertLoggedOut();
    }
}
