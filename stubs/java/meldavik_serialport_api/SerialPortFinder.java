// Stand-in for meldavik_serialport_api.SerialPortFinder (a copy of android-serialport-api, not served by
// any registry): lists the /dev/tty* device files for the serial port picker.
package meldavik_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPortFinder {

    /** Paths of the /dev/tty* devices, sorted; empty when /dev can't be listed. */
    public String[] getAllDevicesPath() {
        // android-serialport-api lists devices from /proc/tty/drivers instead.
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("tty")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(paths);
        return paths.toArray(new String[0]);
    }
}
