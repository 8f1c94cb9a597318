// Stand-in for the platform's VirtualFileManager and file-system protocols: only the local file system.
package com.intellij.openapi.vfs

abstract class VirtualFileSystem {
  abstract val protocol: String
}

object StandardFileSystems {
  const val FILE_PROTOCOL: String = "file"
}

abstract class VirtualFileManager {
  abstract fun getFileSystem(protocol: String?): VirtualFileSystem?

  /** Finds a local file by its `file://` URL. */
  fun findFileByUrl(url: String): VirtualFile? =
    url.takeIf { it.startsWith("file://") }?.let { LocalFileSystem.getInstance().findFileByPath(it.removePrefix("file://")) }

  companion object {
    private val instance = object : VirtualFileManager() {
      override fun getFileSystem(protocol: String?): VirtualFileSystem? =
        if (protocol == StandardFileSystems.FILE_PROTOCOL) LocalFileSystem.getInstance() else null
    }

    @JvmStatic
    fun getInstance(): VirtualFileManager = instance
  }
}
