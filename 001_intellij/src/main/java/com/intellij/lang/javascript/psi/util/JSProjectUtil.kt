package com.intellij.lang.javascript.psi.util

import com.intellij.openapi.vfs.VirtualFile

object JSProjectUtil {
  /** The first non-null result of [processor] for [file] and then each of its parent folders, going up. */
  @JvmStatic
  fun <T> traverseUpAndFindFirst(file: VirtualFile, processor: (VirtualFile) -> T?): T? {
    var current: VirtualFile? = file
    while (current != null) {
      processor(current)?.let { return it }
      current = current.parent
    }
    return null
  }
}
