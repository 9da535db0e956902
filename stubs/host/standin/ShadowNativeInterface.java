/* Stand-in for the game engine: the calls of NativeInterface (kept in GameEngine). */
package standin;

import com.netease.neox.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

    @Implementation
    protected static void NativeOnThermalStatusChange(int status) {
        GameEngine.event("thermal:" + status);
    }
}
