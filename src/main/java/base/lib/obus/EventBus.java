/*
 * Registration scans an object's public methods for one of three marks and stores a list of
 * subscriptions for that object, keyed by identity. post collects the matching subscriptions under
 * the map's lock and only calls them after releasing it. Each call goes through a Delivery that
 * checks registration again, so an object unregistered before its queued call runs is skipped.
 * Main-thread calls go through a Handler on the main looper, and background calls go through one
 * single-thread executor.
 */
package base.lib.obus;

import android.os.Handler;
import android.os.Looper;

import base.lib.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one event bus. Bus, EventDispatcher, OBus, ObjectBus, Obus and ObusCenter are other
 * names for it: whichever name posts an event, every subscriber registered under any name gets it.
 * A subscriber method is public, takes the event as its one parameter, and is marked with
 * {@link Subscribe}, {@link OnEvent} or {@link ObusEvent}; it receives every event whose class is
 * its parameter type or a subclass of it. Registering an object again changes nothing.
 */
public class EventBus {

    /**
     * Built when the class loads; the package-private constructor lets only classes in this
     * package subclass it.
     */
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Identity keys: two distinct objects that are equals() still register separately, and
     * unregister removes only that exact object.
     */
    private final Map<Object, List<Subscription>> subscribers = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so BACKGROUND calls posted from the main thread run one at a time, in the order
     * they were posted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a marked method
        // declared in a superclass counts too.
        for (Method method : subscriber.getClass().getMethods()) {
            ThreadMode mode = threadModeOf(method);
            // A marked method with zero or two parameters is skipped without any warning.
            if (mode != null && method.getParameterTypes().length == 1) {
                found.add(new Subscription(subscriber, method, mode));
            }
        }
        // Scanning happens outside the lock; this check keeps the first list when the object is
        // already registered.
        synchronized (subscribers) {
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, found);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            // Removing an object that was never registered does nothing.
            subscribers.remove(subscriber);
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscribers) {
            // IdentityHashMap has no defined iteration order, so the order in which subscribers
            // are called is not fixed.
            for (List<Subscription> list : subscribers.values()) {
                for (Subscription subscription : list) {
                    // isInstance matches the parameter type and its subtypes. A null event matches
                    // nothing, so posting null calls no one, and a primitive parameter type never
                    // matches any event.
                    if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        // Decided once per post, from the caller's thread.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : targets) {
            Runnable delivery = new Delivery(this, subscription, event);
            switch (subscription.threadMode) {
                case MAIN:
                    if (onMain) {
                        // Already on the main thread: the call runs synchronously, before post
                        // returns.
                        delivery.run();
                    } else {
                        // Queued to run later on the main thread; the subscriber may have been
                        // unregistered by then, which deliver checks.
                        mainHandler.post(delivery);
                    }
                    break;
                case BACKGROUND:
                    if (onMain) {
                        background.execute(delivery);
                    } else {
                        // Off the main thread, the caller's own thread is used directly.
                        delivery.run();
                    }
                    break;
                default:
                    // POSTING: the call runs synchronously on the caller's thread.
                    delivery.run();
                    break;
            }
        }
    }

    /** Delivers unless the subscriber has been unregistered in the meantime. */
    void deliver(Subscription subscription, Object event) {
        if (!isRegistered(subscription.subscriber)) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // The subscriber's own exception is unwrapped and logged, and the remaining
            // subscriptions still receive the event.
            Logger.error(e.getCause());
        } catch (IllegalAccessException e) {
            Logger.error(e);
        }
    }

    private static ThreadMode threadModeOf(Method method) {
        // Checked in this order, so if a method carries both Subscribe and OnEvent, Subscribe's
        // threadMode wins.
        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        if (subscribe != null) {
            return subscribe.threadMode();
        }
        OnEvent onEvent = method.getAnnotation(OnEvent.class);
        if (onEvent != null) {
            return onEvent.threadMode();
        }
        ObusEvent obusEvent = method.getAnnotation(ObusEvent.class);
        // Null means the method is unmarked, and register skips it.
        return obusEvent != null ? obusEvent.threadMode() : null;
    }

    /**
     * Binds one marked method to its object, together with the thread mode resolved when it was
     * registered.
     */
    static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }

    /**
     * Gives every thread mode the same Runnable path, whether it runs directly or is queued.
     */
    private static final class Delivery implements Runnable {
        private final EventBus bus;
        private final Subscription subscription;
        private final Object event;

        Delivery(EventBus bus, Subscription subscription, Object event) {
            this.bus = bus;
            this.subscription = subscription;
            this.event = event;
        }

        @Override
        public void run() {
            bus.deliver(subscription, event);
        }
    }
}
