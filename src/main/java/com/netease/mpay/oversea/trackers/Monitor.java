/*
 * Process-wide singleton that forwards tracking events to at most one registered Callback. Each
 * trace helper builds an event from a subclass of a_2 and hands it to trace. trace logs the event,
 * then calls onTrace or onTraceUserAction depending on the event's d field. With no callback
 * registered, events are only logged.
 */
package com.netease.mpay.oversea.trackers;

import com.netease.mpay.oversea.o5;

import org.json.JSONObject;

public class Monitor {
    public static final int STATUS_CANCEL = 1;
    public static final int STATUS_FAILED = 10;
    public static final int STATUS_SUCCESS = 0;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static Monitor instance;
    /**
     * Holds only one callback, so a later addTraceCallback replaces the earlier one.
     */
    private Callback traceCallback;

    public interface Callback {
        void onTrace(String name, int status, JSONObject data);

        void onTraceUserAction(String name, JSONObject data);
    }

    private Monitor() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static Monitor getInstance() {
        if (instance == null) {
            synchronized (Monitor.class) {
                if (instance == null) {
                    instance = new Monitor();
                }
            }
        }
        return instance;
    }

    public Monitor addTraceCallback(Callback callback) {
        this.traceCallback = callback;
        return this;
    }

    /**
     * Null events are dropped. A d value of 1 goes to onTrace with event.a, event.b and the JSON
     * from event.a(). Any other value goes to onTraceUserAction with event.a and that JSON.
     */
    public void trace(a_2 event) {
        if (event == null) {
            return;
        }
        o5.a("trace:" + event.a());
        if (this.traceCallback != null) {
            if (event.d == 1) {
                this.traceCallback.onTrace(event.a, event.b, event.a());
            } else {
                this.traceCallback.onTraceUserAction(event.a, event.a());
            }
        }
    }

    public void traceGetTokenDone(String name, String detail, String extra, int status, int code, boolean flag) {
        trace(new a_2.a_3(name, status).a(detail, code, flag));
    }

    public void traceGetTokenStart(String name, String detail, boolean flag) {
        trace(new a_2.b_2(name).a(detail, flag));
    }

    public void traceLoginDone(String name, String detail, String extra, int status, int code) {
        trace(new a_2.c(name, status).a(detail, code));
    }

    public void traceLoginStart(String name) {
        trace(new a_2.d(name));
    }

    public void traceSpecLoginDone(String name, String detail, int status, int code) {
        trace(new a_2.e(name, status).a(detail, code));
    }

    public void traceSpecLoginStart(String name, String detail) {
        trace(new a_2.f(name).a(detail));
    }

    /**
     * The same status is used both as the event status and as the code given to a(detail, code).
     */
    public void traceTokenVerifyDone(String name, String detail, int status) {
        trace(new a_2.g(name, status).a(detail, status));
    }

    public void traceTokenVerifyStart(String name) {
        trace(new a_2.h(name));
    }

    /**
     * User-action events always carry code 0.
     */
    public void traceUserAction(String name, String detail) {
        trace(new a_2.i(name).a(detail, 0));
    }

    public void init() {
    }
}
