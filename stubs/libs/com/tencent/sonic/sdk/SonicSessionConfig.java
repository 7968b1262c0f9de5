// Stand-in for Tencent VasSonic 3.x (not served by any registry): session settings; there are none to set.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    private SonicSessionConfig() {
    }

    public static class Builder {

        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
