// Stand-in for the platform's hook that may give a local file another timestamp than its modification time.
package com.intellij.openapi.vfs.impl.local

import com.intellij.openapi.vfs.VirtualFile

interface LocalFileSystemTimestampEvaluator {
  fun getTimestamp(file: VirtualFile): Long?
}
