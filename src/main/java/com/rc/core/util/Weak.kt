/*
 * Property delegate that holds its value through a WeakReference, so reads return null once the
 * value is collected.
 */
package com.rc.core.util

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class Weak<T>(
    initializer: () -> T? = { null }
) {

    var weakReference = WeakReference<T?>(initializer())
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return weakReference.get()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Each assignment replaces the reference rather than changing the old one.
        weakReference = WeakReference(value)
    }
}
