/*
 * Keeps headers as an ordered list of HeaderEntry objects plus a separately stored status line.
 * add always appends and never replaces, so iteration returns headers in insertion order with
 * duplicate names kept.
 */
package com.pridevio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP 头列表（保持顺序，同名可重复）加状态行
 */
public class HeaderMap implements Iterable<HeaderEntry> {
    private final List<HeaderEntry> entries = new ArrayList<HeaderEntry>();
    private String statusLine;

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void add(String key, String value) {
        entries.add(new HeaderEntry(key, value));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public Iterator<HeaderEntry> iterator() {
        return entries.iterator();
    }

    // 头名不区分大小写，返回第一个值
    public String get(String key) {
        for (HeaderEntry entry : entries) {
            // Entries with a null key are skipped, and a null argument matches nothing because
            // equalsIgnoreCase(null) is false.
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
