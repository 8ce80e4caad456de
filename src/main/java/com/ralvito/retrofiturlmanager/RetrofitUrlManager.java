/*
 * One shared instance keeps a thread-safe table from names to parsed base URLs. The interceptor
 * added by with adds a bearer Authorization header to each request while token is non-empty. When
 * a request carries the Domain-Name header, the interceptor removes that header and swaps in the
 * registered scheme, host and port. putDomain has to run before such requests for the swap to
 * happen, and an unknown name or setRun(false) leaves the URL unchanged.
 */
package com.ralvito.retrofiturlmanager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 多 BaseUrl 管理: 请求用 "Domain-Name" 头说出它的 BaseUrl 名称, 拦截器把请求发往该名称下登记的 URL,
 * 并带上登录后的 token
 */
public class RetrofitUrlManager {

    private static final String DOMAIN_NAME = "Domain-Name";

    /**
     * 登录后的 token, 空串表示未登录
     */
    public static String token = "";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private volatile boolean run = true;

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * 给 OkHttp 加上改写 URL 的拦截器
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(processRequest(chain.request()));
            }
        });
    }

    private Request processRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        // token is a mutable static read on each request, so a change applies to the next request
        // sent.
        if (!token.isEmpty()) builder.header("Authorization", "bearer " + token);
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) return builder.build();
        // The name header is removed even when no swap follows.
        builder.removeHeader(DOMAIN_NAME);
        HttpUrl domain = domains.get(domainName);
        if (!run || domain == null) return builder.build();
        // Path and query stay as they are; only scheme, host and port change, so any path in the
        // registered URL is not used.
        HttpUrl newUrl = request.url().newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .build();
        return builder.url(newUrl).build();
    }

    /**
     * 打开或关闭 URL 的改写
     */
    public void setRun(boolean run) {
        this.run = run;
    }

    /**
     * 登记名称为 domainName 的 BaseUrl, 已有的被替换
     */
    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, UrlParser.parse(domainUrl));
    }
}
