/*
 * Inherits the shared bus's static getters; its private constructor means no instance exists.
 */
package base.lib.obus;

/** Another name for the one {@link EventBus}: getDefault() and getInstance() return it. */
public final class EventDispatcher extends EventBus {

    private EventDispatcher() {
    }
}
