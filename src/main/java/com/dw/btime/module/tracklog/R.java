package com.dw.btime.module.tracklog;

public final class R {

    public static final class string {
        public static final int app_name = 2131689520;

        private string() {
        }
    }

    private R() {
    }
}
