package com.jalnetor.adwhirl;

public final class R {
    private R() {
    }
}
