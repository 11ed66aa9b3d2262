// Stand-in for Fotoapparat 2.x's CameraException (io.fotoapparat:fotoapparat, not served by any
// registry): the error handed to the camera error callback.
package io.fotoapparat.exception.camera;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
