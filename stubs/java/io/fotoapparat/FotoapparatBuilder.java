// Stand-in for Fotoapparat 2.x's FotoapparatBuilder (io.fotoapparat:fotoapparat, not served by any
// registry): collects the settings the app passes and builds the stand-in Fotoapparat.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.LensPositionSelector;
import io.fotoapparat.view.CameraView;

public class FotoapparatBuilder {

    private CameraView cameraView;
    private LensPositionSelector lensPosition = LensPositionSelector.BACK;
    private FrameProcessor frameProcessor;
    private Logger logger = message -> { };
    private CameraErrorListener cameraErrorListener;

    /**
     * The context is ignored in this stub, unlike Fotoapparat's builder, which keeps it to open
     * the device camera.
     */
    FotoapparatBuilder(Context context) {
    }

    public FotoapparatBuilder into(CameraView cameraView) {
        this.cameraView = cameraView;
        return this;
    }

    public FotoapparatBuilder lensPosition(LensPositionSelector lensPosition) {
        this.lensPosition = lensPosition;
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener callback) {
        this.cameraErrorListener = callback;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(cameraView, lensPosition, frameProcessor, logger, cameraErrorListener);
    }
}
