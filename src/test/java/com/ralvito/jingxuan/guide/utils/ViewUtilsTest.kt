/*
 * Checks bindThrottledClick by installing a TestScheduler as RxJava's computation scheduler, so
 * time moves only when the test advances it.
 */
package com.ralvito.jingxuan.guide.utils

import android.app.Application
import android.view.View
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewUtilsTest {

    /**
     * Clears the scheduler handler so later tests get the real computation scheduler again.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun throttledClickLetsOneClickThroughPerSecond() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.bindThrottledClick { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // After exactly one second of virtual time, the next click goes through again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        view.performClick()
        assertEquals(2, clicks)
    }
}
