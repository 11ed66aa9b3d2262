/*
 * Creates destinations for camera output and removes them afterwards. createCameraFile builds a
 * plain File path under an override or default directory. createImageUri and createVideoUri
 * instead insert a MediaStore row and return its content Uri for the capture to write into.
 * deleteCamera removes such a content Uri, and deleteFile removes a plain path; both swallow
 * failures. Throughout, the external storage state chooses between public DCIM and app-private
 * Pictures folders, and between the external and internal media tables.
 */
package com.rc.core.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

object MediaUtils {

    /**
     * 创建拍照图片缓存文件
     */
    fun createCameraFile(context: Context, fileName: String, outCameraDirectory: String? = null): File {
        val rootDir = if (outCameraDirectory.isNullOrEmpty()) {
            val rootFile: File
            val dir: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // 图片存储到公共目录中
                rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                File("${rootFile.absolutePath}${File.separator}Camera${File.separator}")
            } else {
                rootFile = context.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                // 图片存储到 external 目录下，自动删除卸载应用时，程序自动删除。
                File("${rootFile.absolutePath}${File.separator}")
            }
            // Only the root (DCIM or Pictures) is created here. The Camera subfolder is made by
            // the mkdirs at the end.
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            dir
        } else {
            // An override path is treated as the directory itself. Its parent is created first,
            // and the directory itself is created by the final mkdirs.
            val rootFile = File(outCameraDirectory)
            if (!rootFile.parentFile!!.exists() && rootFile.parentFile != null) {
                rootFile.parentFile!!.mkdirs()
            }
            rootFile
        }
        // The results of mkdirs are not checked. The returned File is only a path, and no file
        // exists on disk until something writes to it.
        if (!rootDir.exists()) rootDir.mkdirs()
        return File(rootDir, fileName)
    }

    /**
     * 创建 ContentResolver 提供的 Uri
     */
    @Throws(IOException::class)
    fun createImageUri(context: Context, cameraFileName: String, mimeType: String? = "image/jpeg"): Uri? {
        // The part from the last dot on is stripped for the display name. For example, IMG_1.jpg
        // gives extension .jpg and display name IMG_1. A name without a dot makes lastIndexOf
        // return -1, and substring then throws.
        val extensionName = cameraFileName.substring(cameraFileName.lastIndexOf("."))
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, cameraFileName.replace(extensionName, ""))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // DATE_TAKEN is set only from Q on, as the current epoch milliseconds in string
                // form.
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis().toString())
            }
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        }
        val uri: Uri? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                // From Q on, RELATIVE_PATH files the entry under DCIM/Camera in shared storage.
                // The insert can return a null Uri, which is passed back as is.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
            context.applicationContext.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
        } else {
            // Without mounted storage, the row goes into the internal media table instead.
            context.applicationContext.contentResolver.insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, values
            )
        }
        return uri
    }

    @Throws(IOException::class)
    fun createVideoUri(context: Context, cameraFileName: String, mimeType: String? = "video/mp4"): Uri? {
        // Uses the same naming rule as createImageUri, so the file name must contain a dot.
        val extensionName = cameraFileName.substring(cameraFileName.lastIndexOf("."))
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, cameraFileName.replace(extensionName, ""))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis().toString())
            }
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        }
        val uri: Uri? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                // From Q on, videos are filed under the shared Movies folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            context.applicationContext.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
            )
        } else {
            context.applicationContext.contentResolver.insert(
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI, values
            )
        }
        return uri
    }

    /**
     * 删除拍照临时文件
     */
    fun deleteCamera(context: Context, cameraPath: String?) {
        try {
            if (cameraPath != null && cameraPath.startsWith("content://")) {
                context.contentResolver.delete(Uri.parse(cameraPath), null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除文件
     */
    fun deleteFile(filepath: String?) {
        // Null or empty paths are ignored.
        if (filepath != null && filepath.isNotEmpty()) {
            deleteFile(File(filepath))
        }
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File) {
        try {
            // The Boolean result of delete is discarded, so a file that could not be deleted goes
            // unnoticed.
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
