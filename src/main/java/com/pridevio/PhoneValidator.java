package com.pridevio;

import java.util.regex.Pattern;

/**
 * Accepts 11 digits that start with 1 followed by a digit from 3 to 9; null returns false.
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // 中国大陆手机号
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
