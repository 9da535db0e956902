/* Stand-in for the crash-report SDK (not served by any registry): one report's params and files. */
package com.netease.androidcrashhandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostEntity {
    /**
     * An attached file: its path, the name it is reported under and its content type.
     */
    public static class Attachment {
        public final File file;
        public final String name;
        public final String type;

        Attachment(File file, String name, String type) {
            this.file = file;
            this.name = name;
            this.type = type;
        }
    }

    private final HashMap<String, String> mParams = new HashMap<>();
    private final ArrayList<Attachment> mFiles = new ArrayList<>();

    public MyPostEntity() {
    }

    /**
     * A copy of another entity's params and files.
     */
    public MyPostEntity(MyPostEntity other) {
        mParams.putAll(other.mParams);
        mFiles.addAll(other.mFiles);
    }

    public void setParam(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setFile(File file, String name, String type) {
        mFiles.add(new Attachment(file, name, type));
    }

    public void setFile(String path, String name, String type) {
        setFile(new File(path), name, type);
    }

    public List<Attachment> getFiles() {
        return mFiles;
    }
}
