// Stand-in for the platform's LoadTextUtil: a file's text in its charset, without a byte order mark, line breaks as \n; the line
// separator the file holds.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.vfs.VirtualFile

object LoadTextUtil {
  @JvmStatic
  fun loadText(file: VirtualFile): CharSequence =
    String(file.contentsToByteArray(), file.charset).removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n')

  /** The first line separator in the file's text (\r\n, \r or \n), null when it has none. */
  @JvmStatic
  fun detectLineSeparator(file: VirtualFile, checkFile: Boolean): String? =
    Regex("\r\n|\r|\n").find(String(file.contentsToByteArray(), file.charset))?.value
}
