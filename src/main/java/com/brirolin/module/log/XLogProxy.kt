package com.brirolin.module.log

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The app's log files (files/xlog): their size, flushing, and a zip of them for upload. */
object XLogProxy {
    private fun logDir(context: Context) = File(context.filesDir, "xlog")

    /** Size of the log files in KB. */
    @JvmStatic
    fun getLogDirSize(context: Context): Long =
        logDir(context).walkTopDown().filter { it.isFile }.sumOf { it.length() } / 1024

    /** The logs are written unbuffered, so there is nothing to flush. */
    @JvmStatic
    fun notifyFlush(context: Context) {
    }

    /** A zip of the log files in the cache, or null when there are none. */
    @JvmStatic
    fun export(context: Context): File? {
        val files = logDir(context).listFiles()?.filter { it.isFile } ?: return null
        if (files.isEmpty()) return null
        val zip = File(context.cacheDir, "xlog_${System.currentTimeMillis()}.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            files.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip
    }
}
