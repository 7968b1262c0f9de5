// Stand-in for Tencent VasSonic 3.x (not served by any registry): the one engine; it makes the sessions
// that hand each page URL to their client.
package com.tencent.sonic.sdk;

public class SonicEngine {

    private static SonicEngine sInstance;

    /** Nothing here caches pages, so the engine needs nothing from the runtime or the config. */
    private SonicEngine() {
    }

    /** True once createInstance has run. */
    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine();
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine.createInstance must be called first");
        }
        return sInstance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return new SonicSession(url);
    }
}
