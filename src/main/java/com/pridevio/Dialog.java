/*
 * Declares the contract for dialogs that report outcomes: negative result codes, two onResult
 * overloads, parent and child linking, and queries such as isValid, getType, isShowing and close.
 */
package com.pridevio;

import android.app.Activity;
import android.os.Bundle;

public interface Dialog {
    int RESULT_ERROR = -1;
    int RESULT_UNKNOWN = -2;
    int RESULT_REGISTER_FAILED = -10;
    int RESULT_LOGIN_FAILED = -11;
    int RESULT_CANCELLED = -12;
    int RESULT_TIMEOUT = -13;
    int RESULT_PERMISSION_DENIED = -14;

    void onResult(int i, Bundle bundle);

    void onResult(int i, Object obj);

    void attachChild(Dialog dialog);

    boolean isValid();

    String getName();

    void close();

    int getType();

    Dialog getParent();

    Activity getActivity();

    boolean isShowing();
}
