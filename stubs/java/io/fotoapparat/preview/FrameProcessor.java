// Stand-in for Fotoapparat 2.x's FrameProcessor (io.fotoapparat:fotoapparat, not served by any
// registry). A preview frame here is the picture before the camera.
package io.fotoapparat.preview;

import androidx.annotation.Nullable;

import java.io.File;

public interface FrameProcessor {
    /** Called on the main thread for each preview frame; picture is null when nobody is before the camera. */
    void process(@Nullable File picture);
}
