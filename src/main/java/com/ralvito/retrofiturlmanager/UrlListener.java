package com.ralvito.retrofiturlmanager;

import okhttp3.HttpUrl;

/**
 * URL变化监听
 */
public interface UrlListener {

    /**
     * URL变化回调
     *
     * @param oldUrl 旧的URL
     * @param newUrl 新的URL
     */
    void onUrlChanged(HttpUrl oldUrl, HttpUrl newUrl);

    /**
     * URL名称变化回调
     *
     * @param key     URL
     * @param urlName URL名称
     */
    void onUrlNameChanged(HttpUrl key, String urlName);

}
