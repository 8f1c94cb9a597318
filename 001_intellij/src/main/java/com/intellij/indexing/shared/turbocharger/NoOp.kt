package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

/** Keeps the project's isolated caches as they are: the existing ones, or none, so that the project is indexed from scratch. */
internal class NoOp(private val projectPath: Path) : SharedCachesRequest {
  /**
   * This is read once, at construction. The presentable string reflects the caches as they were
   * then, even if data appears or goes later.
   */
  private val dataExists = IsolatedCachePaths.forProjectPath(projectPath).dataExists()

  override val presentableString: String
    get() = SharedIndexesBundle.message(if (dataExists) "shared.caches.existing.req.presentable.str" else "shared.caches.scratch.req.presentable.str", projectPath)

  /**
   * Nothing is fetched, and the target is left untouched.
   */
  override fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator) {}
}
