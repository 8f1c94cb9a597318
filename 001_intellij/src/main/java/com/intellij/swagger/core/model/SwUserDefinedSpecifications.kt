package com.intellij.swagger.core.model

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.swagger.core.SwSpecificationType
import java.util.concurrent.ConcurrentHashMap

/**
 * The specification types the user gave files by hand, which take precedence over the detected ones. A file marked
 * with a NONE type is one the user said is no specification.
 */
@Service(Service.Level.PROJECT)
class SwUserDefinedSpecifications : Disposable {
  private val specifications = ConcurrentHashMap<String, Pair<VirtualFilePointer, SwSpecificationType>>()

  fun setSpecificationType(pointer: VirtualFilePointer, type: SwSpecificationType) {
    // Matches on each pointer's current URL rather than on the map key, so an entry stored under
    // an older key is replaced too, and a file keeps one type.
    specifications.entries.removeIf { it.value.first.url == pointer.url }
    specifications[pointer.url] = pointer to type
  }

  /**
   * Also looks up by the pointers' URLs, not by the keys; null when the user gave the file no
   * type.
   */
  fun getSpecificationType(file: VirtualFile): SwSpecificationType? =
    specifications.values.firstOrNull { it.first.url == file.url }?.second

  override fun dispose() {
    specifications.clear()
  }
}
