/*
 * Static file helpers for downloads: folder paths in app storage, recursive size and free-space
 * checks, and cleanup. prepareFileForEntity ties them together. It creates the entity's folders
 * and checks disk space in a fixed order, turns the first failure into a DaaSErrorEvent, and
 * returns null when everything is ready.
 */
package com.pritatia.android.daas.internal.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import app.download2.DownloadEntity
import java.io.Closeable
import java.io.File

internal class FileUtils {

    companion object {
        private val TAG = FileUtils::class.java.simpleName

        /**
         * Null is ignored, and a failing close is logged under the caller's tag, never rethrown.
         */
        @JvmStatic
        fun closeQuietly(logTag: String, closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                KKSLog.d(logTag, "close failed: " + Log.getStackTraceString(e))
            }
        }

        /**
         * True when mkdirs created the folder or it was already a directory; false if the path is
         * a file or creation failed.
         */
        @JvmStatic
        fun createDirectoryOrExist(directory: File): Boolean {
            return directory.mkdirs() || directory.isDirectory
        }

        @JvmStatic
        fun deleteLocalFile(filePath: String) {
            File(filePath).delete()
        }

        /**
         * Resolves to a Download folder inside the app's external Movies directory; Download
         * itself is not created here.
         */
        @JvmStatic
        fun getDownloadFolderPath(context: Context): String {
            return File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Download").absolutePath
        }

        @JvmStatic
        fun getFileAvailableSizeInKB(filePath: String): Long {
            try {
                StatFs(filePath).run {
                    // Block size times available blocks, divided into KB; for example, 4096-byte
                    // blocks with 1000 free give 4000.
                    val size = (blockSizeLong * availableBlocksLong) / 1024
                    KKSLog.i(TAG, "getFileAvailableSizeInKB size: $size")
                    // return with unit: KB
                    return size
                }
            } catch (e: IllegalArgumentException) {
                // StatFs rejects a path it cannot read with IllegalArgumentException; that case is
                // reported as 0 KB free.
                KKSLog.e(TAG, "getFileAvailableSizeInKB() filePath: $filePath", e)
                return 0
            }
        }

        @JvmStatic
        fun getFileName(url: String): String {
            val index = url.lastIndexOf("/")
            return url.substring(if (index == -1) 0 else index)
        }

        /**
         * Sums file lengths in bytes, recursing into subfolders; a plain file returns its own
         * length.
         */
        @JvmStatic
        fun getSize(file: File): Long {
            if (file.isDirectory) {
                var sizeInBytes: Long = 0
                file.listFiles().forEach { child ->
                    sizeInBytes += if (child.isFile) {
                        child.length()
                    } else {
                        getSize(child)
                    }
                }
                return sizeInBytes
            } else {
                return file.length()
            }
        }

        @JvmStatic
        fun getThumbnailFolderPath(context: Context): String {
            return File(context.filesDir.absolutePath, "Download_Thumbnail").absolutePath
        }

        @JvmStatic
        fun hasEnoughSpace(filePath: String, fileSizeKB: Int): Boolean {
            // Bytes already in the folder are subtracted from the item size, so a partly written
            // item needs only the rest. Example: a 500000 KB item with 200000 KB on disk passes
            // only if more than 300000 KB is free.
            val folderSizeKB: Long = getSize(File(filePath)) / 1024
            val needSizeKB = fileSizeKB - folderSizeKB

            KKSLog.i(TAG, "hasEnoughSpace(), fileSizeKB = $fileSizeKB, folderSizeKB = $folderSizeKB" +
                    ", needSizeKB = $needSizeKB")

            return (getFileAvailableSizeInKB(filePath) > needSizeKB)
        }

        @JvmStatic
        fun isFileDownloadComplete(file: File): Boolean {
            return file.exists() && file.length() > 0
        }

        @JvmStatic
        fun prepareFileForEntity(entity: DownloadEntity): DaaSErrorEvent? {
            // The folders are created before the space check because that check runs StatFs on
            // folderPath, and a missing path reports 0 KB.
            val folder = File(entity.folderPath)
            val file = File(entity.episodeFolderPath)

            // 1. Make sure folder exist
            if (!createDirectoryOrExist(folder)) {
                return DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.CREATE_FOLDER_ERROR)
            }

            // 2. Make sure the episode folder exists
            if (!createDirectoryOrExist(file)) {
                return DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.CREATE_FOLDER_ERROR)
            }

            // 3. Make sure space is enough for the item
            if (!hasEnoughSpace(entity.folderPath, entity.manifestItem.size)) {
                return DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.NO_ENOUGH_SPACE_ERROR)
            }

            // 4. Create series folder if the entity has one
            entity.seriesFolderPath?.run {
                if (!createDirectoryOrExist(File(this))) {
                    return DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.CREATE_FOLDER_ERROR)
                }
            }

            // Null means every step passed; a series folder is created only when seriesFolderPath
            // is non-null.
            return null
        }
    }
}
