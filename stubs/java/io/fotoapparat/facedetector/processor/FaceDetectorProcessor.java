// Stand-in for Fotoapparat FaceDetector's FaceDetectorProcessor (io.fotoapparat:facedetector, not served
// by any registry). No detector and no native code: a frame that shows a picture (someone before the
// camera) yields one face box, a frame without one yields none.
package io.fotoapparat.facedetector.processor;

import android.content.Context;

import androidx.annotation.Nullable;

import io.fotoapparat.facedetector.Rectangle;
import io.fotoapparat.preview.FrameProcessor;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FaceDetectorProcessor implements FrameProcessor {

    public static Builder with(Context context) {
        return new Builder();
    }

    @Nullable
    private final OnFacesDetectedListener listener;

    private FaceDetectorProcessor(@Nullable OnFacesDetectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void process(@Nullable File picture) {
        if (listener == null) {
            return;
        }
        // A fixed box for any picture; the library locates the face.
        List<Rectangle> faces = picture != null
                ? Collections.singletonList(new Rectangle(0.3f, 0.2f, 0.4f, 0.6f))
                : Collections.emptyList();
        listener.onFacesDetected(faces);
    }

    /** Receives the faces found in each preview frame, on the main thread. */
    public interface OnFacesDetectedListener {
        void onFacesDetected(List<Rectangle> faces);
    }

    public static class Builder {

        private OnFacesDetectedListener listener;

        private Builder() {
        }

        public Builder listener(OnFacesDetectedListener listener) {
            this.listener = listener;
            return this;
        }

        public FaceDetectorProcessor build() {
            return new FaceDetectorProcessor(listener);
        }
    }
}
