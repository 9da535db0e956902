/*
 * Exercises GraphService against the signed-in user under Robolectric: setUp resets TridentHost,
 * gives TridentSDK an activity, initializes it with an app configuration and then takes the
 * GraphService singleton. Each query callback appends its value to the shared answers list, so the
 * tests read results by position. That only works because the callbacks are expected to run before
 * the call returns. The first test covers the profile, both friend pages and message sending; the
 * second covers a signed-out call, a guest provider and an unknown recipient.
 */
package com.linecorp.trident.android.graph.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.linecorp.trident.android.binding.AuthError;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import standin.ShadowGraphService;
import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class GraphServiceTest {
    /**
     * Collects callback values in arrival order; the indexes in the asserts match the order of the
     * calls above them.
     */
    private final List<Object> answers = new ArrayList<>();
    private GraphService graph;

    @Before
    public void setUp() {
        // Reset first so sign-in state and sent messages from an earlier test do not leak in.
        TridentHost.reset();
        TridentSDK.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        // Initialized with an empty callback because neither test checks its result.
        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"), (ok, error) -> { });
        graph = GraphService.getInstance();
    }

    @Test
    public void answersProfileFriendsAndMessagesOfTheLineUser() {
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        graph.getProfile((ok, profile, error) -> answers.add(profile));
        UserProfile me = (UserProfile) answers.get(0);
        assertEquals("LU1001", me.getUserKey());
        assertEquals("Aiko", me.getDisplayName());
        assertEquals(AuthProvider.AuthProviderLINE, me.getProviderId());

        // Offset 1 and limit 5 are echoed back, the total stays 2, and only the one profile after
        // the first is returned.
        graph.getGameFriends(1, 5, (ok, page, error) -> answers.add(page));
        FriendsResponse inGame = (FriendsResponse) answers.get(1);
        assertEquals(2, inGame.m_total);
        assertEquals(1, inGame.m_offset);
        assertEquals(5, inGame.m_limit);
        assertEquals("LU1003", inGame.m_userProfiles.get(0).getUserKey());
        assertEquals(1, inGame.m_userProfiles.size());

        graph.getNonGameFriends(0, 1, (ok, page, error) -> answers.add(page));
        FriendsResponse others = (FriendsResponse) answers.get(2);
        assertEquals(2, others.m_total);
        assertEquals("Dai", others.m_userProfiles.get(0).getDisplayName());

        // Each recipient is expected to be recorded in ShadowGraphService.sent as key|payload, in
        // the order of the list.
        graph.sendMessage(new Vector<>(List.of("LU1002", "LU1004")), "{\"templateId\":\"t1\"}", (ok, error) -> answers.add(ok));
        assertEquals(true, answers.get(3));
        assertEquals(List.of("LU1002|{\"templateId\":\"t1\"}", "LU1004|{\"templateId\":\"t1\"}"), ShadowGraphService.sent);
    }

    @Test
    public void strangersAndSignedOutUsersAreErrors() {
        // No sign-in has happened in this test yet, so the profile query must fail with the
        // not-authorized code.
        graph.getProfile((ok, profile, error) -> answers.add(error));
        assertEquals(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, ((Error) answers.get(0)).getCode());

        // After a guest sign-in, friend queries are expected to fail as not supported by the
        // provider.
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderGuest, (ok, error) -> { });
        graph.getGameFriends(0, 10, (ok, page, error) -> answers.add(error));
        assertEquals(AuthError.AuthProviderNotSupportedError, ((Error) answers.get(1)).getCode());

        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        // LU1006 is expected to be refused: the callback gets false and nothing is recorded as
        // sent.
        graph.sendMessage(new Vector<>(List.of("LU1006")), "{}", (ok, error) -> answers.add(ok));
        assertFalse((Boolean) answers.get(2));
        assertTrue(ShadowGraphService.sent.isEmpty());
    }
}
