package com.ralvito.jingxuan.services

import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutSavedLoginTheStartReachesLogin() {
        val welcome = open(WelcomeActivity::class.java)
        assertEquals(LogInActivity::class.java, waitForNext(welcome).javaClass)
    }

    @Test
    fun savedLoginOfCertifiedWorkerReachesMain() {
        loginAs("13800000001")
        val welcome = open(WelcomeActivity::class.java)
        assertEquals(MainActivity::class.java, waitForNext(welcome).javaClass)
    }
}
