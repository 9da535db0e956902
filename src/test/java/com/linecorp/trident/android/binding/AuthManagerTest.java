/*
 * Robolectric tests for AuthManager sign-in flows on an initialized SDK. They cover guest, generic
 * and AuthProviderLINE sign-in, token refresh and verification, the guest-reset and data-migration
 * prompts, and the error codes for refused or failed calls. Every callback's error, including null
 * on success, is appended to one list, so the list index counts the callbacks in order. setUp
 * initializes the SDK and records each credentials change as "signedIn/provider".
 */
package com.linecorp.trident.android.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.linecorp.trident.android.graph.binding.GraphService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import standin.ShadowAuthManager;
import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Gets one entry per callback, null when the call succeeded. This keeps the errors.get(n)
     * indices in step with the calls made so far.
     */
    private final List<Error> errors = new ArrayList<>();
    private final List<String> changes = new ArrayList<>();
    private AuthManager auth;

    @Before
    public void setUp() {
        TridentHost.reset();
        TridentSDK.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"), (ok, error) -> { });
        auth = AuthManager.getInstance();
        auth.setCredentialsChangedCallback((signedIn, userKey, provider) -> changes.add(signedIn + "/" + provider));
    }

    /**
     * Returns the ok value only if the callback ran before signIn returned. A sign-in still
     * waiting on a handler reads as false.
     */
    private boolean signIn(AuthProvider provider) {
        final boolean[] result = new boolean[1];
        auth.signIn(provider, (ok, error) -> {
            result[0] = ok;
            errors.add(error);
        });
        return result[0];
    }

    @Test
    public void signsInWithEachProviderAndKeepsTheCredentials() {
        assertTrue(signIn(AuthProvider.AuthProviderGuest));
        assertEquals(AuthProvider.AuthProviderGuest, auth.getProviderId());
        String guest = auth.getUserKey();

        // The handler answers at once, so the generic sign-in completes inside signIn.
        auth.setGenericAuthInfoHandler((type, handler) -> handler.genericAuthInfoCallback("dev1", "tok", "ref"));
        assertTrue(signIn(AuthProvider.AuthProviderGeneric));
        assertEquals("Generic", auth.getProviderName());
        assertNotEquals(guest, auth.getUserKey());

        assertTrue(signIn(AuthProvider.AuthProviderLINE));
        assertEquals("LU1001", auth.getUserKey());
        // After the AuthProviderLINE sign-in the permissions include openchat.create.join, and a
        // refresh must issue a different access token.
        assertTrue(auth.getPermissions().contains("openchat.create.join"));
        String token = auth.getAccessToken();
        assertTrue(auth.getAccessTokenExpireTime() > auth.getAccessTokenCreatedTime());
        auth.refresh((ok, error) -> assertTrue(ok));
        assertNotEquals(token, auth.getAccessToken());
        auth.verifyToken((ok, error) -> assertTrue(ok));
        auth.getCookieStringForWeb((ok, cookie, error) -> assertTrue(cookie.contains(auth.getAccessToken())));
        assertTrue(auth.availableProviders().contains(AuthProvider.AuthProviderLINE));
        assertTrue(auth.getAllowedProviders().get(AuthProvider.AuthProviderLINE)
                .contains(AuthLoginPermission.AuthLoginPermissionOpenChatInfo));

        auth.signOut();
        assertFalse(auth.isAuthorized());
        assertTrue(auth.getPermissions().isEmpty());
        // Five changes are recorded: one for each of the three sign-ins, a second AuthProviderLINE
        // entry from the calls made while signed in, and sign-out reported as false with
        // AuthProviderNone.
        assertEquals(List.of("true/AuthProviderGuest", "true/AuthProviderGeneric", "true/AuthProviderLINE",
                "true/AuthProviderLINE", "false/AuthProviderNone"), changes);
    }

    @Test
    public void resetGuestHandlerDecidesWhetherTheGuestIsNew() {
        signIn(AuthProvider.AuthProviderGuest);
        String first = auth.getUserKey();
        auth.signOut();
        List<ResetGuestUserHandler> asked = new ArrayList<>();
        // The handlers are only stored, so each guest sign-in waits until the test answers the
        // handler.
        auth.setAuthResetGuestUserHandler(asked::add);

        signIn(AuthProvider.AuthProviderGuest);
        assertTrue(auth.isAuthorizing());
        // Answering false keeps the earlier guest key. Answering true below creates a new key and
        // ends the authorizing state.
        asked.get(0).resetGuestUserCallback(false);
        assertEquals(first, auth.getUserKey());

        signIn(AuthProvider.AuthProviderGuest);
        asked.get(1).resetGuestUserCallback(true);
        assertNotEquals(first, auth.getUserKey());
        assertFalse(auth.isAuthorizing());
    }

    @Test
    public void migrationHandlerLoadsMigratesOrCancels() {
        List<AuthUserDataMigrationOptionHandler> asked = new ArrayList<>();
        // Each handler is stored and answered later, so an AuthProviderLINE sign-in made over an
        // existing guest stays pending and signIn returns false.
        auth.setAuthUserDataMigrationOptionHandler((existing, handler) -> asked.add(handler));
        signIn(AuthProvider.AuthProviderGuest);

        assertFalse(signIn(AuthProvider.AuthProviderLINE));
        assertTrue(auth.isAuthorizing());
        asked.get(0).userDataMigrationOptionCallback(AuthUserDataMigrationOption.AuthMigrationUserCancel);
        // Index 1 because index 0 is the null from the guest sign-in. A cancel leaves the guest
        // signed in.
        assertEquals(CredentialsProviderError.CredentialsProviderAuthAdapterUserCanceledError, errors.get(1).getCode());
        assertEquals(AuthProvider.AuthProviderGuest, auth.getProviderId());

        signIn(AuthProvider.AuthProviderLINE);
        // Loading existing data switches to the AuthProviderLINE user, key LU1001. Migrating,
        // further down, switches the provider but keeps the guest's key.
        asked.get(1).userDataMigrationOptionCallback(AuthUserDataMigrationOption.AuthLoadExistingUserData);
        assertEquals("LU1001", auth.getUserKey());

        auth.signOut();
        signIn(AuthProvider.AuthProviderGuest);
        String second = auth.getUserKey();
        signIn(AuthProvider.AuthProviderLINE);
        asked.get(2).userDataMigrationOptionCallback(AuthUserDataMigrationOption.AuthMigrateCurrentUserData);
        assertEquals(AuthProvider.AuthProviderLINE, auth.getProviderId());
        assertEquals(second, auth.getUserKey());
    }

    @Test
    public void errorPathsUseTheProjectCodes() {
        assertFalse(signIn(AuthProvider.AuthProviderNone));
        assertEquals(AuthError.AuthProviderNotSupportedError, errors.get(0).getCode());

        // This handler never answers, so the generic sign-in stays pending, and the guest sign-in
        // after it is refused with AuthManagerIsAuthorizingError at index 1.
        auth.setGenericAuthInfoHandler((type, handler) -> { });
        signIn(AuthProvider.AuthProviderGeneric);
        assertFalse(signIn(AuthProvider.AuthProviderGuest));
        assertEquals(AuthManager.AuthManagerError.AuthManagerIsAuthorizingError, errors.get(1).getCode());
        // A new handler instance called with an empty token finishes the pending generic sign-in
        // with AuthInvalidRequestParameterError at index 2.
        new GenericAuthInfoHandler().genericAuthInfoCallback("dev1", "", "");
        assertEquals(AuthError.AuthInvalidRequestParameterError, errors.get(2).getCode());

        auth.refresh((ok, error) -> errors.add(error));
        auth.verifyToken((ok, error) -> errors.add(error));
        auth.getCookieStringForWeb((ok, cookie, error) -> errors.add(error));
        // Indices 3 to 5 are refresh, verifyToken and getCookieStringForWeb, all refused while
        // nobody is signed in.
        for (Error error : errors.subList(3, 6)) {
            assertEquals(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, error.getCode());
        }

        signIn(AuthProvider.AuthProviderLINE);
        ShadowAuthManager.expireToken();
        auth.verifyToken((ok, error) -> errors.add(error));
        // Index 6 is the AuthProviderLINE sign-in, so the expired-token error lands at index 7.
        assertEquals(AuthError.AuthorizationAccessTokenExpiredError, errors.get(7).getCode());
    }

    @Test
    public void signInBeforeInitIsRefused() {
        // Resetting the host after setUp undoes the initialization, so the guest sign-in fails
        // with AuthManagerTridentSDKNotInitializedError.
        TridentHost.reset();
        assertFalse(signIn(AuthProvider.AuthProviderGuest));
        assertEquals(AuthManager.AuthManagerError.AuthManagerTridentSDKNotInitializedError, errors.get(0).getCode());
    }

    @Test
    public void serviceManagerFindsTheGraphServiceByName() {
        ServiceManager services = ServiceManager.getInstance();
        // ServiceAuth is listed as available, yet getService returns null for it, as it does for
        // ServicePush. Only ServiceGraph resolves, to the GraphService singleton.
        assertEquals(EnumSet.of(ServiceType.ServiceAuth, ServiceType.ServiceGraph), EnumSet.copyOf(services.availableServices()));
        assertSame(GraphService.getInstance(), services.getService(ServiceType.ServiceGraph));
        assertNull(services.getService(ServiceType.ServicePush));
        assertNull(services.getService(ServiceType.ServiceAuth));
    }
}
