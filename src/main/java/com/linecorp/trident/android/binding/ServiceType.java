/*
 * Kinds of service reported by native code, each carrying an int value from 0 to 7 equal to its
 * declaration position, returned by getValue.
 */
package com.linecorp.trident.android.binding;

public enum ServiceType {
    ServiceTypeUnknown(ServiceType.ServiceTypeUnknownValue),
    ServiceAuth(ServiceType.ServiceAuthValue),
    ServiceLAN(ServiceType.ServiceLANValue),
    ServiceBilling(ServiceType.ServiceBillingValue),
    ServiceGraph(ServiceType.ServiceGraphValue),
    ServicePush(ServiceType.ServicePushValue),
    ServiceNelo(ServiceType.ServiceNeloValue),
    ServiceTermView(ServiceType.ServiceTermViewValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        // Returns the constant's name, except that ServiceTypeUnknown gives
        // "ServiceTypeUnknowValue", the same string as the fallback after the switch; none of the
        // eight constants reaches that fallback.
        switch (this) {
        case ServiceTypeUnknown:
            return "ServiceTypeUnknowValue";

        case ServiceAuth:
            return "ServiceAuth";

        case ServiceLAN:
            return "ServiceLAN";

        case ServiceBilling:
            return "ServiceBilling";

        case ServiceGraph:
            return "ServiceGraph";

        case ServicePush:
            return "ServicePush";

        case ServiceNelo:
            return "ServiceNelo";

        case ServiceTermView:
            return "ServiceTermView";

        default:
            break;
        }

        return "ServiceTypeUnknowValue";
    }

    private ServiceType(int value) {
            this.value = value;
        }

    private final int value;

    /**
     * ServiceManager.getService maps only Billing, Graph, LAN, Push, Nelo and TermView to classes.
     */
    private static final int ServiceTypeUnknownValue = 0;
    private static final int ServiceAuthValue = 1;
    private static final int ServiceLANValue = 2;
    private static final int ServiceBillingValue = 3;
    private static final int ServiceGraphValue = 4;
    private static final int ServicePushValue = 5;
    private static final int ServiceNeloValue = 6;
    private static final int ServiceTermViewValue = 7;
}
