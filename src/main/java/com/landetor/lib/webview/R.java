package com.landetor.lib.webview;

public final class R {

    private R() {}

    public static final class id {
        public static final int fullscreen_content = 2131230798;

        private id() {}
    }

    public static final class drawable {
        public static final int back = 2131165264;

        private drawable() {}
    }

    public static final class layout {
        public static final int fragment_webview = 2131361828;

        private layout() {}
    }
}
