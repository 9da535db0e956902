/*
 * Drives the OpenChat extended functions of the LINE game channel against a local OpenChatGateway.
 * setUp resets the Trident host, starts the gateway, sets the app id and channel properties,
 * builds the channel on a TridentActivity, initializes it and signs in with AuthProviderLINE. Each
 * call then adds the methodId and the gateway's domain to a JSON request, hands it to extendFunc
 * and waits for the listener's answer. The tests check the HTTP requests the gateway logged,
 * refusals that happen before any request, recovery from a missing permission or an expired token,
 * and the agreement screen's result.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.TridentActivity;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.openchat.OpenChatAgreementActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.OpenChatGateway;
import standin.ShadowAuthManager;
import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {
    private final ChannelListener listener = new ChannelListener();
    private OpenChatGateway gateway;
    private SdkLinegameTrident channel;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears shared Trident host state left by an earlier test before anything new is built on
        // it.
        TridentHost.reset();
        gateway = new OpenChatGateway();
        SdkMgr.getInst().setPropStr("APPID", "g93na");
        // netease_global is the channel that most of these tests run under;
        // openChatAlsoRunsAfterTheTridentInit switches to linegame.
        SdkMgr.getInst().setPropStr("CHANNEL", "netease_global");
        activity = Robolectric.buildActivity(TridentActivity.class).create().get();
        channel = new SdkLinegameTrident(activity);
        channel.setResultListener(listener);
        channel.init(code -> { });
        // The sign-in supplies the access token that the OpenChat calls send, and its callback is
        // ignored.
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
    }

    @After
    public void tearDown() {
        // Closes the gateway that setUp opened, so each test starts with its own gateway.
        gateway.close();
    }

    private JSONObject call(String methodId, String fields) throws Exception {
        // apiDomain points every request at the local gateway, and put returns the same object, so
        // the fields can be chained onto the parsed JSON.
        JSONObject request = new JSONObject(fields).put("methodId", methodId).put("apiDomain", gateway.domain());
        channel.extendFunc(request.toString());
        // Blocks for up to ten seconds; a null result means the channel never answered, and the
        // assertion that follows then fails.
        return listener.nextCall();
    }

    @Test
    public void eachCallReachesItsRequestAndAnswersTheBody() throws Exception {
        // Granted so that the profile-picture update at the end of this sequence can read the
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File picture = new File(activity.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4x4 PNG is written here, yet the checks below expect the uploaded bytes to start
            // with the JPEG start-of-image marker 0xFF 0xD8, so the channel re-encodes the picture
            // before sending it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Success is reported as the integer code 0, while failures further down carry string
        // codes such as "404".
        assertEquals(0, call("checkStatusOfTermsOfUser", "{}").getInt("code"));
        JSONObject created = call("createOpenChatRoom", "{\"bodyJSON\":{\"appGroupId\":\"guild1\",\"name\":\"Guild\"}}");
        assertEquals(0, created.getInt("code"));
        assertEquals("guild1", new JSONObject(created.getString("responseBody")).getString("appGroupId"));
        assertEquals(0, call("checkOpenChatRoomHasCreated", "{\"appGroupId\":\"guild1\"}").getInt("code"));
        assertEquals(0, call("joinOpenChatRoom", "{\"appGroupId\":\"guild1\",\"bodyJSON\":\"Aiko\"}").getInt("code"));
        JSONObject joined = call("checkOpenChatRoomHasJoined", "{\"appGroupId\":\"guild1\"}");
        assertTrue(new JSONObject(joined.getString("responseBody")).getBoolean("joined"));
        assertEquals(0, call("sendMessagesToOpenChatRoom", "{\"appGroupId\":\"guild1\",\"bodyJSON\":{\"text\":\"hi\"}}").getInt("code"));
        // Paging uses size 5 and name "Gui"; the logged URL shows offset defaulting to 0 and
        // creatorUserKey and sort sent empty.
        JSONObject rooms = call("getOpenChatRooms", "{\"size\":5,\"name\":\"Gui\"}");
        assertEquals(1, new JSONObject(rooms.getString("responseBody")).getInt("total"));
        assertEquals(0, call("updateOpenChatRoomProfile", "{\"appGroupId\":\"guild1\",\"profileImagePath\":\"" + picture + "\"}").getInt("code"));
        // Uploaded pictures are keyed "appGroupId|userKey", and LU1001 is the signed-in user's
        // key.
        byte[] uploaded = gateway.pictures.get("guild1|LU1001");
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);

        // An unknown room answers with the string code "404", and its error_msg holds JSON that
        // carries the HTTP statusCode.
        JSONObject missing = call("checkOpenChatRoomHasCreated", "{\"appGroupId\":\"nope\"}");
        assertEquals("404", missing.getString("code"));
        assertEquals(404, new JSONObject(missing.getString("error_msg")).getInt("statusCode"));

        // Nine calls gave exactly nine requests in call order, so each function maps to one method
        // and path.
        assertEquals(List.of("GET /open-chat-gateway/v1.0/agreement",
                "POST /open-chat-gateway/v1.0/rooms",
                "GET /open-chat-gateway/v1.0/rooms/guild1",
                "POST /open-chat-gateway/v1.0/rooms/guild1/join",
                "GET /open-chat-gateway/v1.0/rooms/guild1/membership",
                "POST /open-chat-gateway/v1.0/rooms/guild1/messages",
                "GET /open-chat-gateway/v1.0/rooms?offset=0&size=5&name=Gui&creatorUserKey=&sort=",
                "POST /open-chat-gateway/v1.0/rooms/guild1/members/me/picture",
                "GET /open-chat-gateway/v1.0/rooms/nope"), gateway.requests);
        // The message is logged with the group, the sender's user key and the body text exactly as
        // given.
        assertEquals(List.of("guild1|LU1001|{\"text\":\"hi\"}"), gateway.messages);
    }

    @Test
    public void createOrSendWithoutBodyOrGroupFailsBeforeAnyRequest() throws Exception {
        // Code "3" comes back for a missing bodyJSON, and the next line gives the same code for a
        // body with no appGroupId.
        assertEquals("3", call("createOpenChatRoom", "{}").getString("code"));
        assertEquals("3", call("createOpenChatRoom", "{\"bodyJSON\":{\"name\":\"Guild\"}}").getString("code"));
        // Here bodyJSON is a plain string rather than an object, which produces the "JSONObject is
        // Null!" refusal.
        JSONObject send = call("sendMessagesToOpenChatRoom", "{\"appGroupId\":\"guild1\",\"bodyJSON\":\"hi\"}");
        assertEquals("3", send.getString("code"));
        assertEquals("JSONObject is Null!", send.getString("error_msg"));
        // None of the three refusals reached the gateway.
        assertTrue(gateway.requests.isEmpty());
    }

    @Test
    public void openChatAlsoRunsAfterTheTridentInit() throws Exception {
        // Rebuilds the channel under linegame so that OpenChat is tried after the Trident init
        // path instead of the netease_global one.
        TridentHost.reset();
        SdkMgr.getInst().setPropStr("CHANNEL", "linegame");
        channel = new SdkLinegameTrident(activity);
        channel.setResultListener(listener);
        channel.init(code -> { });
        // Idling runs the init work queued on the main looper before the sign-in.
        shadowOf(Looper.getMainLooper()).idle();
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        assertEquals(0, call("checkStatusOfTermsOfUser", "{}").getInt("code"));
    }

    @Test
    public void missingPermissionSignsInOnceMore() throws Exception {
        // With the "openchat.create.join" consent removed before sign-in, the token lacks that
        // scope.
        ShadowAuthManager.lineConsent.remove("openchat.create.join");
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> { });
        String token = AuthManager.getInstance().getAccessToken();
        // The join fails with code "4", and the changed token below shows that the channel signed
        // in again.
        assertEquals("4", call("joinOpenChatRoom", "{\"appGroupId\":\"guild1\"}").getString("code"));
        assertNotEquals(token, AuthManager.getInstance().getAccessToken());

        ShadowAuthManager.lineConsent.add("openchat.create.join");
        assertEquals(0, call("createOpenChatRoom", "{\"bodyJSON\":{\"appGroupId\":\"guild1\"}}").getInt("code"));
        // Only the create reached the gateway, so the failed join sent no request at all.
        assertEquals(1, gateway.requests.size());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetriedOnce() throws Exception {
        String token = AuthManager.getInstance().getAccessToken();
        // With the token expired on the auth side, the call still succeeds because the channel
        // gets a fresh token first.
        ShadowAuthManager.expireToken();
        assertEquals(0, call("checkStatusOfTermsOfUser", "{}").getInt("code"));
        String refreshed = AuthManager.getInstance().getAccessToken();
        assertNotEquals(token, refreshed);

        // This time the gateway rejects the next request as expired, so the channel must refresh
        // the token and retry.
        gateway.expireTokenOnNextRequest();
        assertEquals(0, call("checkStatusOfTermsOfUser", "{}").getInt("code"));
        assertNotEquals(refreshed, AuthManager.getInstance().getAccessToken());
        // That makes three requests: one for the first call, plus the rejected request and its
        // retry for the second.
        assertEquals(3, gateway.requests.size());
    }

    @Test
    public void agreementScreenAnswersThroughActivityResult() throws Exception {
        // openChatTos with a url starts the agreement screen for a result under request code 103.
        channel.extendFunc(new JSONObject().put("methodId", "openChatTos").put("apiDomain", gateway.domain())
                .put("url", "http://127.0.0.1/terms").toString());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        assertEquals(OpenChatAgreementActivity.class.getName(), started.intent.getComponent().getClassName());

        // Each button is tried on a fresh screen built from the same intent, and that screen's
        // result is fed back to the channel as the activity result.
        for (String button : new String[]{"open_chat_agree", "open_chat_decline"}) {
            OpenChatAgreementActivity screen = Robolectric.buildActivity(OpenChatAgreementActivity.class, started.intent).setup().get();
            screen.findViewById(screen.getResources().getIdentifier(button, "id", screen.getPackageName())).performClick();
            assertTrue(screen.isFinishing());
            ShadowActivity shadow = shadowOf(screen);
            channel.sdkOnActivityResult(103, shadow.getResultCode(), shadow.getResultIntent());
        }
        // A cancel with no intent is also passed in and must not throw; the two answers read next
        // follow button order, agree then decline.
        channel.sdkOnActivityResult(103, Activity.RESULT_CANCELED, null);
        JSONObject agreed = listener.nextCall();
        assertEquals("openChatTos", agreed.getString("methodId"));
        assertTrue(agreed.getBoolean("result"));
        assertEquals("agreed", agreed.getString("msg"));
        JSONObject declined = listener.nextCall();
        assertFalse(declined.getBoolean("result"));
        assertEquals("declined", declined.getString("msg"));
        // Drains tasks still queued on the main looper so that they run inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
