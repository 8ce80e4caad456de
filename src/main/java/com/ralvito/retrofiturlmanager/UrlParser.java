package com.ralvito.retrofiturlmanager;

import okhttp3.HttpUrl;

/**
 * URL工具类
 */
class UrlParser {

    /**
     * 解析URL为{@link okhttp3.HttpUrl}对象
     *
     * @param url 待解析URL
     * @return {@link okhttp3.HttpUrl}对象
     * @throws InvalidUrlException URL非法
     */
    static HttpUrl parse(String url) {
        // HttpUrl.parse returns null for input it cannot parse. That case is turned into
        // InvalidUrlException, so callers never receive null.
        final HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            return httpUrl;
        }
        throw new InvalidUrlException(url);
    }

}
