/*
 * Key and value of one HTTP header, both fixed at construction; HeaderMap stores these in the
 * order they arrive.
 */
package com.pridevio;

/**
 * 一个 HTTP 头
 */
public class HeaderEntry {
    private final String key;
    private final String value;

    public HeaderEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
