// Stand-in for the platform's CoreLocalFileSystem (the local file system of a headless core environment).
package com.intellij.openapi.vfs.local

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.File

class CoreLocalFileSystem : VirtualFileSystem() {
  override val protocol: String get() = "file"

  fun findFileByIoFile(file: File): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(file.toPath())
}
