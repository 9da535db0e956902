/*
 * Reports which services native code lists as available and returns the Java object for a given
 * service. The singleton holds a native service-manager handle from TridentSDK. getService does
 * not use that handle: it maps the ServiceType to a class name and calls that class's static
 * getInstance by reflection. A service whose class is absent from the app yields null rather than
 * an exception.
 */
package com.linecorp.trident.android.binding;

import java.lang.reflect.Method;
import java.util.Vector;

public class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName();
    private static final String GRAPH_CLASS_NAME = "com.linecorp.trident.android.graph.binding.GraphService";
    private static final String NELO_CLASS_NAME = "com.linecorp.trident.android.nelo.binding.NeloService";
    private static final String PUSH_CLASS_NAME = "com.linecorp.trident.android.push.binding.PushService";
    private static final String NOTICE_CLASS_NAME = "com.linecorp.trident.android.ingamenotice.binding.NoticeService";
    private static final String BILLING_CLASS_NAME = "com.linecorp.trident.android.ingamenotice.binding.BillingService";
    private static final String TERMVIEW_CLASS_NAME = "com.linecorp.trident.android.ingamenotice.binding.TermViewService";

    private static long mNativeHandler;
    private static ServiceManager mInstance;
    //ensure multi-thread safe
    private static final Object sInstanceLock = new Object();

    private ServiceManager() {
        mNativeHandler = TridentSDK.getInstance().nativeGetServiceManager();
    }

    public static ServiceManager getInstance() {
        synchronized (sInstanceLock) {
            if (null == mInstance) {
                mInstance = new ServiceManager();
            }

            if (0 == mNativeHandler) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }

    public Vector<ServiceType> availableServices() {
        return nativeAvailableServices(mNativeHandler);
    }

    /**
     * ServiceAuth and ServiceTypeUnknown have no class and return null, and ServiceLAN maps to the
     * notice class. Any reflection failure, such as a missing class or method, a getInstance that
     * throws, or a result that is not an IService, is swallowed and also gives null.
     */
    public IService getService(ServiceType type) {
        IService service = null;
        String className = null;
        switch (type) {
            case ServiceBilling:
                className = BILLING_CLASS_NAME;
                break;
            case ServiceGraph:
                className = GRAPH_CLASS_NAME;
                break;
            case ServiceLAN:
                className = NOTICE_CLASS_NAME;
                break;
            case ServiceNelo:
                className = NELO_CLASS_NAME;
                break;
            case ServicePush:
                className = PUSH_CLASS_NAME;
                break;
            case ServiceTermView:
                className = TERMVIEW_CLASS_NAME;
                break;
            default:
                return null;
        }
        Class<?> clz = null;
        try
        {
            clz = Class.forName(className);
            Method method = clz.getDeclaredMethod("getInstance");
            // Lets a non-public getInstance be called; invoke is passed null as the receiver
            // because the method is static.
            if (!method.isAccessible())
            {
                method.setAccessible(true);
            }
            service = (IService) method.invoke(null);
        } catch (Exception e) {
        }
        return service;
    }

    native Vector<ServiceType> nativeAvailableServices(long nMgrHandle);
}
