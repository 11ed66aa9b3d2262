// Stand-in for Fotoapparat FaceDetector's RectanglesView (io.fotoapparat:facedetector, not served by any
// registry): draws the detected face boxes as outlines over the preview.
package io.fotoapparat.facedetector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.fotoapparat.facedetector.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class RectanglesView extends View {

    private final List<Rectangle> rectangles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectanglesView(Context context) {
        this(context, null);
    }

    public RectanglesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectanglesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colour and stroke width are fixed here (green, 4 dp), whereas the library's
        // RectanglesView takes them from its rectanglesColor and rectanglesStrokeWidth XML
        // attributes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
    }

    /** Replaces the boxes shown. */
    public void setRectangles(List<Rectangle> rectangles) {
        this.rectangles.clear();
        this.rectangles.addAll(rectangles);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (Rectangle r : rectangles) {
            canvas.drawRect(r.x * w, r.y * h, (r.x + r.width) * w, (r.y + r.height) * h, paint);
        }
    }
}
