/*
 * Runs the whole game start-up once and prints each outcome rather than asserting it: sign-in,
 * video, AR, crash parameters and the channel's queries. Listener callbacks and the sign-in
 * callback put lines into a blocking queue; next() drains the main looper and then waits for one
 * line, so each asynchronous step is followed by exactly one next(). OpenChatGateway is opened in
 * try-with-resources so it closes even when a step throws, and its domain is handed to the last
 * extendFunc call, the only result checked.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.netease.ntunisdk.SdkLinegameTrident;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameEngine;
import standin.OpenChatGateway;
import standin.TridentHost;

/**
 * The start example (README): GameActivity under Robolectric, with this class doing the host's
 * part: the engine's calls, the LINE sign-in, and the game's queries. It prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Holds one line per asynchronous answer; every listener method and the sign-in callback add
     * here.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    private void print(String line) {
        System.out.println(line);
    }

    /**
     * Idling the main looper first lets posted callbacks run; poll returns null after ten seconds,
     * and that null is printed and returned, so in the final step a missing answer surfaces as a
     * NullPointerException.
     */
    private String next() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        String result = results.poll(10, TimeUnit.SECONDS);
        print(result);
        return result;
    }

    @Test
    public void startTheGame() throws Exception {
        // Both recorders keep static state, so they are reset before the activity is built.
        TridentHost.reset();
        GameEngine.reset();
        try (OpenChatGateway gateway = new OpenChatGateway()) {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            SdkLinegameTrident channel = game.getChannel();
            // Each method labels its result so the printed output shows which query answered.
            channel.setResultListener(new SdkBase.ResultListener() {
                public void queryMyAccountFinished(AccountInfo account) {
                    results.add("account: " + account);
                }

                public void queryFriendListFinished(List<AccountInfo> friends, boolean inGame) {
                    results.add((inGame ? "friends in game: " : "other friends: ") + friends);
                }

                public void shareFinished(boolean success) {
                    results.add("share sent: " + success);
                }

                public void extendFuncCall(String json) {
                    results.add("extendFunc answer: " + json);
                }
            });
            AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (ok, error) -> results.add(
                    "LINE sign-in: " + ok + " as " + AuthManager.getInstance().getUserKey()));
            // Waits for the sign-in answer before any query that needs a signed-in user.
            next();

            PluginCCLive cclive = (PluginCCLive) game.getPluginManager().getPlugin("cclive");
            CCPlayer player = cclive.createCCPlayer();
            player.setHandle(1);
            File video = new File(game.getFilesDir(), "intro.mp4");
            video.createNewFile();
            // Plays the empty file created just above; size, duration and the engine's events are
            // printed, not asserted.
            player.playVOD(video.getPath());
            print("video: " + player.getWidth() + "x" + player.getHeight() + ", " + player.getDuration() + " ms, engine heard "
                    + GameEngine.events);

            PluginAR ar = (PluginAR) game.getPluginManager().getPlugin("ar");
            ARSession session = ar.CreateARSession();
            session.SetHandle(2);
            session.Register("game-key", "game-secret");
            session.Init(new File(game.getFilesDir(), "ar.json").getPath(), game.getFilesDir().getPath());
            // Idling lets the callbacks that Init posts to the main looper run before engine type
            // and background size are read.
            shadowOf(Looper.getMainLooper()).idle();
            print("AR: engine type " + session.GetCurrentAREngineType() + ", background " + session.GetBgWidth() + "x"
                    + session.GetBgHeight() + ", engine heard " + GameEngine.events.subList(1, GameEngine.events.size()));

            PluginCrashHunter crash = (PluginCrashHunter) game.getPluginManager().getPlugin("crashhunter");
            crash.setParam("server", "asia-1");
            print("crash report param server = " + crash.getParam("server") + ", project = " + crash.getParam("project"));

            // Each query below is followed by next() to consume exactly its own answer from the
            // queue.
            channel.queryMyAccount();
            next();
            channel.queryFriendListInGame();
            next();
            channel.queryFriendList();
            next();
            ShareInfo share = new ShareInfo();
            share.setToUserList(List.of("LU1002"));
            share.setTemplateId("invite");
            share.setTitle("Join my guild");
            channel.share(share);
            next();
            channel.extendFunc("{\"methodId\":\"getInformation\"}");
            next();
            channel.extendFunc(new JSONObject().put("methodId", "createOpenChatRoom").put("apiDomain", gateway.domain())
                    .put("bodyJSON", new JSONObject().put("appGroupId", "guild-1").put("name", "Guild")).toString());
            // The label is cut off and the remaining JSON answer must carry code 0.
            assertEquals(0, new JSONObject(next().substring("extendFunc answer: ".length())).getInt("code"));
        }
    }
}
