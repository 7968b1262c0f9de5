/*
 * Lazily created singleton that holds the current account's data directory under the app's files
 * directory.
 */
package com.zalrira.purchasing.utils;

import com.zalrira.purchasing.activity.MyApp;

import java.io.File;

/**
 * 账号数据目录：应用私有目录下按账号分目录
 */
public class ResPathCenter {

    private static ResPathCenter instance;
    private String dataPath;

    public static synchronized ResPathCenter getInstance() {
        if (instance == null) {
            instance = new ResPathCenter();
        }
        return instance;
    }

    public static synchronized void cleanInstance() {
        instance = null;
    }

    /**
     * Must run before getDataPath, which returns null until then; cleanInstance discards the path
     * together with the instance.
     */
    public void init(String accountPath) {
        dataPath = MyApp.Companion.getInstance().getFilesDir() + File.separator + accountPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    /**
     * 目录不存在时创建
     */
    public void checkPathExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents; its result is not checked.
            dir.mkdirs();
        }
    }
}
