/*
 * Wraps one .ijx archive path as a shared-cache request; its label names the archive, and its
 * download unpacks the archive into the target cache directory through copyFromIjx.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

internal class SharedCachesCopyIjxRequest(private val ijx: Path) : SharedCachesRequest {
  override val presentableString: String
    get() = SharedIndexesBundle.message("shared.caches.copy.req.presentable.str", ijx)

  override fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator) {
    copyFromIjx(target, progressIndicator) { ijx }
  }
}
