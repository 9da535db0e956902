/*
 * An empty type: no fields, no methods, no settings held.
 */
package com.linecorp.trident.android.binding;

public class LCNoticeConfiguration {
}
