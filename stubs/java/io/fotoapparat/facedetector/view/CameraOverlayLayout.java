// Stand-in for Fotoapparat FaceDetector's CameraOverlayLayout (io.fotoapparat:facedetector, not served by
// any registry): the layout that stacks the face boxes over the camera view, a plain FrameLayout.
package io.fotoapparat.facedetector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraOverlayLayout extends FrameLayout {

    public CameraOverlayLayout(Context context) {
        super(context);
    }

    public CameraOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
