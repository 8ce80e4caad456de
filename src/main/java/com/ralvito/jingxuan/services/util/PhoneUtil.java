/*
 * Checks whether a string is 11 digits, starting with 1 and then 3 to 9.
 */
package com.ralvito.jingxuan.services.util;

import java.util.regex.Pattern;

/**
 * 电话号码工具类
 */
public class PhoneUtil {

    public static boolean isPhoneNumber(String phone) {
        String rule = "^[1][3456789][0-9]{9}$";
        return Pattern.matches(rule, phone);
    }
}
