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
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.serial.SerialPortService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import labserver.LabServer
import java.io.File
import java.io.FileOutputStream
import java.security.Permission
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
    // Created only after both settings files below are written, so LabApp reads the seeded values
    // when it starts.
    val app: Application
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val startedServices = mutableMapOf<ComponentName, ServiceConnection>()
    /** Activities started for a result: the activity that asked and its request code. */
    private val requests = mutableMapOf<Activity, Pair<Activity, Int>>()
    private var answered: Any? = null
    private val players = mutableMapOf<ShadowMediaPlayer, DataSource?>()

    /** What the speaker played, in order: a raw resource's name for the app's own sounds, else the URL or file. */
    val played = mutableListOf<String>()

    /** How often the app ended its process (System.exit) and the device started it again. */
    var restarts = 0
        private set

    init {
        // The device serial is sn without the "EBOARD_" prefix, e.g. "EBOARD_0001" gives "0001".
        ShadowSystemProperties.override("ro.serialno", sn.removePrefix("EBOARD_"))
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.ralvefen.eboard-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        // Written where the app's shared preferences live, so getSharedPreferences("lab_env")
        // returns these values on first read.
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
        // With @LazyApplication this is the call that creates the application, so it has to come
        // after the files are written.
        app = RuntimeEnvironment.getApplication()
        LabApp.sUserVo = null // a new process: no one signed on yet (an earlier test's user stays in the JVM's statics)
        // The device's speaker plays whatever it is handed (one second each).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Every player the app creates is tracked with no source reported yet, so settle() can
        // report each new source once.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players[shadow] = null }
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // From here, System.exit on this thread ends the app's process rather than the JVM (see
        // the security manager below).
        appThread = Thread.currentThread()
    }

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the manifest's launcher activity, as the device does at boot. */
    fun launch(): Kiosk {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    /** The device's boot: the system announces BOOT_COMPLETED to the app's receivers. */
    fun boot(): Kiosk {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        return run(100)
    }

    /** Runs the main looper for [millis] of its time, handling what the app starts and finishes. */
    fun run(millis: Long): Kiosk {
        // uptimeMillis is the looper's clock under Robolectric, so millis is looper time: each
        // pass sleeps 10 ms of real time and advances 10 × speed ms, e.g. run(1000) at speed 10 is
        // about 10 passes, roughly 100 ms of real time.
        val end = SystemClock.uptimeMillis() + millis
        do {
            // The real sleep gives the app's own threads (HTTP, MQTT) time to work between looper
            // slices.
            Thread.sleep(10)
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * speed))
                settle()
            } catch (exit: ProcessExit) {
                restartProcess(exit.status)
            }
        } while (SystemClock.uptimeMillis() < end)
        return this
    }

    /** Runs until [done] holds (or [seconds] of real time pass); true when it held. */
    fun runUntil(seconds: Long = 30, done: Kiosk.() -> Boolean): Boolean {
        // The deadline is in real time and does not depend on speed.
        val end = System.nanoTime() + seconds * 1_000_000_000
        while (!done()) {
            if (System.nanoTime() > end) return false
            run(50)
        }
        return true
    }

    private fun start(intent: Intent) {
        // Implicit intents are resolved through the package manager; anything leaving the app (an
        // installer, a browser) is only logged.
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        if (component == null || component.packageName != app.packageName) {
            return log("[start] outside the app: $intent")
        }
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        val caller = top
        // Matched by identity with the intent being started; entries before the match are consumed
        // from the caller's record.
        val request = caller?.let { c ->
            generateSequence { shadowOf(c).nextStartedActivityForResult }.firstOrNull { it.intent === intent }
        }
        // CLEAR_TASK ends the whole stack first; otherwise the current top loses focus and is
        // paused and stopped before the new one resumes.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            shutdownActivities()
        } else {
            stack.lastOrNull()?.let { inFront(it, false) }?.pause()?.stop()
        }
        log("[start] ${cls.simpleName}")
        stack += inFront(Robolectric.buildActivity(cls, intent).setup(), true)
        // A plain startActivity is recorded with a negative request code and never gets a result
        // back.
        if (caller != null && request != null && request.requestCode >= 0) requests[top!!] = caller to request.requestCode
    }

    /**
     * The app ended its own process (System.exit): its activities and services end with it, and
     * the device starts it again as a new process does (LabApp reads its settings anew), then
     * opens what the app asked for before it exited. Statics the JVM keeps (the HTTP client
     * built on the first base URL) are not renewed.
     */
    private fun restartProcess(status: Int) {
        log("[exit] the app ended its process ($status); the device starts it again")
        restarts++
        shutdown()
        // shutdown() cleared appThread, so it is set again before the app is recreated.
        appThread = Thread.currentThread()
        // The same Application object runs onCreate again, so it rereads its settings; JVM statics
        // keep their values.
        app.onCreate()
        settle()
    }

    private fun settle() {
        players.forEach { (player, shown) ->
            val source = player.dataSource
            // Each data source is reported once, and only when its player has started.
            if (player.state == ShadowMediaPlayer.State.STARTED && source != null && source !== shown) {
                players[player] = source
                val name = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
                // A URL without the app's resource prefix yields "" here, so there is no id and
                // the URL or path itself is recorded.
                val raw = name.substringAfter("android.resource://${app.packageName}/", "").toIntOrNull()
                played += raw?.let { app.resources.getResourceEntryName(it) } ?: name
                log("[audio] playing ${played.last()}")
            }
        }
        val shadowApp = shadowOf(app)
        // Permission prompts are answered before queued services and activities are handled, so
        // they start with the grants in place.
        top?.let { answerPermissions(it) }
        // bindService is recorded as a start too: a component Robolectric already binds for real is
        // not started again; a started one is kept alive by a binding of the kiosk's until stopped.
        while (true) {
            val service = shadowApp.nextStartedService ?: break
            val component = service.component ?: continue
            // A component is bound only once, and never when Robolectric already binds it for
            // real, so the service is not created twice.
            if (component !in startedServices && component !in realBoundComponents()) {
                startedServices[component] = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) = Unit
                    override fun onServiceDisconnected(name: ComponentName?) = Unit
                }.also { app.bindService(service, it, Context.BIND_AUTO_CREATE) }
            }
        }
        while (true) {
            val service = shadowApp.nextStoppedService ?: break
            // stopService only drops the kiosk's own binding; without other bindings the service
            // is destroyed on the looper.
            startedServices.remove(service.component)?.let { app.unbindService(it) }
        }
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            start(intent)
        }
        // Finished activities are removed before the one below comes back, and results are
        // delivered before it resumes, as Android orders them.
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            val last = stack.last()
            val wasTop = last in finished
            finished.forEach {
                stack.remove(it)
                // one below the top was stopped when the next one started
                if (it === last) it.pause().stop().destroy() else it.destroy()
            }
            // The activity below is restarted only when the top one finished; a finished activity
            // lower in the stack leaves the top alone.
            val below = if (wasTop) stack.lastOrNull()?.restart() else null
            // a result goes back to the activity that asked for it, before that one resumes
            finished.forEach { done ->
                val (caller, requestCode) = requests.remove(done.get()) ?: return@forEach
                // A caller that is itself finishing in this same pass gets no result.
                if (!caller.isDestroyed) {
                    shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent)
                }
            }
            // The activity that is now on top also regains window focus.
            below?.resume()?.let { inFront(it, true) }
        }
    }

    /**
     * As the window manager does for the activity in front: its window shows and has the focus, a covered
     * one's neither (a field's drop-down shows only in a shown, focused window).
     */
    private fun <T : Activity> inFront(activity: ActivityController<T>, front: Boolean) = activity.apply {
        get().window.decorView.viewRootImpl?.dispatchAppVisibility(front)
        // Focus goes to the front window only; a drop-down anchored in an unfocused window does
        // not show.
        windowFocusChanged(front)
    }

    @Suppress("UNCHECKED_CAST")
    private fun realBoundComponents(): Set<ComponentName> {
        fun Any.field(name: String): Any {
            var c: Class<*>? = javaClass
            while (c != null) {
                // The first class up the hierarchy that declares the field wins; a
                // NoSuchFieldException moves the search on to the superclass.
                runCatching { return c!!.getDeclaredField(name).apply { isAccessible = true }.get(this) }
                c = c.superclass
            }
            error("no field $name")
        }
        val instrumentation = Shadow.extract<Any>(InstrumentationRegistry.getInstrumentation())
        // Reads Robolectric's private record of services it binds for real; this fails with "no
        // field" when that structure is absent.
        return (instrumentation.field("realBoundServices").field("records") as Map<ComponentName, *>).keys
    }

    private fun answerPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        // lastRequestedPermission keeps returning the same request object, so each request is
        // answered only once.
        if (request === answered) return
        answered = request
        // Granted before the callback runs, so checkSelfPermission inside
        // onRequestPermissionsResult already sees the permission.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
    }

    /** The screen in front: the dialog if one shows, else a drop-down if one shows, else the top activity's window. */
    private fun frontView(): View? = frontDialog()?.window?.decorView ?: frontDropDown() ?: top?.window?.decorView

    /** The latest dialog showing over the top activity (a finished activity's windows go with it). */
    private fun frontDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && activityOf(dialog.context).let { it == null || it === top }
    }

    /** The drop-down list (a popup window, e.g. an AutoCompleteTextView's) showing over the top activity. */
    private fun frontDropDown(): View? = ShadowListPopupWindow.getLatestListPopupWindow()
        ?.takeIf { it.isShowing && it.anchorView?.let { anchor -> activityOf(anchor.context) } === top }?.listView?.rootView

    private fun activityOf(context: Context): Activity? {
        var c = context
        // Unwraps wrappers such as themed contexts; an application context yields null.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /** The activity in front and the texts it shows, top to bottom. */
    fun describe(): String {
        val out = StringBuilder("[screen] ${top?.javaClass?.simpleName}")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) {
                // Ids that are not resource entries throw, and are shown without a name.
                val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
                out.append("\n  ").append(id?.let { "$it: " } ?: "").append(v.text.toString().replace('\n', ' '))
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        top?.window?.decorView?.let { walk(it) }
        frontDialog()?.let { out.append("\n  [dialog]"); walk(it.window!!.decorView) }
        frontDropDown()?.let { out.append("\n  [drop-down]"); walk(it) }
        ShadowToast.getTextOfLatestToast()?.let { out.append("\n  [toast] ").append(it) }
        played.lastOrNull()?.let { out.append("\n  [sound] ").append(it) }
        return out.toString()
    }

    /** The view of id [idName]; "name#N" is the N-th shown view of that id (e.g. in a list's rows). */
    private fun view(idName: String): View {
        // getIdentifier returns 0 for an unknown name, which the require below turns into a clear
        // error.
        val id = app.resources.getIdentifier(idName.substringBefore('#'), "id", app.packageName)
        require(id != 0) { "no id $idName" }
        if ('#' in idName) {
            val all = mutableListOf<View>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v.id == id) all += v
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            frontView()?.let(::walk)
            // N counts from 1 in on-screen order, so "row#1" is the first shown view with that id.
            return all.getOrNull(idName.substringAfter('#').toInt() - 1) ?: error("$idName is not on the screen")
        }
        // Falls back to the activity when the id is not in the dialog or drop-down in front.
        return frontView()?.findViewById(id) ?: top?.findViewById(id) ?: error("$idName is not on the screen")
    }

    /** Taps the view of id [idName]: as a touch does, the click goes to its nearest clickable view (itself or a parent). */
    fun tap(idName: String): Kiosk = apply { click(view(idName)) }

    /** Taps the shown text [text] (e.g. a list row): the click goes to its nearest clickable view. */
    fun tapText(text: String): Kiosk = apply {
        click(frontView()?.let { shownText(it, text) } ?: error("\"$text\" is not on the screen"))
    }

    private fun click(view: View) {
        var v = view
        // Climbs to the nearest clickable ancestor; stops at the root view even if nothing is
        // clickable.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        run(100)
    }

    /** The shown TextView in [v] (or [v] itself) whose text is [text]. */
    private fun shownText(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) shownText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A card swiped on the serial reader, as SerialPortService hands it on: the reader's bytes (digits, CR LF) in hex. */
    fun swipeCard(number: String): Kiosk = apply {
        // Each byte becomes two uppercase hex digits, e.g. "12" → "31320D0A".
        val hex = "$number\r\n".toByteArray().joinToString("") { "%02X".format(it) }
        app.sendBroadcast(Intent(SerialPortService.ACTION_PORT_SCAN).putExtra("scan_content", hex))
        run(100)
    }

    /** From the launcher to the signed-on workspace of an e-board with card sign-on (Home, 身份验证, 刷卡验证, a card), its dialog gone. */
    fun signOn(card: String): Boolean {
        launch()
        if (!runUntil { top?.javaClass?.simpleName == "HomeActivity" }) return false
        // One second of looper time lets Home load before the taps.
        run(1000).tap("accessVerify").tap("cardAuth").swipeCard(card)
        // Signed on means MainActivity in front and the sign-on dialog dismissed.
        return runUntil { top?.javaClass?.simpleName == "MainActivity" && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** From the launcher to a tile of the laboratory-mode dashboard (no sign-on): true once [screen] is in front. */
    fun openLabTile(tile: String, screen: Class<out Activity>): Boolean {
        launch()
        if (!runUntil { top?.javaClass?.simpleName == "LabMainActivity" }) return false
        tap(tile)
        return runUntil { screen.isInstance(top) }
    }

    /** The HTML last loaded into the (X5) web view of id [idName]. */
    fun webContent(idName: String): String? {
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(view(idName))?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
    }

    fun longPress(idName: String): Kiosk = apply { view(idName).performLongClick(); run(100) }

    /** Types [text] into the field of id [idName], which takes the focus first as a tap gives it (its drop-down shows then). */
    fun type(idName: String, text: String): Kiosk = apply { (view(idName) as EditText).apply { requestFocus(); setText(text) }; run(50) }

    /**
     * Picks the entry showing [text] in the front screen's list, e.g. a chooser dialog's or a drop-down's
     * (its items have no ids): the item itself or its row reads [text].
     */
    fun pick(text: String): Kiosk = apply {
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val list = frontView()?.let(::find) ?: error("no list on the screen")
        val position = (0 until list.adapter.count).firstOrNull {
            list.adapter.getItem(it).toString() == text || shownText(list.adapter.getView(it, null, list), text) != null
        } ?: error("no $text in the list")
        // getChildAt takes an on-screen index, so the adapter position is offset by the first
        // visible position.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.adapter.getItemId(position))
        run(100)
    }

    fun back(): Kiosk = apply { top?.onBackPressed(); run(100) }

    /** Saves a PNG of the front screen (real pixels with @GraphicsMode(NATIVE)). */
    fun screenshot(file: File): File {
        val decor = frontView() ?: error("nothing on screen")
        // createBitmap rejects a width or height of 0, which is what a view that has not been laid
        // out reports.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun shutdownActivities() {
        // Only the top activity is resumed, so it alone is paused and stopped; then all are
        // destroyed, top first.
        stack.lastOrNull()?.pause()?.stop()
        stack.reversed().forEach { it.destroy() }
        stack.clear()
    }

    /** Ends every activity and service, as a power-off would. */
    fun shutdown() {
        // Exits are no longer caught from here until restartProcess sets this thread again.
        appThread = null
        shutdownActivities()
        startedServices.values.forEach { runCatching { app.unbindService(it) } }
        startedServices.clear()
        // the services left without bindings are destroyed by a task on the main looper
        shadowOf(Looper.getMainLooper()).idle()
    }

    // checkExit may only refuse an exit by throwing a SecurityException, hence the supertype.
    private class ProcessExit(val status: Int) : SecurityException("the app called System.exit($status)")

    companion object {
        /** The thread the app runs on while a kiosk is up: System.exit there ends the app's process, not the JVM. */
        @Volatile
        private var appThread: Thread? = null

        init {
            // Installed once per JVM on first use of Kiosk. Every other check is allowed. Since
            // JDK 18 this call needs -Djava.security.manager=allow.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) = Unit
                override fun checkPermission(perm: Permission, context: Any?) = Unit
                override fun checkExit(status: Int) {
                    // Only the thread the app runs on is turned into a process end; exits from
                    // other threads end the JVM.
                    if (Thread.currentThread() === appThread) throw ProcessExit(status)
                }
            })
        }
    }
}

/**
 * The lab server of a test JVM: a fresh one (seed state) for each test, always on the same port,
 * since the app's HTTP client keeps the base URL it was first built with, as a running process does.
 */
object TestLab {
    private var port = 0

    /**
     * The first start takes any free port (0); later starts reuse it, because the app's HTTP
     * client keeps the first base URL.
     */
    fun start(): LabServer = LabServer.start(port).also { port = it.port() }
}

/**
 * A serial line as the card reader and door relay see it: a pty pair made by Debian's socat, the
 * app's end at [appPath] (the serial port setting), the device's end written and read here. Tests
 * of one JVM share the path, since the app keeps the settings it has read, as a process does.
 */
class SerialLine(
    dir: File = File(System.getProperty("java.io.tmpdir"), "eboard-serial-" + ProcessHandle.current().pid())
) : java.io.Closeable {
    private val socat: Process
    val appPath: String = File(dir, "tty-app").absolutePath
    private val devicePath = File(dir, "tty-reader").absolutePath
    private val received = java.io.ByteArrayOutputStream()
    private val output: FileOutputStream

    init {
        dir.mkdirs()
        // Stale links are removed so the wait below only sees the links this socat creates.
        File(devicePath).delete()
        File(appPath).delete()
        socat = ProcessBuilder("socat", "pty,raw,echo=0,link=$devicePath", "pty,raw,echo=0,link=$appPath")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Waits at most 100 × 50 ms = 5 s for both links, then continues either way.
        repeat(100) { if (!File(devicePath).exists() || !File(appPath).exists()) Thread.sleep(50) }
        output = FileOutputStream(devicePath)
        Thread {
            val buffer = ByteArray(64)
            runCatching {
                java.io.FileInputStream(devicePath).use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        // read returns -1 once the line closes, which ends the reader thread.
                        if (n <= 0) break
                        synchronized(received) { received.write(buffer, 0, n) }
                        // A copy, because the buffer is reused for the next read.
                        onReceive(buffer.copyOf(n))
                    }
                }
            }
        }.apply { isDaemon = true; start() }
    }

    /** Called with the bytes the app writes to the line (on the reading thread). */
    var onReceive: (ByteArray) -> Unit = {}

    /** What the app has written to the line so far. */
    fun received(): ByteArray = synchronized(received) { received.toByteArray() }

    /** A card held to the reader: the reader sends its number followed by CR LF. */
    fun swipe(card: String) {
        output.write("$card\r\n".toByteArray())
        output.flush()
    }

    override fun close() {
        runCatching { output.close() }
        socat.destroy()
    }
}

/**
 * The lab's side of the MQTT broker in the tests (.ci/run starts `mosquitto -p` on the port surefire passes as
 * test.mqtt.port): publishes as the lab's server does and hears what the devices publish on bg/heart.
 */
class TestBroker : AutoCloseable {
    val uri = "tcp://127.0.0.1:" + System.getProperty("test.mqtt.port", "18883")
    val heard: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /**
     * The client id is unique per instance, since a broker drops an existing connection that
     * reuses a client id.
     */
    private val client = org.eclipse.paho.client.mqttv3.MqttClient(uri, "lab-server-${System.nanoTime()}", org.eclipse.paho.client.mqttv3.persist.MemoryPersistence())

    init {
        try {
            client.connect()
        } catch (e: Exception) {
            throw IllegalStateException("no MQTT broker at $uri: start `mosquitto -p ${uri.substringAfterLast(':')}` (.ci/run does)", e)
        }
        // Paho calls this on its own thread; heard is a copy-on-write list so tests can read it
        // concurrently.
        client.subscribe("bg/heart") { _, message -> heard += String(message.payload) }
    }

    fun publish(topic: String, payload: String) = client.publish(topic, org.eclipse.paho.client.mqttv3.MqttMessage(payload.toByteArray()))

    override fun close() {
        client.disconnect()
        client.close()
    }
}
