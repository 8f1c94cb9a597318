// Stand-in for the platform's LoadTextUtil: a file's text in its charset, without a byte order mark, line breaks as \n.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.vfs.VirtualFile

object LoadTextUtil {
  @JvmStatic
  fun loadText(file: VirtualFile): CharSequence =
    String(file.contentsToByteArray(), file.charset).removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n')
}
