/* Stand-in for the Trident SDK's native library: the services of ServiceManager, from the settings. */
package standin;

import com.linecorp.trident.android.binding.ServiceManager;
import com.linecorp.trident.android.binding.ServiceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Vector;

@Implements(ServiceManager.class)
public class ShadowServiceManager {
    static final long HANDLE = 0x5E7;

    @Implementation
    protected Vector<ServiceType> nativeAvailableServices(long handle) {
        return new Vector<>(TridentHost.services("services.available"));
    }
}
