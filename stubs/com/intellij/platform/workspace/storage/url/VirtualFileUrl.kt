// Stand-in for the platform's workspace model file URLs: a URL, interned by its manager.
package com.intellij.platform.workspace.storage.url

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

class VirtualFileUrl internal constructor(val url: String) {
  val presentableUrl: String get() = url.removePrefix("file://")

  /** The file at the URL, null when there is none. */
  val virtualFile: VirtualFile? get() = LocalFileSystem.getInstance().findFileByPath(presentableUrl)

  override fun toString(): String = url
}

class VirtualFileUrlManager {
  private val urls = ConcurrentHashMap<String, VirtualFileUrl>()

  fun getOrCreateFromUrl(url: String): VirtualFileUrl = urls.getOrPut(url) { VirtualFileUrl(url) }
}
