// Stand-in for Fotoapparat 2.x's PendingResult (io.fotoapparat:fotoapparat, not served by any
// registry): a result handed to its callback on the main thread; null when the operation failed.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

public class PendingResult<T> {

    @Nullable
    private final T result;

    PendingResult(@Nullable T result) {
        this.result = result;
    }

    /** Posts the result (null on failure) to callback on the main thread. */
    public void whenAvailable(WhenDoneListener<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.whenDone(result));
    }
}
