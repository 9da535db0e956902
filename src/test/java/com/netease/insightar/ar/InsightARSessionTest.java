/*
 * Drives InsightARSession's listener list and callbacks directly and records, in order, which
 * listener heard which callback. Each listener is a dynamic proxy that tags method names with its
 * letter, so the final assertion pins down both who was registered and when.
 */
package com.netease.insightar.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.insightar.callback.OnInsightARCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsightARSessionTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Only methods declared by OnInsightARCallback are recorded; Object methods such as hashCode
     * fall through, and equals answers by identity so unregistering can find the proxy.
     */
    private OnInsightARCallback listener(String tag) {
        return (OnInsightARCallback) Proxy.newProxyInstance(OnInsightARCallback.class.getClassLoader(),
                new Class<?>[]{OnInsightARCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == OnInsightARCallback.class) {
                        heard.add(tag + "." + method.getName());
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
    }

    @Test
    public void listenersComeAndGoAndStopMakesInitRegisterAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsightARSession session = new InsightARSession();
        OnInsightARCallback a = listener("a");
        OnInsightARCallback b = listener("b");
        session.iarRegister("key", "secret");
        // b is registered before init, the null registration is expected to be ignored, and init
        // adds a.
        session.registerInsightARListener(b);
        session.registerInsightARListener(null);
        session.iarInit(activity, "/ar/config.json", a);
        session.onARUpdate(null);
        // The empty result string is expected to be dropped; the "{}" result reaches b and then a,
        // in registration order.
        session.onARRecognized("", 4, true);
        session.onARRecognized("{}", 4, true);
        session.unregiseterInsightARListener(b);
        session.onARError(2);
        // After stop the second error reaches nobody; the next init registers a again, and once
        // the main looper idles a hears tracking and anchor added.
        session.iarStop();
        session.onARError(2);
        session.iarInit(activity, "/ar/config.json", a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b.onArRecognized", "a.onArRecognized", "a.onARError", "a.onTracking", "a.onAnchorAdded"), heard);
    }
}
