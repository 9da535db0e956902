/* Stand-in for the Mpay oversea sign-in SDK (not served by any registry): its screen settings. */
package com.netease.mpay.oversea;

/**
 * b() is the orientation the game configured for the SDK's screens, 3 when none is set.
 */
public class s9 {
    private static final s9 sInstance = new s9();
    private int orientation = 3;

    public static s9 h() {
        return sInstance;
    }

    public int b() {
        return orientation;
    }

    public void a(int orientation) {
        this.orientation = orientation;
    }
}
