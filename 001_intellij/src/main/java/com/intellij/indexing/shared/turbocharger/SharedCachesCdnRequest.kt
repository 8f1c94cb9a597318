/*
 * Downloads shared caches from the URL of a project shared index setting into isolated cache
 * paths. It resolves the index request and waits for any needed authentication. It then looks up a
 * matching shared index through the application service and downloads its chunk into a temporary
 * zip under the target data path. The zip is handed to copyFromIjx and deleted afterwards.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.codeWithMe.ClientId
import com.intellij.indexing.shared.download.SharedIndexLookup
import com.intellij.indexing.shared.download.downloadChunk
import com.intellij.indexing.shared.download.initiateAuthIfNeeded
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexSetting
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexSuggestion
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.util.NlsContexts
import com.intellij.util.concurrency.Semaphore
import java.nio.file.Files

internal class SharedCachesCdnRequest(private val setting: ProjectSharedIndexSetting) : SharedCachesRequest {
  override val presentableString: @NlsContexts.Checkbox String
    get() = SharedIndexesBundle.message("shared.caches.cdn.download.req.presentable.str", setting.url)

  override fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator) {
    val suggestion = ProjectSharedIndexSuggestion(setting, null)
    val request = suggestion.resolveRequest(progressIndicator)

    // The semaphore starts with one pending count, which the authentication callback clears
    // through up(). awaitWithCheckCanceled blocks until that happens or until the indicator is
    // cancelled.
    val semaphore = Semaphore(1)
    val metadatas = listOf(suggestion to request)
    initiateAuthIfNeeded(metadatas, progressIndicator, ApplicationManager.getApplication()) {
      semaphore.up()
    }
    ProgressIndicatorUtils.awaitWithCheckCanceled(semaphore, progressIndicator)

    val sharedIndexLookup = ApplicationManager.getApplication().getService(SharedIndexLookup::class.java)
                            ?: throw RuntimeException("Cannot find service ${SharedIndexLookup::class.java.name} (classloader=${SharedIndexLookup::class.java.classLoader}, client=${ClientId.currentOrNull})")
    val result = sharedIndexLookup.lookupSharedIndex(request, SharedIndexInfrastructureVersion.getIdeVersion(), progressIndicator)
                 ?: throw RuntimeException("Can't find shared caches to download")

    log.info("Shared caches ${result.sharedIndexMetadata} will be used to open project")

    // The chunk id plus the current millisecond time keeps the temp name distinct per attempt. The
    // lambda gives copyFromIjx the file only if downloadChunk reports success, and null otherwise.
    val tempFile = target.dataPath.resolve(result.chunkUniqueId + "_" + System.currentTimeMillis() + "_temp.zip")
    try {
      copyFromIjx(target, progressIndicator) {
        tempFile.takeIf { downloadChunk(result, tempFile, indicator = progressIndicator) }
      }
    }
    finally {
      Files.deleteIfExists(tempFile)
    }
  }
}
