// Stand-in for the platform's virtual file pointers: a file's URL that finds the file again while it exists.
package com.intellij.openapi.vfs.pointers

import com.intellij.openapi.Disposable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

interface VirtualFilePointerListener

open class VirtualFilePointer(val url: String) {
  val file: VirtualFile? get() = LocalFileSystem.getInstance().findFileByPath(url.removePrefix("file://"))
  val isValid: Boolean get() = file != null
}

class VirtualFilePointerManager private constructor() {
  /**
   * Parent and listener are ignored here, unlike the platform.
   */
  fun create(file: VirtualFile?, parent: Disposable, listener: VirtualFilePointerListener?): VirtualFilePointer =
    VirtualFilePointer(requireNotNull(file) { "A pointer needs a file" }.url)

  companion object {
    private val instance = VirtualFilePointerManager()

    @JvmStatic
    fun getInstance(): VirtualFilePointerManager = instance
  }
}
