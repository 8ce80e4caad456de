package com.ralvito.jingxuan.services

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.InflateException
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every layout of the app inflates under the app theme, so a view class, style or attribute that a
 * layout names and the build lacks fails here, not on the screen that opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflatesUnderTheAppTheme() {
        // R.layout also holds the libraries' layouts: only the app's own files are inflated
        val own = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.toSet()
        val layouts = R.layout::class.java.fields.filter { it.name in own }
        assertEquals(own.size, layouts.size)

        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failures = layouts.mapNotNull { field ->
            try {
                inflater.inflate(field.getInt(null), FrameLayout(context), false)
                null
            } catch (e: InflateException) {
                "${field.name}: ${e.cause ?: e}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
