package com.rc.httpcore.interceptor.formatter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Formats JSON via `Gson`. Does not require `org.json` on the classpath.
 * Only add the formatter when classes are present.
 */
class GsonFormatter : JSONFormatter() {
    companion object {
        /**
         * Returns null when Gson is absent, letting callers choose another formatter.
         */
        fun buildIfSupported(): JSONFormatter? {
            return try {
                Class.forName("com.google.gson.Gson")
                GsonFormatter()
            } catch (ignored: ClassNotFoundException) {
                null
            }
        }
    }

    /**
     * Pretty printing produces the indented output.
     */
    private val GSON: Gson = GsonBuilder().setPrettyPrinting().create()
    private val PARSER = JsonParser()

    /**
     * Any JSON value is accepted, not only objects; malformed input throws from the parser.
     */
    override fun format(source: String?): String? {
        return GSON.toJson(
            PARSER.parse(source)
        )
    }
}
