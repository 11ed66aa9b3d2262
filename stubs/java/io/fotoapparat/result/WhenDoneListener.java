// Stand-in for Fotoapparat 2.x's WhenDoneListener (io.fotoapparat:fotoapparat, not served by any
// registry). A Java interface so that Kotlin lambdas convert to it.
package io.fotoapparat.result;

import androidx.annotation.Nullable;

public interface WhenDoneListener<T> {
    void whenDone(@Nullable T it);
}
