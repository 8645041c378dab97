package com.pridevio;

public interface DouyinLoginCallback {
}
