package com.intellij.indexing.shared.util

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Size of a file, or of all files under a folder. */
fun getFileOrDirectorySize(path: Path): Long =
  if (Files.isDirectory(path)) Files.walk(path).use { s -> s.filter { Files.isRegularFile(it) }.mapToLong { Files.size(it) }.sum() }
  else Files.size(path)

/** Zips the files under [sourceDir] into [targetZip] without compression (entries STORED), paths relative to the folder. */
fun uncompressedZip(sourceDir: Path, targetZip: Path, indicator: ProgressIndicator) {
  // A bare file name has no parent, and then no folder is created.
  targetZip.parent?.let { Files.createDirectories(it) }
  // Sorting gives the same entry order on every run for the same files.
  val files = Files.walk(sourceDir).use { s -> s.filter { Files.isRegularFile(it) }.sorted().toList() }
  ZipOutputStream(Files.newOutputStream(targetZip).buffered()).use { zip ->
    for (file in files) {
      indicator.checkCanceled()
      val bytes = Files.readAllBytes(file)
      // Entry names always use "/" whatever the platform separator is.
      val entry = ZipEntry(sourceDir.relativize(file).joinToString("/")).apply {
        // ZipOutputStream requires size, compressed size and CRC to be set before putNextEntry for
        // STORED entries, else it throws. With no compression, both sizes equal the byte count.
        method = ZipEntry.STORED
        size = bytes.size.toLong()
        compressedSize = bytes.size.toLong()
        crc = CRC32().also { it.update(bytes) }.value
      }
      zip.putNextEntry(entry)
      zip.write(bytes)
      zip.closeEntry()
    }
  }
}
