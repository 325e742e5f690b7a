/*
 * Subscribes to RxBus for two message classes, posts one message from the test thread and one from
 * a background thread, then drains the main looper and checks that each list got only its own
 * class. After disposing the InformMsg subscription, a further post must not reach it.
 */
package com.meltenex.basemodule.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * A posted message reaches, on the main thread, the subscribers of its class only, and none that
 * have been disposed.
 */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void messagesReachTheSubscribersOfTheirClass() throws InterruptedException {
        List<String> informed = new ArrayList<>();
        List<Integer> tabs = new ArrayList<>();
        RxBus bus = RxBus.getInstanceBus();
        // The empty error consumer means a delivery failure shows up only as a missing entry in
        // the lists.
        Disposable inform = bus.doSubscribe(InformMsg.class, msg -> informed.add(msg.getType()), e -> { });
        Disposable customer = bus.doSubscribe(CustomerMsg.class, msg -> tabs.add(msg.getIndex()), e -> { });

        bus.post(new InformMsg<String>("stockInSuccess"));
        // A message posted from another thread arrives on the main thread.
        Thread poster = new Thread(() -> bus.post(new CustomerMsg("108", 1)));
        // join() makes sure the background post has happened before the main looper is drained, so
        // the idle below sees the queued delivery.
        poster.start();
        poster.join();
        // Delivery is queued on the main looper, so nothing reaches the lists until Robolectric's
        // paused looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("stockInSuccess"), informed);
        assertEquals(List.of(1), tabs);

        // Once disposed, the "stockOutSuccess" post must leave the informed list at its single
        // earlier entry.
        inform.dispose();
        bus.post(new InformMsg<String>("stockOutSuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("stockInSuccess"), informed);
        // The second subscription is disposed as well, so it does not keep receiving CustomerMsg
        // posts after the test.
        customer.dispose();
    }
}
