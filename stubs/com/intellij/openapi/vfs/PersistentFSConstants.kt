// Stand-in for the platform's file size limits: files above 2.5 MB (or -Didea.max.intellisense.filesize in KB) get no code insight.
package com.intellij.openapi.vfs

object PersistentFSConstants {
  @JvmStatic
  fun getMaxIntellisenseFileSize(): Int = (System.getProperty("idea.max.intellisense.filesize")?.toIntOrNull() ?: 2500) * 1024
}
