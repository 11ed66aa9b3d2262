// Stand-in for meldavik_serialport_api.SerialPort (a copy of android-serialport-api, not served by any
// registry). It loads no native code: it opens the device file as plain streams, so a pty (socat
// raw,echo=0) or a plain file serves as the port. Baud rate and flags have no effect on such a file.
package meldavik_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /**
     * @throws SecurityException when the device can't be both read and written
     * @throws IOException       when it can't be opened (for example, it doesn't exist)
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        // Unlike android-serialport-api, no su chmod is tried first, and a missing device throws
        // IOException, not SecurityException.
        if (device.exists() && (!device.canRead() || !device.canWrite())) {
            throw new SecurityException("no read/write permission on " + device);
        }
        inputStream = new FileInputStream(device);
        try {
            // Append mode, so opening a plain file doesn't wipe what is there to be read.
            outputStream = new FileOutputStream(device, true);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /** Closes the port (both streams). */
    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    /** The same as close(); the fingerprint code calls it by this name. */
    public void closeAll() {
        close();
    }
}
