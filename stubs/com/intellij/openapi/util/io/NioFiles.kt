// Stand-in for the platform's NIO file helpers.
package com.intellij.openapi.util.io

import java.nio.file.Files
import java.nio.file.Path

object NioFiles {
  /**
   * A failed change goes unreported here, while the platform's NioFiles throws IOException.
   */
  @JvmStatic
  fun setReadOnly(path: Path, readOnly: Boolean) {
    path.toFile().setWritable(!readOnly)
  }

  @JvmStatic
  fun deleteRecursively(path: Path) {
    if (!Files.exists(path)) return
    Files.walk(path).use { files -> files.sorted(Comparator.reverseOrder()).forEach { Files.delete(it) } }
  }
}
