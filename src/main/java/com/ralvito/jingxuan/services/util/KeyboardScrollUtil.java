/*
 * Declares an empty public class with no members.
 */
package com.ralvito.jingxuan.services.util;

public class KeyboardScrollUtil {
}
