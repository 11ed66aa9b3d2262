package com.rc.httpcore.interceptor.formatter

import org.json.JSONObject

/**
 * Formats JSON via `org.json.JSONObject`. Does not require `Gson` on the classpath.
 * Only add the formatter when classes are present.
 */
internal class OrgJsonFormatter : JSONFormatter() {
    companion object {
        private const val INDENT_SPACES = 4
        /**
         * Returns null when org.json is absent, letting callers choose another formatter.
         */
        fun buildIfSupported(): OrgJsonFormatter? {
            return try {
                Class.forName("org.json.JSONObject")
                OrgJsonFormatter()
            } catch (ignored: ClassNotFoundException) {
                null
            }
        }
    }

    /**
     * Null or empty input gives an empty string; input must be a JSON object, otherwise JSONObject
     * throws.
     */
    override fun format(source: String?): String? {
        return if (source.isNullOrEmpty()) {
            ""
        } else JSONObject(source).toString(INDENT_SPACES)
    }
}
