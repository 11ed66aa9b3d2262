// Stand-in for the kiosk's USB fingerprint reader (a device): under Robolectric, ShadowUsbManager presents
// it with the SIMPLE ids (VID 0x735F, PID 0x1001) and FingerReaderConnection carries the bulk transfers of
// the app's SimpleComm to it. It answers the protocol documented at the top of
// com.meldavik.fp.comm.SimpleComm. Which finger is on the glass is input (the start's `finger N`, or a test).
package com.ralvefen.eboard.launch

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random

/**
 * The reader: bulk-only transport (CBW, data, CSW), one command block per CBW(out), its reply
 * fetched by a CBW(in); an IMAGE reply is followed by the image in data-in phases. Finger n is a
 * pattern of 8 x 12 patches of ridges, each patch of its own darkness, the same on every press.
 * A capture takes [CAPTURE_MS] of real time.
 */
class FingerReader private constructor() {
    /** The finger on the glass (1, 2, ...), or null when nothing touches it. */
    @Volatile
    var finger: Int? = null

    /**
     * Cleared when plugIn replaces this reader; every transfer then returns -1.
     */
    @Volatile
    private var plugged = true
    /**
     * Packets waiting for the host. A read shorter than a packet leaves the rest at the front.
     */
    private val toHost = ArrayDeque<ByteArray>()
    /** The tag and length of the CBW(out) whose command block comes next, or null. */
    private var announced: Pair<ByteArray, Int>? = null
    private var reply: ByteArray? = null
    private var image: ByteArray? = null
    private var imagePos = 0

    /** Host to device: a CBW, or the command block a CBW(out) announced. */
    @Synchronized
    fun fromHost(data: ByteArray): Int {
        if (!plugged) return -1
        val command = announced
        // The CBW(out) came first, so this transfer is the command block. The CSW residue is the
        // announced length minus the bytes sent.
        if (command != null) {
            announced = null
            reply = answer(data)
            toHost += csw(command.first, command.second - data.size)
        } else if (data.size == 31 && String(data, 0, 4, Charsets.US_ASCII) == "USBC") {
            val tag = data.copyOfRange(4, 8)
            val length = ByteBuffer.wrap(data, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int
            // Bit 7 of the flags byte clear means host to device; set means a data-in phase.
            if (data[12].toInt() and 0x80 == 0) {
                announced = tag to length
            } else {
                val out = dataIn(length)
                // An empty data phase queues only the CSW, with the full length as residue.
                if (out.isNotEmpty()) toHost += out
                toHost += csw(tag, length - out.size)
            }
        } else {
            return -1
        }
        return data.size
    }

    /** Device to host: the next packet (at most [length] bytes), -1 when there is none. */
    @Synchronized
    fun toHost(buffer: ByteArray, offset: Int, length: Int): Int {
        if (!plugged) return -1
        val packet = toHost.removeFirstOrNull() ?: return -1
        val n = minOf(length, packet.size)
        System.arraycopy(packet, 0, buffer, offset, n)
        if (n < packet.size) toHost.addFirst(packet.copyOfRange(n, packet.size))
        return n
    }

    /** A data-in phase: the reply to the last command, then the image an IMAGE command took. */
    private fun dataIn(max: Int): ByteArray {
        // A pending reply goes out before any image data, once, cut to max.
        reply?.let {
            reply = null
            return it.copyOf(minOf(max, it.size))
        }
        val img = image ?: return ByteArray(0)
        val n = minOf(max, img.size - imagePos)
        val out = img.copyOfRange(imagePos, imagePos + n)
        imagePos += n
        // Once the image is fully read it is dropped, and later data-in phases return nothing.
        if (imagePos >= img.size) image = null
        return out
    }

    private fun answer(block: ByteArray): ByteArray {
        // Blocks shorter than 8 bytes, or without the expected bytes at offsets 1 and 6, get
        // status -3.
        if (block.size < 8 || block[1] != 0x3F.toByte() || block[6] != 2.toByte()) return head(0, -3)
        return when (block[7].toInt()) {
            // The declared length 56 is 12 + 28 + 16, the bytes that follow the head.
            0x00 -> head(56, 0) + ByteArray(12) + imageHeader() + ByteArray(16)
            0x02 -> {
                // Both sleeps run inside the synchronized fromHost, so a toHost call waits until
                // the command is done.
                Thread.sleep(PRESS_MS)
                val down = finger != null
                head(8, 0) + byteArrayOf(0, 0, 0, 0, if (down) 40 else 0, if (down) 80 else 0, if (down) 140.toByte() else 0, 0)
            }
            0x03 -> text("TC SIMPLE fingerprint reader (stand-in) ${WIDTH}x$HEIGHT $DPI dpi")
            0x08 -> head(0, 0)
            0x10 -> {
                Thread.sleep(CAPTURE_MS)
                // With no finger on the glass the capture fails with -5 and no image is queued.
                val f = finger ?: return head(0, -5)
                image = picture(f)
                imagePos = 0
                head(WIDTH * HEIGHT, 0)
            }
            else -> head(0, -12)
        }
    }

    companion object {
        private const val VENDOR_ID = 0x735F
        private const val PRODUCT_ID = 0x1001
        private const val WIDTH = 256
        private const val HEIGHT = 360
        private const val DPI = 500
        private const val CAPTURE_MS = 50L
        private const val PRESS_MS = 10L

        /** The reader on the bus now; connections opened later talk to it. */
        @Volatile
        var current: FingerReader? = null
            private set

        /** Plugs a fresh reader into the kiosk's USB bus (permission granted), unplugging the last one. */
        fun plugIn(context: Context): FingerReader {
            // The old reader is unplugged so connections opened on it fail from now on.
            current?.plugged = false
            val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            shadowOf(manager).addOrUpdateUsbDevice(device(), true)
            return FingerReader().also { current = it }
        }

        private fun device(): UsbDevice {
            val bulkIn = UsbEndpoint(UsbConstants.USB_DIR_IN or 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)
            val bulkOut = UsbEndpoint(UsbConstants.USB_DIR_OUT or 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)
            val face = UsbInterface(0, 0, "fingerprint", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 0x50)
            face.setEndpoints(arrayOf(bulkIn, bulkOut))
            val configuration = UsbConfiguration(1, "reader", 0x80, 100)
            configuration.setInterfaces(arrayOf(face))
            return UsbDevice.Builder(
                "/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0, "TC", "fingerprint reader", "1.0",
                arrayOf(configuration), "FR0001", false, false, false, false, false
            ).build(IUsbSerialReader.Default())
        }

        /** The picture of finger [n] on the glass: grey, WIDTH x HEIGHT, row after row. */
        private fun picture(n: Int): ByteArray {
            // The seed depends only on n, so a finger gives the same picture on every press.
            val random = Random(n * 7919L + 17)
            // Patches are 72..184. Adding a ridge value of -50..50 gives 22..234, which stays
            // inside an unsigned byte.
            val patch = IntArray(8 * 12) { 72 + random.nextInt(113) }
            val ridge = intArrayOf(50, 35, 0, -35, -50, -35, 0, 35)
            val slope = n % 3
            return ByteArray(WIDTH * HEIGHT) { i ->
                val x = i % WIDTH
                val y = i / WIDTH
                (patch[(y / 30) * 8 + x / 32] + ridge[(x + slope * y) % 8]).toByte()
            }
        }

        /**
         * Fields fill 24 of the 28 bytes; the last 4 stay zero.
         */
        private fun imageHeader(): ByteArray = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
            .put("SYTC".toByteArray()).put(2).put(0)
            .putShort(WIDTH.toShort()).putShort(HEIGHT.toShort()).putShort(DPI.toShort()).putShort(DPI.toShort())
            .put(8).put(ByteArray(5)).putInt(WIDTH * HEIGHT).array()

        /**
         * The length is big-endian (ByteBuffer's default), while the CSW residue is little-endian.
         */
        private fun head(length: Int, status: Int): ByteArray =
            byteArrayOf(0, 1) + ByteBuffer.allocate(4).putInt(length).array() + byteArrayOf(2, status.toByte())

        private fun text(value: String): ByteArray = value.toByteArray().let { head(it.size, 0) + it }

        /**
         * A CSW is 13 bytes: signature, tag, residue, and a status byte of 0.
         */
        private fun csw(tag: ByteArray, residue: Int): ByteArray =
            "USBS".toByteArray() + tag + ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(residue).array() + byteArrayOf(0)
    }
}

/** Carries a connection's bulk transfers to the reader that was on the bus when it was opened. */
@Implements(UsbDeviceConnection::class)
class FingerReaderConnection : ShadowUsbDeviceConnection() {
    /**
     * The reader is taken when the connection is made; a later plugIn does not redirect this
     * connection.
     */
    private val reader = FingerReader.current

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        val reader = reader ?: return -1
        // OUT data is copied, so the reader holds no reference to the caller's buffer.
        return if (endpoint.direction == UsbConstants.USB_DIR_IN) reader.toHost(buffer, offset, length)
        else reader.fromHost(buffer.copyOfRange(offset, offset + length))
    }

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
        bulkTransfer(endpoint, buffer, 0, length, timeout)
}
