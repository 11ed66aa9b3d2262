package com.ralvefen.eboard.launch

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.ralvefen.eboard.serial.SerialPortService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import labserver.LabServer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The kiosk around the app, as a device runs it under Robolectric: the settings a technician
 * pre-seeds (lab_env, the serial port), the device's serial number, the launcher, the activities
 * and services the app starts, the permission prompt answered "Allow", and a person's taps, typing
 * and back presses. Used by the start and by the tests (run with -Drobolectric.bindRealServices=true
 * so bound services are the app's own; the application is created lazily so the settings exist
 * before LabApp reads them).
 */
class Kiosk(
    sn: String,
    baseUrl: String,
    mqttUri: String = "tcp://127.0.0.1:1",
    serialPath: String = "/dev/null",
    private val log: (String) -> Unit = {},
    /** Looper time per unit of real time: 1 for the start; tests run the app's timers faster. */
    private val speed: Long = 1,
) {
    val app: Application
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val startedServices = mutableMapOf<ComponentName, ServiceConnection>()
    private var answered: Any? = null

    /** The app's sound clips (raw resource names), in the order it loaded them to play. */
    val played: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        ShadowSystemProperties.override("ro.serialno", sn.removePrefix("EBOARD_"))
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.ralvefen.eboard-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        File(prefs, "lab_env.xml").writeText(
            """<?xml version='1.0' encoding='utf-8' standalone='yes' ?>
            |<map>
            |  <string name="base_url">$baseUrl</string>
            |  <string name="sign_in_check_base_url">$baseUrl</string>
            |  <string name="mqtt_server_uri">$mqttUri</string>
            |  <string name="mqtt_u_name">eboard</string>
            |  <string name="mqtt_u_pwd">eboard</string>
            |  <int name="api_version" value="1" />
            |</map>""".trimMargin()
        )
        File(prefs, "port_devices_sp.xml").writeText(
            """<?xml version='1.0' encoding='utf-8' standalone='yes' ?>
            |<map>
            |  <string name="SCAN_path">$serialPath</string>
            |  <int name="SCAN_baud_rate" value="9600" />
            |</map>""".trimMargin()
        )
        app = RuntimeEnvironment.getApplication()
        // The speaker: each raw clip (a WAV) plays for its length; [played] notes each clip the app loads to play.
        val clips = Class.forName("${app.packageName}.R\$raw").fields.associate { field ->
            val id = field.getInt(null)
            val wav = app.resources.openRawResource(id).use { it.readBytes() }
            val byteRate = ByteBuffer.wrap(wav, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int
            DataSource.toDataSource("android.resource://${app.packageName}/$id") to
                (field.name to ShadowMediaPlayer.MediaInfo(((wav.size - 44) * 1000L / byteRate).toInt(), 0))
        }
        ShadowMediaPlayer.setMediaInfoProvider { source -> clips[source]?.let { (name, clip) -> played += name; clip } }
    }

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the manifest's launcher activity, as the device does at boot. */
    fun launch(): Kiosk {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    /** Runs the main looper for [millis] of its time, handling what the app starts and finishes. */
    fun run(millis: Long): Kiosk {
        val end = SystemClock.uptimeMillis() + millis
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * speed))
            settle()
        } while (SystemClock.uptimeMillis() < end)
        return this
    }

    /** Runs until [done] holds (or [seconds] of real time pass); true when it held. */
    fun runUntil(seconds: Long = 30, done: Kiosk.() -> Boolean): Boolean {
        val end = System.nanoTime() + seconds * 1_000_000_000
        while (!done()) {
            if (System.nanoTime() > end) return false
            run(50)
        }
        return true
    }

    private fun start(intent: Intent) {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        if (component == null || component.packageName != app.packageName) {
            return log("[start] outside the app: $intent")
        }
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            shutdownActivities()
        } else {
            stack.lastOrNull()?.pause()?.stop()
        }
        log("[start] ${cls.simpleName}")
        stack += Robolectric.buildActivity(cls, intent).setup()
    }

    private fun settle() {
        val shadowApp = shadowOf(app)
        top?.let { answerPermissions(it) }
        // bindService is recorded as a start too: a component Robolectric already binds for real is
        // not started again; a started one is kept alive by a binding of the kiosk's until stopped.
        while (true) {
            val service = shadowApp.nextStartedService ?: break
            val component = service.component ?: continue
            if (component !in startedServices && component !in realBoundComponents()) {
                startedServices[component] = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) = Unit
                    override fun onServiceDisconnected(name: ComponentName?) = Unit
                }.also { app.bindService(service, it, Context.BIND_AUTO_CREATE) }
            }
        }
        while (true) {
            val service = shadowApp.nextStoppedService ?: break
            startedServices.remove(service.component)?.let { app.unbindService(it) }
        }
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            start(intent)
        }
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            val wasTop = stack.last() in finished
            finished.forEach {
                // only the top one is resumed; the others were stopped when covered
                if (it === stack.last()) it.pause().stop()
                stack.remove(it)
                it.destroy()
            }
            if (wasTop) stack.lastOrNull()?.restart()?.resume()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun realBoundComponents(): Set<ComponentName> {
        fun Any.field(name: String): Any {
            var c: Class<*>? = javaClass
            while (c != null) {
                runCatching { return c!!.getDeclaredField(name).apply { isAccessible = true }.get(this) }
                c = c.superclass
            }
            error("no field $name")
        }
        val instrumentation = Shadow.extract<Any>(InstrumentationRegistry.getInstrumentation())
        return (instrumentation.field("realBoundServices").field("records") as Map<ComponentName, *>).keys
    }

    private fun answerPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
    }

    /** The screen in front: the dialog if one shows, else the top activity's window. */
    private fun frontView(): View? = frontDialog()?.window?.decorView ?: top?.window?.decorView

    /** The latest dialog showing over the top activity (a finished activity's windows go with it). */
    private fun frontDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        var context = dialog.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        dialog.isShowing && (context !is Activity || context === top)
    }

    /** The activity in front and the texts it shows, top to bottom. */
    fun describe(): String {
        val out = StringBuilder("[screen] ${top?.javaClass?.simpleName}")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) {
                val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
                out.append("\n  ").append(id?.let { "$it: " } ?: "").append(v.text.toString().replace('\n', ' '))
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        top?.window?.decorView?.let { walk(it) }
        frontDialog()?.let { out.append("\n  [dialog]"); walk(it.window!!.decorView) }
        ShadowToast.getTextOfLatestToast()?.let { out.append("\n  [toast] ").append(it) }
        played.lastOrNull()?.let { out.append("\n  [sound] ").append(it) }
        return out.toString()
    }

    private fun view(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        require(id != 0) { "no id $idName" }
        return frontView()?.findViewById(id) ?: top?.findViewById(id) ?: error("$idName is not on the screen")
    }

    fun tap(idName: String): Kiosk = apply { view(idName).performClick(); run(100) }

    /** Taps the item showing [text] (the text's nearest clickable view: a list row, a button). */
    fun tapText(text: String): Kiosk = apply {
        fun find(v: View): View? = if (v.visibility != View.VISIBLE) null
            else if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View? = frontView()?.let { find(it) } ?: error("\"$text\" is not on the screen")
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: error("\"$text\" can't be tapped")).performClick()
        run(100)
    }

    fun longPress(idName: String): Kiosk = apply { view(idName).performLongClick(); run(100) }

    fun type(idName: String, text: String): Kiosk = apply { (view(idName) as EditText).setText(text); run(50) }

    /** A card held to the reader, as SerialPortService passes it on: its bytes (digits, CR LF) in upper-case hex. */
    fun swipeCard(card: String): Kiosk = apply {
        val hex = "$card\r\n".toByteArray().joinToString("") { "%02X".format(it) }
        app.sendBroadcast(Intent(SerialPortService.ACTION_PORT_SCAN).putExtra("scan_content", hex))
        run(100)
    }

    fun back(): Kiosk = apply { top?.onBackPressed(); run(100) }

    /** Saves a PNG of the front screen (real pixels with @GraphicsMode(NATIVE)). */
    fun screenshot(file: File): File {
        val decor = frontView() ?: error("nothing on screen")
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun shutdownActivities() {
        stack.lastOrNull()?.pause()?.stop()
        stack.reversed().forEach { it.destroy() }
        stack.clear()
    }

    /** Ends every activity and service, as a power-off would. */
    fun shutdown() {
        shutdownActivities()
        startedServices.values.forEach { runCatching { app.unbindService(it) } }
    }
}

/**
 * The lab server of a test JVM: a fresh one (seed state) for each test, always on the same port,
 * since the app's HTTP client keeps the base URL it was first built with, as a running process does.
 */
object TestLab {
    private var port = 0

    fun start(): LabServer = LabServer.start(port).also { port = it.port() }
}
