// Stand-in for Fotoapparat 2.x's CameraView (io.fotoapparat:fotoapparat, not served by any registry):
// the preview view, a plain FrameLayout because the stand-in camera has no preview stream.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
