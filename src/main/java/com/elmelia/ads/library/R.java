package com.elmelia.ads.library;

public final class R {

    private R() {

    }
}
