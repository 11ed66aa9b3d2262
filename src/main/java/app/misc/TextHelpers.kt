/*
 * Groups stateless helpers that rescale a float, append values to StringBuilders, join strings
 * with numbers or objects, seed maps with empty lists, send joined text to two loggers, and wrap a
 * canvas restore or channel cancel between InlineMarker calls. No helper keeps state, so they can
 * be called in any order, but the ones that take a builder change the caller's builder in place.
 */
package app.misc

import android.graphics.Canvas
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meldavik.fp.util.Logs
import com.tencent.smtt.utils.TbsLog
import kotlin.jvm.internal.InlineMarker
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

object TextHelpers {
    /**
     * Shifts by base, scales, then adds offset: value 5, base 2, scale 3 and offset 1 give (5 - 2)
     * * 3 + 1 = 10.
     */
    fun mapRange(value: Float, base: Float, scale: Float, offset: Float): Float {
        return (value - base) * scale + offset
    }

    /**
     * The index must lie within 0 until value.length, and whatever the function returns is passed
     * back unchanged.
     */
    fun applyToCharAt(value: CharSequence, index: Int, function: (Char) -> Any?): Any? {
        return function(value[index])
    }

    /**
     * Returns the builder's whole contents, not only the appended part: a builder already holding
     * "a", with 7 and "b", yields "a7b".
     */
    fun appendIntAndString(builder: StringBuilder, value: Int, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendTwoStrings(builder: StringBuilder, first: String, second: String): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    fun createBuilderWithText(first: TextView, second: String, third: String): StringBuilder {
        return StringBuilder().append(third)
    }

    @JvmStatic
    fun newBuilderFrom(value: String): StringBuilder {
        return StringBuilder().append(value)
    }

    @JvmStatic
    fun concatStringIntString(prefix: String, value: Int, suffix: String): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    fun concatTwoStrings(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    /**
     * Any list already stored under key is replaced by the new empty one. The returned list is the
     * one the map holds, so adding to it fills that entry. A replaced key keeps its original place
     * in the LinkedHashMap's order.
     */
    fun <T> putEmptyListInLinkedMap(
        map: LinkedHashMap<Any, ArrayList<T>>,
        key: Any,
    ): ArrayList<T> {
        val list = ArrayList<T>()
        map[key] = list
        return list
    }

    fun <T> putEmptyListInMap(
        map: MutableMap<Any, ArrayList<T>>,
        key: Any,
    ): ArrayList<T> {
        val list = ArrayList<T>()
        map[key] = list
        return list
    }

    /**
     * Restores the canvas to the save count in token, between the two InlineMarker calls that
     * receive the given marker numbers.
     */
    fun restoreCanvasState(finallyStart: Int, canvas: Canvas, token: Int, finallyEnd: Int) {
        InlineMarker.finallyStart(finallyStart)
        canvas.restoreToCount(token)
        InlineMarker.finallyEnd(finallyEnd)
    }

    fun cancelChannelConsumed(finallyStart: Int, channel: ReceiveChannel<*>, cause: Throwable?, finallyEnd: Int) {
        InlineMarker.finallyStart(finallyStart)
        channel.cancelConsumed(cause)
        InlineMarker.finallyEnd(finallyEnd)
    }

    /**
     * Appends whatever exceptionLabel returns, so a null label is written as "null", and returns
     * the builder's whole contents. getDeclaredMethod throws if the method is absent.
     */
    fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
        // exceptionLabel() is package-private in RecyclerView: Kotlin reaches it only by reflection.
        builder.append(RecyclerView::class.java.getDeclaredMethod("exceptionLabel").apply { isAccessible = true }.invoke(view))
        return builder.toString()
    }

    @JvmStatic
    fun logError(message: String, errorCode: Int, tag: String) {
        // The code is joined straight onto the message with no separator: "fail code " and 3 are
        // logged as "fail code 3".
        Logs.e(tag, message + errorCode)
    }

    @JvmStatic
    fun logInfo(message: String, count: Int, tag: String) {
        Logs.i(tag, message + count)
    }

    fun logTbsInfo(message: String, flag: Boolean, tag: String) {
        TbsLog.i(tag, message + flag)
    }

    @JvmStatic
    fun appendIntAndLogInfo(builder: StringBuilder, value: Int, tag: String) {
        builder.append(value)
        Logs.i(tag, builder.toString())
    }

    fun concatStringInt(prefix: String, value: Int): String {
        return prefix + value
    }

    fun concatStringIntSuffix(prefix: String, value: Int, suffix: String): String {
        return prefix + value + suffix
    }

    fun concatStringLong(prefix: String, value: Long): String {
        return prefix + value
    }

    fun concatFragment(prefix: String, value: Fragment, suffix: String): String {
        return prefix + value + suffix
    }

    /**
     * A null value is written as "null", so ("id=", null) gives "id=null".
     */
    fun concatObject(prefix: String, value: Any?): String {
        return prefix + value
    }

    @JvmStatic
    fun concatStrings(value: String, suffix: String): String {
        return value + suffix
    }

    @JvmStatic
    fun concatThreeStrings(prefix: String, value: String, suffix: String): String {
        return prefix + value + suffix
    }
}
