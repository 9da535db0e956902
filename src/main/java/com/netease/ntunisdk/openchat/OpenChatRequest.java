/*
 * Builds HTTP requests for an open-chat gateway on top of the base Request type, with each nested
 * subclass fixing a method and a path and optionally a body. The constructor joins the configured
 * domain and the path segments into one URL through wrapUrl. getHeaders adds the app id and token
 * type from the shared config, the user token and a JSON content type. Subclasses with a body
 * override getData. UpdateUserImage also overrides writeDataHeader and writeDataTail so its image
 * bytes can be framed as one multipart form part, using the same boundary declared in its
 * Content-Type header.
 */
package com.netease.ntunisdk.openchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.ntunisdk.net.Request;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenChatRequest extends Request {
    protected String token;
    protected OpenChatApiConfig config;

    /**
     * wrapUrl is static so it can run inside the super(...) call, before any field is set; config
     * must be non-null because its domain is read here.
     */
    public OpenChatRequest(OpenChatApiConfig config, String method, String token, String ... paths) {
        super(method, wrapUrl(config.domain, paths));
        this.token = token;
        this.config = config;
    }

    protected static String wrapUrl(String domain, String ... paths) {
        StringBuilder url = new StringBuilder();
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://" + domain;
        }
        url.append(domain);
        for(String path : paths) {
            if(path.endsWith("/")) {
                // a bare "/" segment adds nothing
                if (path.length() == 1) {
                    continue;
                }
                // Only one trailing slash is removed, so "a//" keeps "a/"; the leading-slash check
                // below then decides whether a separator is needed.
                path = path.substring(0, path.length() - 1);
            }
            if (!path.startsWith("/")) {
                url.append("/");
            }
            url.append(path);
        }
        return url.toString();
    }

    @Override
    public byte[] getData() {
        // The base request carries no body, and the GET subclasses inherit this null.
        return null;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Writes into the inherited map and returns it; put replaces earlier values under the same
        // keys, so repeated calls do not pile up entries.
        headers.put("X-Linegame-AppId", config.appId);
        headers.put("X-Linegame-UserToken", token);
        headers.put("X-Linegame-TokenType", config.tokenType);
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Empty hooks here; only UpdateUserImage fills them, writing multipart boundary text before
     * and after the body.
     */
    public void writeDataHeader(DataOutputStream dataOut) {

    }

    public void writeDataTail(DataOutputStream dataOut) {

    }

    public static class CheckAgreement extends OpenChatRequest {

        public CheckAgreement(OpenChatApiConfig config, String token) {
            super(config, "GET", token, "/open-chat-gateway/v1.0/agreement");
        }

    }

    public static class CheckJoinedRoom extends OpenChatRequest {

        public CheckJoinedRoom(OpenChatApiConfig config, String token, String roomId) {
            // roomId becomes its own segment between the base path and "/membership", e.g.
            // ".../rooms/abc/membership".
            super(config, "GET", token, "/open-chat-gateway/v1.0/rooms", roomId, "/membership");
        }

    }

    public static class CheckRoomStatus extends OpenChatRequest {

        public CheckRoomStatus(OpenChatApiConfig config, String token, String roomId) {
            super(config, "GET", token, "/open-chat-gateway/v1.0/rooms", roomId);
        }

    }


    public static class JoinRoom extends OpenChatRequest {

        private String roomName;

        public JoinRoom(OpenChatApiConfig config, String token, String roomId, String roomName) {
            super(config, "POST", token, "/open-chat-gateway/v1.0/rooms", roomId, "/join");
            this.roomName = roomName;
        }

        @Override
        public byte[] getData() {
            JSONObject json = new JSONObject();
            try {
                // putOpt skips the key when roomName is null, so the body is then "{}".
                json.putOpt("displayName", roomName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString().getBytes();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            super.getHeaders();
            headers.put("Content-Type", "application/json");
            return headers;
        }
    }

    public static class OpenRoom extends OpenChatRequest {

        String data;

        public OpenRoom(OpenChatApiConfig config,String token, String data) {
            // The path has no leading slash, but wrapUrl inserts one, so the URL matches the
            // slash-prefixed form used elsewhere.
            super(config, "POST", token, "open-chat-gateway/v1.0/rooms");
            this.data = data;
        }

        @Override
        public byte[] getData() {
            byte[] bytes = null;
            // A null data string leaves the body null, the same as the base class.
            if(data != null){
                try {
                    bytes = data.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return bytes;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            super.getHeaders();
            headers.put("Content-Type", "application/json");
            return headers;
        }
    }

    public static class FetchOpenRoomList extends OpenChatRequest{

        private int size;
        private int offset;
        private String name;
        private String creatorUserKey;
        private String sort;

        public FetchOpenRoomList(OpenChatApiConfig config, String token, int size, int offset, String name,
                                 String creatorUserKey, String sort) {
            super(config, "GET", token, "open-chat-gateway/v1.0/rooms");
            // A negative size is clamped to 0 (-5 becomes 0), while offset is passed through
            // unchanged.
            this.size = Math.max(size, 0);
            this.offset = offset;
            this.name = name;
            this.creatorUserKey = creatorUserKey;
            this.sort = sort;
        }

        public byte[] getData() {
            JSONObject json = new JSONObject();
            try {
                json.put("offset", offset);
                json.put("size", size);
                // JSONObject.put with a null value leaves the key out, so a null name,
                // creatorUserKey or sort is simply absent from the JSON.
                json.put("name", name);
                json.put("creatorUserKey", creatorUserKey);
                json.put("sort", sort);
            } catch (Exception e) {
            }
            return json.toString().getBytes();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            super.getHeaders();
            headers.put("Content-Type", "application/json");
            return headers;
        }
    }

    public static class UpdateUserImage extends OpenChatRequest {
        private static final String CHARSET = "utf-8";
        /**
         * A new random boundary is made for each instance. getHeaders, writeDataHeader and
         * writeDataTail all read this one field, so the declared boundary and the written
         * delimiters always agree.
         */
        String BOUNDARY = "--" + UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String attachmentFileName;
        private String imagePath;

        public UpdateUserImage(OpenChatApiConfig config, String token, String roomID, String imagePath) {
            super(config, "POST", token, "/open-chat-gateway/v1.0/rooms", roomID, "/members/me/picture");
            this.imagePath = imagePath;
            // Only the last path component goes into the part's filename, e.g. "/sdcard/a/pic.png"
            // gives "pic.png".
            attachmentFileName = new File(imagePath).getName();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            super.getHeaders();
            // Must run after super.getHeaders(), which sets a JSON content type that this line
            // overwrites.
            headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            return headers;
        }

        @Override
        public void writeDataHeader(DataOutputStream dataOut) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // The part has no Content-Type line of its own. The blank line appended next ends
                // the part headers, so the bytes that follow are read as the file content.
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + attachmentFileName + "\"" + LINE_END);
                sb.append(LINE_END);
                dataOut.write(sb.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void writeDataTail(DataOutputStream dataOut) {
            try {
                // 换行
                dataOut.write(LINE_END.getBytes());
                // 请求尾部
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                // The closing delimiter is the boundary followed by "--", which marks the final
                // part.
                dataOut.write(end_data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public byte[] getData() {
            return loadImage();
        }

        private byte[] loadImage(){
            // The image is re-encoded at quality 40 rather than sent as raw file bytes. The path
            // suffix picks the format: jpg, jpeg and png paths are all written as JPEG, and any
            // other path as WEBP. The match is case-sensitive, so "PIC.JPG" is written as WEBP.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if(imagePath.endsWith("jpg") || imagePath.endsWith("jpeg")){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            }else if(imagePath.endsWith("png")){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 40, stream);
            }

            // The byte array is taken before close; closing a ByteArrayOutputStream does not
            // change data already copied out.
            byte[] byteArray = stream.toByteArray();

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return byteArray;
        }
    }

    public static class SendMessages extends OpenChatRequest {

        private String messages;

        public SendMessages(OpenChatApiConfig config, String token, String roomId, String messages) {
            // roomId and "/messages" are joined into one segment, giving
            // ".../rooms/<roomId>/messages".
            super(config, "POST", token, "open-chat-gateway/v1.0/rooms", roomId + "/messages");
            this.messages = messages;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            super.getHeaders();
            headers.put("Content-Type", "application/json");
            return headers;
        }

        @Override
        public byte[] getData() {
            byte[] data = null;
            // A null messages string yields a null body.
            if (messages != null) {
                try {
                    data = messages.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return data;
        }
    }
}
