// Stand-in for Tencent VasSonic 3.x (not served by any registry): engine settings; there are none to set.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
