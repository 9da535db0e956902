/*
 * Each public method wraps its arguments and the shared config in an OpenChatRequest and hands it
 * to execute; openAgreement instead launches OpenChatAgreementActivity. execute queues the work on
 * one static single-thread executor, so requests from every instance run one at a time in the
 * order they were submitted, and the callback fires on that worker thread, not the UI thread. The
 * request object supplies method, URL, headers, body and any bytes written around the body.
 */
package com.netease.ntunisdk.openchat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs each OpenChatRequest off the UI thread with HttpURLConnection and answers on that thread:
 * 2xx gives onSuccess(body), any other status onFailed(status, body), an I/O failure
 * onFailed(3, message).
 */
public class OpenChatApiImpl implements OpenChatApi {
    private static final String TAG = "OpenChatApi";
    /**
     * Applied separately to connecting and to reading, so a stalled call can take about 30 seconds
     * before failing.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every instance; a slow request holds up all later ones until it finishes or times
     * out.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Filled once in the constructor and passed to every request; this class never changes it
     * afterwards.
     */
    private final OpenChatApiConfig config = new OpenChatApiConfig();

    /**
     * Arguments are stored as given; none is checked here.
     */
    public OpenChatApiImpl(String appId, String urlPrefix, String domain, String version, String tokenType) {
        config.appId = appId;
        config.urlPrefix = urlPrefix;
        config.domain = domain;
        config.version = version;
        config.tokenType = tokenType;
    }

    @Override
    public void checkAgreement(String token, OpenChatCallback callback) {
        execute(new OpenChatRequest.CheckAgreement(config, token), callback);
    }

    /**
     * Starts the agreement screen for result; its answer comes back through onActivityResult.
     */
    @Override
    public void openAgreement(Activity activity, String token, JSONObject params, int requestCode, OpenChatCallback callback) {
        Intent intent = new Intent(activity, OpenChatAgreementActivity.class);
        // The page address is the config's urlPrefix itself; a null params is sent as the text
        // "null" by String.valueOf.
        intent.putExtra(OpenChatAgreementActivity.EXTRA_URL, config.urlPrefix);
        intent.putExtra(OpenChatAgreementActivity.EXTRA_TOKEN, token);
        intent.putExtra(OpenChatAgreementActivity.EXTRA_EXT, String.valueOf(params));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Code 3 is the one execute uses for I/O failures; when the start succeeds, the
            // callback is not called here.
            callback.onFailed(3, e.getMessage());
        }
    }

    @Override
    public void checkRoomStatus(String token, String roomId, OpenChatCallback callback) {
        execute(new OpenChatRequest.CheckRoomStatus(config, token, roomId), callback);
    }

    /**
     * The room id travels inside roomInfo.
     */
    @Override
    public void createRoom(String token, String roomId, String roomInfo, OpenChatCallback callback) {
        execute(new OpenChatRequest.OpenRoom(config, token, roomInfo), callback);
    }

    @Override
    public void joinRoom(String token, String roomId, String displayName, OpenChatCallback callback) {
        execute(new OpenChatRequest.JoinRoom(config, token, roomId, displayName), callback);
    }

    @Override
    public void hasJoined(String token, String roomId, OpenChatCallback callback) {
        execute(new OpenChatRequest.CheckJoinedRoom(config, token, roomId), callback);
    }

    @Override
    public void updateMyPictureInRoom(String token, String roomId, String imagePath, OpenChatCallback callback) {
        execute(new OpenChatRequest.UpdateUserImage(config, token, roomId, imagePath), callback);
    }

    @Override
    public void sendMessages(String token, String roomId, String messages, OpenChatCallback callback) {
        execute(new OpenChatRequest.SendMessages(config, token, roomId, messages), callback);
    }

    @Override
    public void getOpenChatRooms(String token, int size, int offset, String name, String creatorUserKey, String sort, OpenChatCallback callback) {
        execute(new OpenChatRequest.FetchOpenRoomList(config, token, size, offset, name, creatorUserKey, sort), callback);
    }

    private void execute(final OpenChatRequest request, final OpenChatCallback callback) {
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // The method name is compared exactly, so only "GET" in capitals takes the query
                // path.
                boolean isGet = "GET".equals(request.getMethod());
                byte[] data = request.getData();
                String url = request.getUrl();
                // A GET sends no body: its JSON fields go out as query parameters.
                if (isGet && data != null) {
                    // e.g. data {"size":10,"name":"a b"} appends ?size=10&name=a+b; data that is
                    // not a JSON object throws JSONException and ends in onFailed(3).
                    url += "?" + toQuery(new JSONObject(new String(data, "UTF-8")));
                }
                UniSdkUtils.i(TAG, request.getMethod() + " " + url);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(request.getMethod());
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Headers must be set before the output stream or response code is asked for,
                // because HttpURLConnection rejects new request properties once it is connected.
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (!isGet) {
                    // Required before getOutputStream on a non-GET request; that call opens the
                    // connection.
                    connection.setDoOutput(true);
                    try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                        // The request may write bytes before and after the data; with null data
                        // only those surrounding bytes go out.
                        request.writeDataHeader(out);
                        if (data != null) {
                            out.write(data);
                        }
                        request.writeDataTail(out);
                        out.flush();
                    }
                }
                // Sends the request if it has not gone yet and blocks until the status line
                // arrives or the read timeout hits.
                int status = connection.getResponseCode();
                // Statuses of 400 and above carry their body on the error stream, which may be
                // null; read turns null into an empty body.
                String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                // e.g. 204 / 100 is 2, so success with an empty body; 302 / 100 is 3, so
                // onFailed(302, body) for any redirect the connection does not follow.
                if (status / 100 == 2) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(status, body);
                }
            } catch (IOException | JSONException e) {
                // Timeouts are IOExceptions, so they end here with code 3 as well.
                callback.onFailed(3, e.getMessage());
            } finally {
                if (connection != null) {
                    // Runs on success and failure alike, after the body has been fully read.
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Joins every top-level key in the object's iteration order as key=value pairs separated by &,
     * URL-encoding both sides as UTF-8 with spaces as +; optString turns numbers and booleans into
     * text, and an empty object gives an empty string.
     */
    private static String toQuery(JSONObject json) throws IOException {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(json.optString(key), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Closes the stream it is given; a null stream, as when an error status has no body, reads as
     * an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream; decoding
            // waits until every byte is in, so a multi-byte UTF-8 character split across two
            // chunks stays intact.
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
