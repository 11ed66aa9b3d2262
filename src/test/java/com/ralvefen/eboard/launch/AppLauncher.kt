package com.ralvefen.eboard.launch

import io.fotoapparat.Fotoapparat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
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

    private val help = """commands:
        |  tap ID | long ID | type ID TEXT | back      a person at the screen (ID: a view's id name)
        |  press TEXT                                   a tap on the item showing TEXT
        |  card NUMBER                                  a card swiped on the serial reader
        |  face FILE | face none                       an image held before the camera (or nobody)
        |  wait SECONDS | screen | shot [NAME] | quit""".trimMargin()

    @Test
    fun start() {
        val sn = System.getProperty("sn", "EBOARD_0001")
        val kiosk = Kiosk(
            sn, System.getProperty("start.baseUrl"),
            System.getProperty("start.mqtt", "tcp://127.0.0.1:1"),
            System.getProperty("start.serial", "/dev/null"),
            log = ::println
        )
        println("[start] device $sn, LabApp up; launching the launcher activity\n$help")
        val relay = System.getProperty("start.reader")?.let { path ->
            Thread {
                val buffer = ByteArray(64)
                FileInputStream(path).use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n <= 0) break
                        println("[relay] received " + buffer.take(n).joinToString(" ") { "%02X".format(it) })
                    }
                }
            }.apply { isDaemon = true; start() }
            FileOutputStream(path)
        }
        val commands = LinkedBlockingQueue<String>()
        Thread { generateSequence(::readLine).forEach { commands.put(it.trim()) }; commands.put("quit") }
            .apply { isDaemon = true; start() }

        kiosk.launch()
        val seconds = System.getProperty("run.seconds", "0").toLong()
        if (seconds > 0) commands.put("wait $seconds")
        var shots = 0
        var shown: Any? = null
        while (true) {
            kiosk.run(100)
            if (kiosk.top !== shown) {
                shown = kiosk.top
                kiosk.run(1500)
                println(kiosk.describe())
                println("[shot] " + kiosk.screenshot(File("target/start/${++shots}-${shown?.javaClass?.simpleName}.png")))
            }
            val line = commands.poll() ?: continue
            val words = line.split(" ", limit = 3)
            try {
                when (words[0]) {
                    "tap" -> kiosk.tap(words[1])
                    "long" -> kiosk.longPress(words[1])
                    "press" -> kiosk.tapText(line.substringAfter(' '))
                    "type" -> kiosk.type(words[1], words.getOrElse(2) { "" })
                    "back" -> kiosk.back()
                    "card" -> relay?.apply { write("${words[1]}\r\n".toByteArray()); flush() }
                        ?: println("[start] no serial port (socat missing)")
                    "face" -> Fotoapparat.setPicture(if (words[1] == "none") null else File(words[1]))
                    "wait" -> kiosk.run(words[1].toLong() * 1000)
                    "screen" -> println(kiosk.describe())
                    "shot" -> println("[shot] " + kiosk.screenshot(File("target/start/${words.getOrElse(1) { "${++shots}" }}.png")))
                    "quit" -> break
                    "" -> Unit
                    else -> println(help)
                }
            } catch (e: Exception) {
                println("[start] $line: ${e.message}")
            }
        }
        println(kiosk.describe())
        println("[shot] " + kiosk.screenshot(File("target/start/last.png")))
        kiosk.shutdown()
    }
}
