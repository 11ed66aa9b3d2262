// Stand-in for Fotoapparat 2.x's loggers (io.fotoapparat:fotoapparat, not served by any registry): the
// top-level functions the app imports.
package io.fotoapparat.log

import android.content.Context
import android.util.Log
import java.io.File

/** Logs to logcat under the tag "Fotoapparat". */
fun logcat(): Logger = Logger { message -> Log.d("Fotoapparat", message) }

/** Appends each message as a line to fotoapparat.log in the app's external files directory. */
fun fileLogger(context: Context): Logger {
    val dir = context.getExternalFilesDir(null)
    return Logger { message ->
        if (dir != null) {
            try {
                File(dir, "fotoapparat.log").appendText(message + "\n")
            } catch (e: java.io.IOException) {
                Log.w("Fotoapparat", "can't write the log file", e)
            }
        }
    }
}

/** Hands each message to every one of the loggers. */
fun loggers(vararg loggers: Logger): Logger = Logger { message ->
    loggers.forEach { it.log(message) }
}
