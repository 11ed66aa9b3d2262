// Stand-in for Fotoapparat 2.x's camera error callback type (io.fotoapparat:fotoapparat, not served by
// any registry). A Java interface so that Kotlin lambdas convert to it.
package io.fotoapparat.error;

import io.fotoapparat.exception.camera.CameraException;

public interface CameraErrorListener {
    void onError(CameraException e);
}
