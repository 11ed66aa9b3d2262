package com.rc.httpcore.interceptor.formatter

/**
 * Turns a JSON text into its readable (indented) form.
 */
abstract class JSONFormatter {
    /**
     * Both the input and the result may be null; how null or non-JSON text is handled is up to
     * each subclass.
     */
    abstract fun format(source: String?): String?
}
