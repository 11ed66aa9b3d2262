// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat, not served by any registry). There is no
// camera here: what stands before the lens is an image file named through setPicture(File), by the
// start or a test. No native code is loaded.
package io.fotoapparat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.LensPositionSelector;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Fotoapparat {

    /** Time between two preview frames handed to the frame processor. */
    static final long FRAME_INTERVAL_MS = 500L;

    @Nullable
    private static volatile File sPicture;

    /**
     * Names the image file that is before the camera (a person's picture); null means nobody.
     * The single input of this stand-in, for the start and for tests.
     */
    public static void setPicture(@Nullable File picture) {
        sPicture = picture;
    }

    /** The picture before the camera, or null when none is set or its file is missing. */
    @Nullable
    static File currentPicture() {
        File picture = sPicture;
        return picture != null && picture.isFile() ? picture : null;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    private final CameraView cameraView;
    private final LensPositionSelector lensPosition;
    @Nullable
    private final FrameProcessor frameProcessor;
    private final Logger logger;
    @Nullable
    private final CameraErrorListener cameraErrorListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (frameProcessor != null) {
                frameProcessor.process(currentPicture());
            }
            mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    Fotoapparat(CameraView cameraView, LensPositionSelector lensPosition,
                @Nullable FrameProcessor frameProcessor, Logger logger,
                @Nullable CameraErrorListener cameraErrorListener) {
        this.cameraView = cameraView;
        this.lensPosition = lensPosition;
        this.frameProcessor = frameProcessor;
        this.logger = logger;
        this.cameraErrorListener = cameraErrorListener;
    }

    /** Opens the camera: from now on preview frames reach the frame processor on the main thread. */
    public void start() {
        if (started) {
            return;
        }
        if (cameraView == null) {
            // Like a camera that can't show its preview: reported through the error callback.
            if (cameraErrorListener != null) {
                cameraErrorListener.onError(new CameraException("No CameraView given to Fotoapparat.into()"));
            }
            return;
        }
        started = true;
        logger.log("Fotoapparat: start, lens " + lensPosition);
        mainHandler.post(frameTick);
    }

    /** Closes the camera; stopping a camera that is not started does nothing. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        mainHandler.removeCallbacks(frameTick);
        logger.log("Fotoapparat: stop");
    }

    /**
     * Takes a photo of what is before the camera now. With the camera stopped, or with nobody before
     * it, the result fails (its PendingResult delivers null).
     */
    public PhotoResult takePicture() {
        File picture = started ? currentPicture() : null;
        byte[] photo = null;
        if (picture != null) {
            try {
                photo = Files.readAllBytes(picture.toPath());
            } catch (IOException e) {
                logger.log("Fotoapparat: takePicture failed: " + e);
            }
        }
        logger.log("Fotoapparat: takePicture " + (photo != null ? picture.getName() : "(no picture)"));
        return new PhotoResult(photo, logger);
    }
}
