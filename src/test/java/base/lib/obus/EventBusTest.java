/*
 * Checks that ObusCenter, ObjectBus, Bus, EventDispatcher and Obus reach one shared bus. A
 * subscriber registered through one is reached by posts through others, on the main thread and
 * only after the looper runs, and unregistering through yet another stops delivery. Both the
 * ObusEvent and OnEvent annotations are expected to mark handlers.
 */
package base.lib.obus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Subscriber {
        final List<Object> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @ObusEvent(threadMode = ThreadMode.MAIN)
        public void onText(CharSequence text) {
            events.add(text);
            threads.add(Thread.currentThread());
        }

        @OnEvent(threadMode = ThreadMode.MAIN)
        public void onNumber(Integer number) {
            events.add(number);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void eventPostedUnderOneNameReachesSubscriberOfAnotherOnMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        ObusCenter.getInstance().register(subscriber);
        // Registered twice, yet only two events arrive in total, so a second registration must not
        // double delivery.
        ObusCenter.getInstance().register(subscriber);

        Thread poster = new Thread(() -> ObjectBus.getDefault().post("hello"));
        poster.start();
        poster.join();
        // Nothing is delivered before idling: MAIN mode queues delivery on the main looper.
        assertEquals(0, subscriber.events.size());
        shadowOf(Looper.getMainLooper()).idle();
        Bus.getInstance().post(7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, subscriber.events.size());
        assertEquals("hello", subscriber.events.get(0));
        assertEquals(7, subscriber.events.get(1));
        // The thread is checked for the event posted from the worker thread; it must still run on
        // the main thread.
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        EventDispatcher.getInstance().unregister(subscriber);
        Obus.getDefault().post("gone");
        shadowOf(Looper.getMainLooper()).idle();
        // The count is unchanged after the post, so unregistering took effect.
        assertEquals(2, subscriber.events.size());
    }
}
