/*
 * Turns packed 4-bit fingerprint data into 8-bit grayscale pixels, and either returns them raw,
 * wraps them as an in-memory 8-bit BMP, or centres them on a 512x512 canvas. Saved images are also
 * registered with the Android media gallery. getFingerprintImage unpacks the nibbles and hands the
 * pixels to toBmpByte, which writes every header field through the little-endian changeByte
 * helpers. writeImgFileAndInertToGallery creates the folder with makeDirs, writes the bytes and
 * then calls insertImageToGallery. saveBmp2Gallery writes a Bitmap as PNG under DCIM and records
 * the file in the static mPhotoFile, which getPhotoFile returns.
 */
package cn.meldavik.fp.ble.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FingerImageUtil {

    private static final String TAG = "FingerImageUtil";
    /**
     * Holds the last file recorded by saveBmp2Gallery or setPhotoFile; being static, one value is
     * shared by every caller, and it stays null until one of those runs.
     */
    private static File mPhotoFile;

    /**
     * Each source byte holds two 4-bit pixels, high nibble first, and each lands in the high
     * nibble of an output byte, so gray levels run 0x00 to 0xF0 in steps of 16. It reads
     * (width*height)/2 bytes starting at pBoarderPoint; if width*height is odd, the last pixel
     * stays 0. Returns null for null input.
     */
    public static byte[] getFingerprintImage(byte[] pImage4bit, int pImgWidth, int pImgHeight, int pBoarderPoint) {
        if (pImage4bit == null) {
            return null;
        }
        byte[] imageData = new byte[pImgWidth * pImgHeight];
        for (int i = 0; i < ((pImgWidth * pImgHeight) / 2); i++) {
            imageData[2 * i] = (byte) (pImage4bit[i + pBoarderPoint] & 0xf0);
            // The shift moves the low nibble up and the mask drops everything else after widening
            // to int, so 0x3A yields 0x30 for the first pixel and 0xA0 for this one.
            imageData[2 * i + 1] = (byte) ((pImage4bit[i + pBoarderPoint] << 4) & 0xf0);
        }
        return toBmpByte(pImgWidth, pImgHeight, imageData);
    }

    /**
     * Returns everything before the last separator, so "/sdcard/fp/a.bmp" gives "/sdcard/fp"; a
     * path with no separator gives "", and null or "" is returned unchanged.
     */
    public static String getFolderName(String filePath) {

        if (isEmpty(filePath)) {
            return filePath;
        }

        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

    public static File getPhotoFile() {
        return mPhotoFile;
    }

    /**
     * 获取指纹原始图数据
     *
     * @param pImage4bit       压缩指纹全部数据
     * @param pImgWidth        指纹图像区域宽度
     * @param pImgHeight       指纹图像区域高度
     * @param pBoarderPotnt    指纹图像数据起始位置
     */
    public static byte[] getRawImage(byte[] pImage4bit, int pImgWidth, int pImgHeight, int pBoarderPotnt) {
        // Uses the same nibble unpacking as getFingerprintImage, but returns the 8-bit pixels with
        // no BMP header.
        if (pImage4bit == null) {
            return null;
        }
        byte[] imageData = new byte[pImgWidth * pImgHeight];
        for (int i = 0; i < ((pImgWidth * pImgHeight) / 2); i++) {
            imageData[2 * i] = (byte) (pImage4bit[i + pBoarderPotnt] & 0xf0);
            imageData[2 * i + 1] = (byte) ((pImage4bit[i + pBoarderPotnt] << 4) & 0xf0);
        }
        return imageData;
    }

    /**
     * Adds the file to MediaStore with its full path as the title, then broadcasts a scan of the
     * same file; a FileNotFoundException from insertImage is only printed.
     */
    public static void insertImageToGallery(Context context, File file) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    file.toString(), null);
            final Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scannerIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /* 如果目录不存在，则创建目录。 */
    public static boolean makeDirs(String filePath) {
        // Returns false when the path has no folder part, true when the folder already exists as a
        // directory, and otherwise whatever mkdirs reports.
        String folderName = getFolderName(filePath);
        if (isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * Writes the bitmap as PNG to DCIM/fileName on external storage, then inserts the bitmap into
     * MediaStore and broadcasts a scan of the written path; errors at each stage are printed and
     * the next stage still runs.
     */
    public static void saveBmp2Gallery(Context context, Bitmap bitmap, String fileName) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM;

        File appDir = new File(storePath, fileName);
        String tmpFile = null;
        FileOutputStream fos = null;
        try {
            tmpFile = appDir.toString();
            fos = new FileOutputStream(tmpFile);
            // PNG is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    // This runs whenever the stream was opened, even if compress returned false,
                    // so mPhotoFile always points at the path that was written to.
                    setPhotoFile(appDir);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Stores a second copy built from the in-memory bitmap, titled with the file path;
            // tmpFile is set before the stream opens, so it is non-null here even when the write
            // failed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, tmpFile, null);
            final Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(appDir));
            context.sendBroadcast(scannerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setPhotoFile(File photoFile) {
        mPhotoFile = photoFile;
    }

    /**
     * Copies a width x height image, one byte per pixel, into the centre of a 512x512 canvas
     * filled with 255; width and height must be at most 512, and the input must hold at least
     * width*height bytes.
     */
    public static byte[] to512RawByte(byte[] pImage4bit, int pImgWidth, int pImgHeight) {
        byte[] imageData = new byte[512 * 512];
        Arrays.fill(imageData, (byte) 255);
        // The start offset is half the spare rows times 512 plus half the spare columns: for
        // 256x360 that is 152*512/2 + 128 = 39040, which is row 76, column 128. When 512-height is
        // odd, the row part lands half a row in, which adds 256 to the column.
        int index = (512 - pImgHeight) * 512 / 2;
        index += (512 - pImgWidth) / 2;
        for (int i = 0; i < pImgHeight; i++) {
            // Each source row of pImgWidth bytes goes into its own 512-byte canvas row, shifted by
            // index.
            System.arraycopy(pImage4bit, i * pImgWidth, imageData, i * 512 + index, pImgWidth);
        }
        return imageData;
    }

    /**
     * Builds an 8-bit grayscale BMP in memory: a 14-byte file header, a 40-byte info header, a
     * 1024-byte palette, then the pixel data as given. For 256x360, bfSize = 1078 + 92160 = 93238,
     * and pixels start at offset 1078. Any exception is printed, and null is returned.
     */
    public static byte[] toBmpByte(int width, int height, byte[] data) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int bfType = 0x4d42;
            long bfSize = 14 + 40 + 256 * 4 + width * height;
            int bfReserved1 = 0;
            int bfReserved2 = 0;
            long bfOffBits = 14 + 40 + 256 * 4;

            long biSize = 40L;
            long biWidth = width;
            // A positive height makes BMP readers take the first row of data as the bottom row of
            // the picture.
            long biHeight = height;
            int biPlanes = 1;
            int biBitCount = 8;
            long biCompression = 0L;
            long biSizeImage = width * height;
            long biXPelsPerMeter = 0L;
            long biYPelsPerMeter = 0L;
            long biClrUsed = 256L;
            long biClrImportant = 0L;

            // Every field, including bfType, uses the little-endian changeByte, so 0x4d42 comes
            // out as 'B','M'.
            dos.write(changeByte(bfType), 0, 2);
            dos.write(changeByte(bfSize), 0, 4);
            // For two-byte fields, only the first two bytes of changeByte's result are written,
            // and those are the low-order ones.
            dos.write(changeByte(bfReserved1), 0, 2);
            dos.write(changeByte(bfReserved2), 0, 2);
            dos.write(changeByte(bfOffBits), 0, 4);
            dos.write(changeByte(biSize), 0, 4);
            dos.write(changeByte(biWidth), 0, 4);
            dos.write(changeByte(biHeight), 0, 4);
            dos.write(changeByte(biPlanes), 0, 2);
            dos.write(changeByte(biBitCount), 0, 2);
            dos.write(changeByte(biCompression), 0, 4);
            dos.write(changeByte(biSizeImage), 0, 4);
            dos.write(changeByte(biXPelsPerMeter), 0, 4);
            dos.write(changeByte(biYPelsPerMeter), 0, 4);
            dos.write(changeByte(biClrUsed), 0, 4);
            dos.write(changeByte(biClrImportant), 0, 4);

            byte[] palatte = new byte[256 * 4];
            // Entry i sets blue, green and red to i, with a zero reserved byte, so each pixel byte
            // shows as the gray level of the same value.
            for (int i = 0; i < 256; i++) {
                palatte[i * 4 + 0]=(byte)i;
                palatte[i * 4 + 1] =(byte)i;
                palatte[i * 4 + 2] =(byte)i;
                palatte[i * 4 + 3] = 0;
            }
            dos.write(palatte);

            dos.write(data);
            dos.flush();
            buffer = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 根据图片信息将数据写入文件
     *
     * @param context 上下文
     * @param path    文件路径
     * @param data    存入是数据
     * @return 写入是否成功
     */
    public static boolean writeImgFileAndInertToGallery(Context context, String path, byte[] data) {
        // save file
        if (data == null) {
            return false;
        }
        File fingerFile = new File(path);
        FileOutputStream outStream = null;
        try {
            // If the folder still cannot be made, opening the stream below throws
            // FileNotFoundException, which is rethrown as a RuntimeException.
            makeDirs(path);
            outStream = new FileOutputStream(fingerFile);
            outStream.write(data);
            outStream.close();

            // insert image to local storage
            FingerImageUtil.insertImageToGallery(context, fingerFile);
            return true;
        } catch (IOException ex) {
            // Wrapping the IOException leaves callers with three outcomes: true, false for null
            // data, or an unchecked exception.
            throw new RuntimeException("IOException occurred. ", ex);
        } finally {
            if (outStream != null) {
                try {
                    // After a successful close this second close has no effect; it matters when
                    // write threw and the stream is still open.
                    outStream.close();
                } catch (IOException ex) {
                    throw new RuntimeException("IOException occurred. ", ex);
                }
            }
        }
    }

    /**
     * Narrows to int before splitting; every header value written here fits in 32 bits.
     */
    private static byte[] changeByte(long data) {
        return changeByte((int) data);
    }

    /**
     * Splits the int into four bytes, lowest first, so 0x4d42 becomes {0x42, 0x4d, 0, 0}. Each
     * left shift pushes the wanted byte to the top, the arithmetic right shift brings it down, and
     * the byte cast keeps only the low eight bits.
     */
    private static byte[] changeByte(int data) {
        byte b4 = (byte) ((data) >> 24);
        byte b3 = (byte) (((data) << 8) >> 24);
        byte b2 = (byte) (((data) << 16) >> 24);
        byte b1 = (byte) (((data) << 24) >> 24);
        byte[] bytes = new byte[]{b1, b2, b3, b4};
        return bytes;
    }
}
