package com.ralvefen.eboard.launch

import labserver.LabServer
import org.junit.runner.JUnitCore
import java.net.ServerSocket
import kotlin.system.exitProcess

/**
 * The start: the lab server stand-in, the MQTT broker (Debian's mosquitto) and a pty pair for the
 * serial card reader and door relay (socat), then the app in Robolectric ([AppLauncher]), driven by
 * commands typed on standard input. Run with `mvn -q test-compile, then mvn -q -o exec:exec@start [-Dsn=EBOARD_0002]`.
 */
object StartApp {
    private val children = mutableListOf<Process>()

    @JvmStatic
    fun main(args: Array<String>) {
        // Port 0 takes any free port; the app reaches the server through start.baseUrl.
        val server = LabServer.start(0)
        System.setProperty("start.baseUrl", server.baseUrl())
        println("[start] lab server at ${server.baseUrl()}")
        // The lab's side of the start's commands (AppLauncher runs in Robolectric's class loader, so a JDK type carries it).
        System.getProperties()["start.lab"] = java.util.function.Consumer<String> { line ->
            val w = line.split(" ")
            // A line is either "expire" or three words after a command word: lab, sensor and
            // value. Fewer words throw an index error.
            if (w[0] == "expire") server.expireTokens() else server.setSensorValue(w[1], w[2], w[3])
            println("[lab] $line")
        }

        // A free port is found by binding to 0 and closing the socket; mosquitto then takes that
        // port.
        val mqttPort = ServerSocket(0).use { it.localPort }
        spawn("mosquitto", "-p", "$mqttPort")?.let {
            System.setProperty("start.mqtt", "tcp://127.0.0.1:$mqttPort")
            println("[start] mosquitto on port $mqttPort")
        }


        // The app runs as a JUnit test so that Robolectric's runner sets up the Android
        // environment.
        val result = JUnitCore().run(AppLauncher::class.java)
        result.failures.forEach { println("[start] ${it.message}\n${it.trace}") }
        children.forEach { it.destroy() }
        server.stop()
        // Children and the server are stopped first, because exitProcess does not return.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * Returns null when the command cannot start, and the start goes on without that service.
     */
    private fun spawn(vararg command: String): Process? = try {
        ProcessBuilder(*command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start().also { children += it; Thread.sleep(300) }
    } catch (e: Exception) {
        println("[start] ${command[0]} not started (${e.message}): apt-get install -y mosquitto socat")
        null
    }
}
