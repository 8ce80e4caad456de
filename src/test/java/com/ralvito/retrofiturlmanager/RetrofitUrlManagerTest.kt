/*
 * Checks that the OkHttpClient built through RetrofitUrlManager sends a request carrying a
 * Domain-Name header to the base URL registered for that name, keeping the request's path and
 * removing the header. A change to the registered URL must apply to the next call on the same
 * client. A request without the header must keep its own URL. Two MockWebServers are the targets,
 * so each assertion reads which server got the request and with which path. RetrofitUrlManager is
 * a singleton, so each test registers base_url itself before making any calls.
 */
package com.ralvito.retrofiturlmanager

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class RetrofitUrlManagerTest {
    private val first = MockWebServer()
    private val second = MockWebServer()
    /**
     * The interceptor is added through with on the builder, and one client serves every call in a
     * test.
     */
    private val client = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder()).build()

    @Before
    fun start() {
        // New servers are started before each test, so request counts and queued responses start
        // empty.
        first.start(); second.start()
    }

    @After
    fun stop() {
        first.shutdown(); second.shutdown()
    }

    private fun call(url: String, domain: String?) {
        val builder = Request.Builder().url(url)
        if (domain != null) builder.header("Domain-Name", domain)
        // The response is closed at once; only the request that reached the server is checked.
        client.newCall(builder.build()).execute().close()
    }

    @Test
    fun domainHeaderSendsRequestToRegisteredUrlAndFollowsItsChange() {
        RetrofitUrlManager.getInstance().putDomain("base_url", first.url("/").toString())
        first.enqueue(MockResponse())
        // The host in this URL is never contacted: the registered domain replaces it, and the path
        // /auth/auth/worker is kept.
        call("https://api.app.example/auth/auth/worker", "base_url")
        val got = first.takeRequest()
        assertEquals("/auth/auth/worker", got.path)
        // The Domain-Name header is stripped before the request is sent.
        assertNull(got.getHeader("Domain-Name"))

        // Registering the same name again redirects the next call on the existing client.
        RetrofitUrlManager.getInstance().putDomain("base_url", second.url("/").toString())
        second.enqueue(MockResponse())
        call("https://api.app.example/worker/x", "base_url")
        assertEquals("/worker/x", second.takeRequest().path)
    }

    @Test
    fun requestWithoutDomainHeaderKeepsItsUrl() {
        RetrofitUrlManager.getInstance().putDomain("base_url", second.url("/").toString())
        first.enqueue(MockResponse())
        // With no header, the request goes to its own URL, even though base_url is registered.
        call(first.url("/own").toString(), null)
        assertEquals("/own", first.takeRequest().path)
        // The registered server must have received nothing.
        assertEquals(0, second.requestCount)
    }
}
