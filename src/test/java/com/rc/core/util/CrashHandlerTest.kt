/*
 * Checks that an uncaught exception on a background thread is saved to the "error-log"
 * preferences, together with the app's version and the device model, and is also written to
 * error.log in the cache directory.
 */
package com.rc.core.util

import android.content.Context
import com.ralvefen.eboard.launch.Kiosk
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** A crash anywhere in the app is written down with the app's version and the device's build. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CrashHandlerTest {

    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() = kiosk.shutdown()

    @Test
    fun anUncaughtExceptionIsSavedWithTheVersionAndBuild() {
        // No TestLab server is started, because recording the crash needs none.
        kiosk = Kiosk("EBOARD_0001", "http://127.0.0.1:1/labSystem/")
        // join() waits for the thread to die, so the uncaught handler has finished before anything
        // is read.
        Thread({ throw IllegalStateException("reader lost") }, "serial-reader").apply { start(); join() }
        // A missing entry becomes "", so each contains check fails and prints the saved text.
        val saved = kiosk.app.getSharedPreferences("error-log", Context.MODE_PRIVATE).getString("error", null) ?: ""
        listOf("java.lang.IllegalStateException: reader lost", "versionName = 1.1.1-alpha-kuangda", "versionCode = 11", "MODEL = ").forEach {
            assertTrue("$it in\n$saved", saved.contains(it))
        }
        assertTrue(File(kiosk.app.cacheDir, "error.log").readText().contains("reader lost"))
    }
}
