/*
 * Runs the app under Robolectric at real speed as an interactive kiosk. It sets up a serial line,
 * the fingerprint reader and a Kiosk, then loops: it advances the looper, prints the screen and
 * saves a screenshot whenever a different activity comes to the front, and applies commands read
 * from standard input on a separate thread.
 */
package com.ralvefen.eboard.launch

import io.fotoapparat.Fotoapparat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/**
 * Not a unit test (surefire's default includes don't match the name): the device that [StartApp]
 * boots. It runs the app in real time and reads what a person at the kiosk does from standard input.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
class AppLauncher {

    /**
     * Printed at start-up and again for any unknown command.
     */
    private val help = """commands:
        |  tap ID | long ID | type ID TEXT | back      a person at the screen (ID: a view's id name)
        |  pick TEXT                                    the entry showing TEXT in a list (a chooser dialog, a drop-down)
        |  text TEXT                                    a tap on the shown text TEXT (e.g. a list row)
        |  press TEXT                                   a tap on the item showing TEXT
        |  card NUMBER                                  a card swiped on the serial reader
        |  face FILE | face none                       an image held before the camera (or nobody)
        |  sensor LAB FUNNUM VALUE | expire            a reading reaching the lab server | the server's tokens expiring
        |  finger N | finger none                      finger N on the fingerprint reader's glass (or none)
        |  wait SECONDS | screen | shot [NAME] | quit""".trimMargin()

    @Test
    fun start() {
        val sn = System.getProperty("sn", "EBOARD_0001")
        val serial = try {
            // The pty pair lives under target/start and needs socat; without it the run goes on
            // with no serial line, and the app's port points at /dev/null.
            SerialLine(File("target/start")).apply {
                // Prints as hex the bytes the app writes to the line, which is what the door relay
                // at the other end receives.
                onReceive = { println("[relay] received " + it.joinToString(" ") { b -> "%02X".format(b) }) }
                println("[start] serial port $appPath (the card reader and door relay at the other end)")
            }
        } catch (e: Exception) {
            println("[start] no serial line (${e.message}): apt-get install -y socat")
            null
        }
        val kiosk = Kiosk(
            sn, System.getProperty("start.baseUrl"),
            System.getProperty("start.mqtt", "tcp://127.0.0.1:1"),
            serial?.appPath ?: "/dev/null",
            log = ::println
        )
        val boot = System.getProperty("start.boot") == "true"
        println("[start] device $sn, LabApp up; " + (if (boot) "the device boots (BOOT_COMPLETED)" else "launching the launcher activity") + "\n$help")
        // The reader is plugged in before the app is booted or launched, so it is already on the
        // USB bus when any activity opens.
        FingerReader.plugIn(kiosk.app)
        val commands = LinkedBlockingQueue<String>()
        // Standard input is read on a daemon thread so the loop keeps running the app between
        // commands; end of input queues quit.
        Thread { generateSequence(::readLine).forEach { commands.put(it.trim()) }; commands.put("quit") }
            .apply { isDaemon = true; start() }

        if (boot) kiosk.boot() else kiosk.launch()
        val seconds = System.getProperty("run.seconds", "0").toLong()
        // With run.seconds set, a wait for that long is queued ahead of anything typed.
        if (seconds > 0) commands.put("wait $seconds")
        var shots = 0
        var shown: Any? = null
        while (true) {
            kiosk.run(100)
            if (kiosk.top !== shown) {
                shown = kiosk.top
                // A new screen gets 1.5 s of looper time to settle before it is described and
                // captured; shots are numbered in the order screens appear.
                kiosk.run(1500)
                println(kiosk.describe())
                if (shown != null) println("[shot] " + kiosk.screenshot(File("target/start/${++shots}-${shown?.javaClass?.simpleName}.png")))
            }
            // poll does not block, so when no command is waiting the loop goes back to running the
            // looper.
            val line = commands.poll() ?: continue
            // The limit of 3 keeps the spaces inside the TEXT of "type ID TEXT".
            val words = line.split(" ", limit = 3)
            try {
                when (words[0]) {
                    "tap" -> kiosk.tap(words[1])
                    "long" -> kiosk.longPress(words[1])
                    "text" -> kiosk.tapText(line.substringAfter(' '))
                    "press" -> kiosk.tapText(line.substringAfter(' '))
                    "type" -> kiosk.type(words[1], words.getOrElse(2) { "" })
                    "back" -> kiosk.back()
                    "pick" -> kiosk.pick(line.substringAfter(" "))
                    "card" -> serial?.swipe(words[1]) ?: println("[start] no serial line")
                    "face" -> Fotoapparat.setPicture(if (words[1] == "none") null else File(words[1]))
                    "sensor", "expire" -> @Suppress("UNCHECKED_CAST")
                        (System.getProperties()["start.lab"] as java.util.function.Consumer<String>).accept(line)
                    "finger" -> FingerReader.current?.finger = if (words[1] == "none") null else words[1].toInt()
                    "wait" -> kiosk.run(words[1].toLong() * 1000)
                    "screen" -> println(kiosk.describe())
                    "shot" -> println("[shot] " + kiosk.screenshot(File("target/start/${words.getOrElse(1) { "${++shots}" }}.png")))
                    "quit" -> break
                    "" -> Unit
                    else -> println(help)
                }
            } catch (e: Exception) {
                // A failing command, such as an id that is not on the screen, is reported and the
                // loop goes on.
                println("[start] $line: ${e.message}")
            }
        }
        println(kiosk.describe())
        if (kiosk.top != null) println("[shot] " + kiosk.screenshot(File("target/start/last.png")))
        kiosk.shutdown()
        serial?.close()
    }
}
