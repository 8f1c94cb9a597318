/*
 * Throttles download requests per server package on a pooled thread. Requests for the same package
 * inside the 300 ms merge window collapse into one update, because the update's identity is the
 * package.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.util.Alarm
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

@Service(Service.Level.PROJECT)
internal class LspDownloadService(private val project: Project) : Disposable {
  private val queue = MergingUpdateQueue("Lsp downloading queue", 300, true, null, this, null, Alarm.ThreadToUse.POOLED_THREAD)
  private val attempts = ConcurrentHashMap<TypeScriptPackageName, AtomicInteger>()

  fun scheduleDownload(downloader: JSServiceDownloader) {
    val serverPackage = downloader.packageDescriptor.serverPackage
    queue.queue(object : Update(serverPackage) {
      override fun run() {
        if (TypeScriptExternalDefinitionsRegistry.getInstance().areExternalDefinitionsInstalling(serverPackage)) return
        // Counts only runs that got past the installing check.
        val attemptNumber = attempts.computeIfAbsent(serverPackage) {AtomicInteger()}.incrementAndGet()
        // Attempts 1 to 10 always proceed, and later ones only on multiples of 100: attempts 11
        // and 150 return, while attempt 200 downloads.
        if (attemptNumber > 10 && attemptNumber % 100 != 0) return
        scheduleLspServerDownloadingTask(project, downloader)
      }
    })
  }

  fun flush() {
    // Runs pending merged updates now instead of waiting out the delay.
    queue.flush()
  }

  override fun dispose() {
  }
}
