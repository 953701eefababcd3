package com.umeng.message.push;

import androidx.annotation.Keep;

public final class R {
    private R() {
    }

    @Keep
    public static final class id {

        private id() {
        }

        public static final int upush_notification_banner = 0x7f080376;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f100043;
    }

    public static final class layout {

        private layout() {
        }

        public static final int upush_notification_banner_layout = 0x7f0b00be;
    }
}
