// Stand-in for the platform's scratch files root: there is no scratches folder here, so no file is a scratch file.
package com.intellij.ide.scratch

import com.intellij.openapi.vfs.VirtualFile

class ScratchRootType private constructor() {
  fun containsFile(file: VirtualFile?): Boolean = false

  companion object {
    private val INSTANCE = ScratchRootType()

    @JvmStatic
    fun getInstance(): ScratchRootType = INSTANCE
  }
}
