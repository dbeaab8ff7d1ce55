// Stand-in for SMSSDK (not served here): sends no SMS (the backend issues the code) and reports the request as done to the registered handlers.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** 与真实 SDK 一样在后台线程回调 afterEvent；data 为 false（非智能验证） */
    public static void getVerificationCode(String country, String phone) {
        new Thread(() -> {
            for (EventHandler handler : HANDLERS) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
            }
        }, "smssdk").start();
    }
}
