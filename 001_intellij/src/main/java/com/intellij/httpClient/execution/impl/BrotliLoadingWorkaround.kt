package com.intellij.httpClient.execution.impl

import java.io.InputStream
import org.brotli.dec.BrotliInputStream

/** Decodes Brotli with the pure-Java decoder, which needs no native library. */
object BrotliLoadingWorkaround {
  /**
   * The caller owns the returned stream and must close it.
   */
  @JvmStatic
  fun createBrotliInputStream(input: InputStream): InputStream = BrotliInputStream(input)
}
