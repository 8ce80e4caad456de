package com.ralvito.jingxuan.services

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test

/**
 * Starts the program (README): the stub server, then the app as Android starts it - App from the manifest, then
 * the launcher activity - and prints what each screen shows as it goes. Not a test: run it with
 * `mvn -B test -Dtest=StartApp`.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        println("stub server: " + server.baseUrl())
        var screen = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            show(screen)
            screen = try {
                waitForNext(screen)
            } catch (e: AssertionError) {
                break
            }
        }
    }

    private fun show(screen: Activity) {
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(screen.window.decorView)
        println("== ${screen.javaClass.simpleName}")
        texts.forEach { println("   $it") }
    }
}
