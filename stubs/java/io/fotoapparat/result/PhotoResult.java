// Stand-in for Fotoapparat 2.x's PhotoResult (io.fotoapparat:fotoapparat, not served by any registry):
// the photo taken by the stand-in camera, i.e. the bytes of the picture file that was before it.
package io.fotoapparat.result;

import androidx.annotation.Nullable;

import io.fotoapparat.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;

public class PhotoResult {

    @Nullable
    private final byte[] photo;
    private final Logger logger;

    /** photo is null when no photo could be taken. */
    public PhotoResult(@Nullable byte[] photo, Logger logger) {
        this.photo = photo;
        this.logger = logger;
    }

    /**
     * Writes the photo to file. The result is available once written, or fails (null) when there is
     * no photo or the file can't be written.
     */
    public PendingResult<Unit> saveToFile(File file) {
        if (photo == null) {
            return new PendingResult<>(null);
        }
        // Written now on the caller's thread; Fotoapparat writes in the background.
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(photo);
            }
            return new PendingResult<>(Unit.INSTANCE);
        } catch (IOException e) {
            logger.log("Fotoapparat: saveToFile failed: " + e);
            return new PendingResult<>(null);
        }
    }
}
