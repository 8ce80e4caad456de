/*
 * Thrown for an unusable URL; the message shows the URL, or a fixed marker when it is null or
 * empty.
 */
package com.ralvito.retrofiturlmanager;

/**
 * URL非法
 */
public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(String url) {
        super("You've configured an invalid url : " + (url == null || url.isEmpty() ? "EMPTY_OR_NULL_URL" : url));
    }
}
