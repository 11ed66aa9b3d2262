// Stand-in for Fotoapparat 2.x's Logger (io.fotoapparat:fotoapparat, not served by any registry).
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
