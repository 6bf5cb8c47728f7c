package util

import java.io.File

/**
 * File helpers of the download database's migrations.
 */
object FileUtils {
    /**
     * Deletes the file, or the folder with everything in it. Returns false if anything was left.
     */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
