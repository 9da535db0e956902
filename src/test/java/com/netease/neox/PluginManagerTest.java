/*
 * Checks that the plugin manager keeps one plugin per name and hands lifecycle events to its
 * plugins in name order. Each plugin is a dynamic proxy that answers getName with its given name
 * and records every other call as "tag.method" in the shared calls list, so the expected list
 * fixes both which plugins were reached and in what order.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PluginManagerTest {
    private final List<String> calls = new ArrayList<>();

    private IPlugin plugin(String name, String tag) {
        return (IPlugin) Proxy.newProxyInstance(IPlugin.class.getClassLoader(), new Class<?>[]{IPlugin.class},
                (proxy, method, args) -> {
                    // getName is answered without being recorded, so the calls list holds only
                    // event deliveries.
                    if (method.getName().equals("getName")) {
                        return name;
                    }
                    calls.add(tag + "." + method.getName());
                    return null;
                });
    }

    @Test
    public void registersByNameAndHandsEventsOnInNameOrder() {
        PluginManager manager = new PluginManager();
        // This first "crashhunter" is replaced by the next registration under the same name, so no
        // "old." entry may ever appear in calls.
        IPlugin replaced = plugin("crashhunter", "old");
        manager.register(replaced);
        IPlugin crash = plugin("crashhunter", "crash");
        manager.register(crash);
        manager.register(plugin("ar", "ar"));
        manager.register(plugin("cclive", "cc"));
        assertSame(crash, manager.getPlugin("crashhunter"));
        // A name that was never registered gives null rather than throwing.
        assertNull(manager.getPlugin("voice"));

        manager.onCreate(null, null);
        manager.onPause(null);
        manager.onRequestPermissionsResult(1, new String[0], new int[0]);
        // "ar" < "cclive" < "crashhunter" gives the order ar, cc, crash, and each event reaches
        // all three plugins before the next event starts.
        assertEquals(List.of("ar.onCreate", "cc.onCreate", "crash.onCreate", "ar.onPause", "cc.onPause", "crash.onPause",
                "ar.onRequestPermissionsResult", "cc.onRequestPermissionsResult", "crash.onRequestPermissionsResult"), calls);
    }
}
