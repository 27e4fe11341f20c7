package com.jalnetor.licensing;

public final class R {
    private R() {
    }
}
