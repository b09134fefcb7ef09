package base.lib.obus;

/** The thread a subscriber method is called on. */
public enum ThreadMode {
    /** the posting thread */
    POSTING,
    /** the main thread: at once when posted there, else queued to it */
    MAIN,
    /** a background thread: the posting one unless that is the main thread */
    BACKGROUND
}
