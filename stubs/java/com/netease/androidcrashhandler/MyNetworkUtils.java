/* Stand-in for the crash-report SDK (not served by any registry): sends reports. With no
 * report server here, a post writes the report into the outbox folder set by the handler. */
package com.netease.androidcrashhandler;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNetworkUtils {
    private final MyPostEntity mDefaultEntity = new MyPostEntity();
    private File mOutbox;
    private int mCount = 0;

    public MyPostEntity getDefaultPostEntity() {
        return mDefaultEntity;
    }

    void setOutbox(File outbox) {
        mOutbox = outbox;
    }

    public File getOutbox() {
        return mOutbox;
    }

    public File postScriptError(MyPostEntity entity) {
        MyPostEntity report = new MyPostEntity(entity);
        report.setParam("error_type", "SCRIPT_ERROR");
        return post(report);
    }

    /**
     * Writes the report as JSON (url, params, files with their text) and returns its file; null
     * when no outbox is set or writing fails.
     */
    public synchronized File post(MyPostEntity entity) {
        if (mOutbox == null || (!mOutbox.isDirectory() && !mOutbox.mkdirs())) {
            return null;
        }
        File out = new File(mOutbox, "report-" + (++mCount) + ".json");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            JSONObject report = new JSONObject();
            report.put("url", NTCrashHunterKit.sharedKit().getUrl());
            report.put("params", new JSONObject(entity.getParams()));
            JSONArray files = new JSONArray();
            for (MyPostEntity.Attachment attachment : entity.getFiles()) {
                JSONObject file = new JSONObject();
                file.put("name", attachment.name);
                file.put("type", attachment.type);
                if (attachment.file.isFile()) {
                    file.put("content", new String(Files.readAllBytes(attachment.file.toPath()), StandardCharsets.UTF_8));
                }
                files.put(file);
            }
            report.put("files", files);
            stream.write(report.toString().getBytes(StandardCharsets.UTF_8));
            return out;
        } catch (IOException | JSONException e) {
            Log.e("MyNetworkUtils", "post failed: " + e);
            return null;
        }
    }
}
