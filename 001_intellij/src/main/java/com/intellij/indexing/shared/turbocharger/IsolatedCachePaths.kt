package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

class IsolatedCachePaths private constructor(val dataPath: Path) {
  val indexPath: Path = dataPath.resolve("index")
  val vfsPath: Path = dataPath.resolve("vfs")

  fun dataExists(): Boolean {
    return Files.exists(dataPath)
  }

  companion object {
    // One directory per project under the system path, keyed by project name and a hash of its full path
    fun forProjectPath(path: Path): IsolatedCachePaths {
      // For example a project at /work/app gives app-, then the hex of the path string's hash
      // code, then .shared-data. The name alone isn't unique, so the hash tells apart same-named
      // projects; a hash collision would make two projects share caches.
      val dataPath = Path.of(PathManager.getSystemPath())
        .resolve(path.name + "-" + Integer.toHexString(path.toString().hashCode()) + ".shared-data")
      return IsolatedCachePaths(dataPath)
    }
  }
}
