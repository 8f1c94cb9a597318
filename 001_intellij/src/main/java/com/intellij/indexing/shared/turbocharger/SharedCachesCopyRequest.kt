/*
 * Copies another project's isolated VFS and index caches into a target cache location. The label
 * shows the source's projectPath, while the copy reads from the isolated cache paths built from
 * its projectLocation.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.NlsContexts

class SharedCachesCopyRequest(private val source: RepositoryDataWithProjectPath) : SharedCachesRequest {
  override val presentableString: @NlsContexts.Checkbox String
    get() = SharedIndexesBundle.message("shared.caches.copy.req.presentable.str", source.projectPath)

  override fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator) {
    val sourceLocation = IsolatedCachePaths.forProjectPath(source.projectLocation)
    copyCaches(sourceLocation, target, progressIndicator)
  }
}
