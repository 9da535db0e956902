/*
 * Negative int codes for credentials provider failures: sign-in already running, a failed provider
 * change, or an auth adapter that failed, was unavailable or was cancelled by the user.
 */
package com.linecorp.trident.android.binding;

public class CredentialsProviderError {
    public static final int CredentialsProviderAlreadyAuthorizingError = -61984;
    public static final int CredentialsProviderAuthAdapterFailedError = -62080;
    public static final int CredentialsProviderAuthAdapterUnavailableError = -61986;
    public static final int CredentialsProviderAuthAdapterUserCanceledError = -62081;
    public static final int CredentialsProviderFailedToChangeProviderError = -61985;
}
