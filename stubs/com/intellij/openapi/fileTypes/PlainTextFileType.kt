// Stand-in for the platform's plain text file type.
package com.intellij.openapi.fileTypes

object PlainTextFileType : FileType {
  override val name: String get() = "PLAIN_TEXT"
  override val defaultExtension: String get() = "txt"
}
