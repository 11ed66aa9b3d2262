// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview, not served by any registry). It renders
// no PDF (the real one decodes through a native library): load() keeps the file and the view draws a
// plain placeholder with the file's name and size.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;

public class PDFView extends View {

    @Nullable
    private File loadedFile;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file handed over by the last load(), or null before any. */
    @Nullable
    public File getLoadedFile() {
        return loadedFile;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        File file = loadedFile;
        if (file == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float line = textPaint.getFontSpacing();
        canvas.drawText(file.getName(), x, y - line / 2f, textPaint);
        canvas.drawText(file.length() + " bytes", x, y + line / 2f, textPaint);
    }

    /** Options for loading a document; this placeholder view has no pages to act on them. */
    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The page is ignored in this stub, while android-pdfview opens the document at that page.
         */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** Shows the document (its placeholder). */
        public void load() {
            loadedFile = file;
            invalidate();
        }
    }
}
