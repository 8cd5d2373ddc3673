package com.branoro.safe;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755420;

        private string() {
        }
    }
}
