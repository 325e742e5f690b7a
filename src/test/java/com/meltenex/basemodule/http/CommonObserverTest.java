/*
 * Checks the path from a failed or empty response through BaseApi.handleResult to a CommonObserver
 * or plain subscriber. Each case builds an Observable, either a real Retrofit call to the test
 * server or Observable.error/just, composes it with handleResult and records what arrives.
 * Delivery is awaited by idling the main looper in a bounded loop, so every test depends on that
 * pumping. The server is started once for the class, before any request.
 */
package com.meltenex.basemodule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.base.BaseApi;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.stubserver.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * How a failed request reaches a presenter's CommonObserver: the server's own code and message,
 * the HTTP status, or the network-error code; a success without data still reaches onNext.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonObserverTest {

    /**
     * A Retrofit interface with a single POST method, created through RetroAPIFactory so the call
     * goes through the app's own client setup.
     */
    interface CompanyService {
        @POST("api/company/getAdministratorAccount")
        Observable<HttpResult<Object>> getAdministratorAccount(@Body HashMap<String, String> params);
    }

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * The result goes into a one-element array because the anonymous observer cannot assign a
     * local variable; the array is then read after the looper has been pumped.
     */
    private static ExceptionEngine.ResponseThrowable errorOf(Observable<HttpResult<Object>> request) {
        ExceptionEngine.ResponseThrowable[] error = new ExceptionEngine.ResponseThrowable[1];
        request.compose(BaseApi.<Object>handleResult(ActivityLifeCycleEvent.DESTROY, null))
                .subscribe(new CommonObserver<Object>(null, false) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        error[0] = e;
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
        // Results reach the observer only while the main looper is idled, so the loop pumps it
        // until an error arrives or ten seconds have passed.
        long end = System.currentTimeMillis() + 10_000;
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a clear message when nothing arrives within the time limit.
        assertNotNull("no error reached the observer", error[0]);
        return error[0];
    }

    @Test
    public void serverErrorKeepsTheServersCodeAndMessage() {
        // Nobody is signed in, so the request carries no token and the server refuses it.
        ExceptionEngine.ResponseThrowable e = errorOf(RetroAPIFactory.create(CompanyService.class)
                .getAdministratorAccount(HttpParam.createParams().end()));
        assertEquals(401, e.getCode());
        assertTrue(e.getThrowable() instanceof ServerException);
        assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
    }

    @Test
    public void httpErrorKeepsTheStatus() {
        // A 502 response with an empty body, wrapped the way Retrofit reports a non-2xx status.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(null, "")));
        assertEquals(502, errorOf(Observable.error(http)).getCode());
    }

    @Test
    public void successWithoutDataReachesOnNext() {
        // code 0 and no data, as update, confirm and logout answers come
        Object[] next = new Object[1];
        // A default HttpResult carries no data; the expected "" shows that handleResult passes an
        // empty string to onNext in place of the missing data.
        Observable.just(new HttpResult<Object>()).compose(BaseApi.<Object>handleResult(ActivityLifeCycleEvent.DESTROY, null))
                .subscribe(o -> next[0] = o, e -> next[0] = e);
        for (long end = System.currentTimeMillis() + 10_000; next[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", next[0]);
    }

    @Test
    public void networkErrorGetsTheNetworkCode() {
        // A refused connection has no HTTP status, so it is given the engine's network-error code.
        ExceptionEngine.ResponseThrowable e = errorOf(Observable.error(new ConnectException("refused")));
        assertEquals(ExceptionEngine.NETWORK_ERROR, e.getCode());
    }
}
