package com.intellij.indexing.shared.download

import com.intellij.openapi.progress.ProgressIndicator
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZInputStream
import org.tukaani.xz.XZOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path

/** How a shared index archive is compressed: its option value and the suffix it adds to the file name. */
enum class SharedIndexCompression(val type: String, val extensionSuffix: String) {
  /**
   * PLAIN passes streams through unchanged, so packing with it is a byte copy.
   */
  PLAIN("plain", "") {
    override fun createUnpackingStream(input: InputStream): InputStream = input
    override fun createPackingStream(output: OutputStream): OutputStream = output
  },
  XZ("xz", ".xz") {
    override fun createUnpackingStream(input: InputStream): InputStream = XZInputStream(input)
    // Default LZMA2 options, the library's standard preset.
    override fun createPackingStream(output: OutputStream): OutputStream = XZOutputStream(output, LZMA2Options())
  };

  abstract fun createUnpackingStream(input: InputStream): InputStream

  /**
   * Protected: packing happens only through compress.
   */
  protected abstract fun createPackingStream(output: OutputStream): OutputStream

  fun compress(source: Path, target: Path, indicator: ProgressIndicator) {
    // Copying a file onto itself would empty it on opening the target, so this case does nothing.
    if (source == target && this == PLAIN) return
    indicator.text2 = "Compressing ${source.fileName} ($type)"
    // Closing the packing stream also closes the buffered file stream and, for XZ, finishes the
    // compressed stream.
    Files.newInputStream(source).use { input ->
      createPackingStream(Files.newOutputStream(target).buffered()).use { input.copyTo(it) }
    }
  }

  companion object {
    /**
     * Case-insensitive: "XZ" and "xz" both match. An unknown type gives null.
     */
    fun findByType(type: String): SharedIndexCompression? = values().firstOrNull { it.type.equals(type, ignoreCase = true) }
  }
}

/** A shared index line-up: the base it builds on, when and over how many files. */
data class SharedIndexLineup(val name: String, val timestamp: Long, val fileCount: Int)

/** Identifies a shared index: its kind, the URL it comes from and its index id. */
data class SharedIndexId(val kind: String, val url: String, val indexId: String)
