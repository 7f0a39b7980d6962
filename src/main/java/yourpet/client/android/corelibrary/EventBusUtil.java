/*
 * Holds two separate EventBus instances in a lazily built singleton. A subscriber registered on
 * the common bus never receives events posted on the message bus, and the reverse is also true.
 */
package yourpet.client.android.corelibrary;

import de.greenrobot.event.EventBus;

/**
 * 两条事件总线：通用事件和消息事件。
 */
public class EventBusUtil {
    /**
     * A new instance rather than EventBus.getDefault(), so posts reach only subscribers registered
     * through this class.
     */
    private final EventBus mCommonEventBus = new EventBus();
    private final EventBus mMessageEventBus = new EventBus();

    private static class SingletonHolder {
        public static final EventBusUtil INSTANCE = new EventBusUtil();
    }

    public static EventBusUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventBusUtil() {
    }

    public EventBus getCommonEventBus() {
        return mCommonEventBus;
    }

    public EventBus getMessageEventBus() {
        return mMessageEventBus;
    }
}
