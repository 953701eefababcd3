package com.solderex.hy_room_library;

import androidx.annotation.Keep;

@Keep
public final class R {
    private R() {
    }
}
