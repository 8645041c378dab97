package com.pridevio.demo;

public final class R {

    private R() {
    }
}
