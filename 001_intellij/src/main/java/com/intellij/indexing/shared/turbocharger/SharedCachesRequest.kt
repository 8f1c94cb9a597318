package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.NlsContexts
import java.io.IOException

/**
 * Implementations fill target's caches; download may throw IOException and reports through
 * progressIndicator.
 */
interface SharedCachesRequest {
  val presentableString: @NlsContexts.Checkbox String

  @Throws(IOException::class)
  fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator)
}
