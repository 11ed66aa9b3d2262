/*
 * Formats a Date, an epoch-millisecond string, or ISO-8601 text with milliseconds and an offset.
 * The last two are parsed first, and all three end in formatDate, which returns an empty string
 * for null.
 */
package com.rc.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Format {

    fun formatDate(date: Date?, pattern: String = "yyyy-MM-dd"): String {
        if (date == null) return ""
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return format.format(date) ?: ""
    }

    fun formatTimestamp(dateLong: String?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        val date = try {
            // A null or non-numeric string throws here and becomes null, which yields an empty
            // result.
            Date(dateLong!!.toLong())
        } catch (e: Exception) {
            null
        }
        return formatDate(date, pattern)
    }

    fun formatZonedDateTime(zonedDateTime: String?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // Expects milliseconds followed by an offset such as Z, +08 or +08:00 after the seconds.
        // Any other shape fails to parse and yields an empty string.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault())
        val date = try {
            format.parse(zonedDateTime)
        } catch (e: Exception) {
            null
        }
        return formatDate(date, pattern)
    }
}
