/*
 * Keeps a concurrent map from local file URLs to semantic labels. Labels come either from
 * auto-detection or from an explicit string, and both routes make the path absolute and
 * normalized. Both then go through one private method that rejects any label already present.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.indexing.shared.turbocharger.detectSemanticLabel
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

@Service
class LabeledPathService {
  val labeledPaths = ConcurrentHashMap<String, SemanticLabel>()

  companion object {
    fun getInstance(): LabeledPathService {
      return service()
    }
  }

  fun clear() {
    labeledPaths.clear()
  }

  fun addAutoLabel(path: Path): SemanticLabel? {
    val normalizedPath = path.toAbsolutePath().normalize()
    val semanticRoot = detectSemanticLabel(normalizedPath) ?: return null

    addSemanticLabel(normalizedPath, semanticRoot)

    return semanticRoot
  }

  fun addLabel(path: Path, label: String): SemanticLabel {
    val normalizedPath = path.toAbsolutePath().normalize()
    val semanticLabel = SemanticLabel(label, "LABEL", null)
    addSemanticLabel(normalizedPath, semanticLabel)
    return semanticLabel
  }

  private fun addSemanticLabel(path: Path, label: SemanticLabel) {
    for ((p, l) in labeledPaths) {
      if (label == l) {
        // Compares against every stored label, so adding an equal label again throws even for the
        // same path.
        throw Error("Duplicated label ${label} for paths ${p} and ${path}")
      }
    }

    // The key is a local-filesystem URL built from the normalized absolute path.
    val url = VirtualFileManager.constructUrl(LocalFileSystem.getInstance().protocol, FileUtil.normalize(path.toAbsolutePath().toString()))
    labeledPaths[url] = label
  }
}
