/*
 * Pairs diagnostics for a file with callers waiting on them, as one service per project. Each wait
 * registers its own unbounded channel under the file in a shared map, can send a geterr command,
 * and then reads the channel in a coroutine in the service scope. receivedDiagnosticInfo copies
 * each incoming batch into every channel registered for that file. A wait ends when every
 * DiagnosticEventKind has arrived, with null if the document changed, or at the timeout; in each
 * case its channel is closed and unregistered.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GeterrRequest
import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import java.util.EnumMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.withTimeout

@Service(Service.Level.PROJECT)
class TypeScriptGeterrService(val project: Project, val cs: CoroutineScope) {
  /**
   * Waits on the same file can overlap, so each key holds a list that is replaced whole inside
   * compute, and a key is dropped once its list empties.
   */
  private val myPendingChannels: ConcurrentHashMap<VirtualFile, List<Channel<ReceivedDiagnosticInfo>>> = ConcurrentHashMap()

  fun geterr(file: PsiFile, delay: Int, timeout: Int, service: JSLanguageServiceBase): CompletableFuture<List<JSAnnotationError>?>? {
    return doGeterr(file, timeout) {
      // Files other callers are still waiting on are asked about again in the same command; the
      // current file is already a key by now, so distinct keeps it once.
      val filePaths = (myPendingChannels.keys + file.virtualFile)
        .distinct()
        .mapNotNull { LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(it)) }
        .toTypedArray()
      blockingContext { service.sendCommand(GeterrRequest(filePaths, delay)) }
    }
  }

  /**
   * Waits for the diagnostics of a request sent elsewhere, without sending a request itself
   */
  fun getGeterrResultsFuture(file: PsiFile, timeout: Int): CompletableFuture<List<JSAnnotationError>?>? {
    return doGeterr(file, timeout)
  }

  private fun doGeterr(file: PsiFile, timeout: Int, sendRequest: suspend () -> Unit = {}): CompletableFuture<List<JSAnnotationError>?>? {
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return null
    val timestampOnRequest = document.modificationStamp

    val channel = Channel<ReceivedDiagnosticInfo>(Channel.UNLIMITED)
    // The channel is registered before the request is sent, so no answer can arrive before
    // something is listening.
    myPendingChannels.compute(file.virtualFile) { _, list -> (list ?: emptyList()) + channel }
    val deferred = cs.async {
      withTimeout(timeout.toLong()) {
        sendRequest()

        val kind2errors = EnumMap<DiagnosticEventKind, List<JSAnnotationError>>(DiagnosticEventKind::class.java)
        for (info in channel) {
          // A newer modification stamp means the diagnostics describe outdated text, so the wait
          // gives null.
          if (document.modificationStamp > timestampOnRequest) return@withTimeout null
          // A repeated kind replaces the earlier batch, so the count only rises when a new kind
          // arrives.
          kind2errors[info.kind] = info.errors
          if (kind2errors.size == DiagnosticEventKind.entries.size) break
        }

        kind2errors.values.flatten()
      }
    }
    // This runs after success, null, timeout or cancellation alike.
    deferred.invokeOnCompletion {
      channel.close()
      myPendingChannels.compute(file.virtualFile) { _, list ->
        list!!.minus(channel).ifEmpty { null }
      }
    }
    return deferred.asCompletableFuture()
  }

  fun receivedDiagnosticInfo(file: VirtualFile, kind: DiagnosticEventKind, errors: List<JSAnnotationError>) {
    val info = ReceivedDiagnosticInfo(kind, errors)
    // Files with no waiter are skipped; trySend to an unlimited channel never suspends.
    myPendingChannels[file]?.forEach { it.trySend(info) }
  }

  private class ReceivedDiagnosticInfo(val kind: DiagnosticEventKind, val errors: List<JSAnnotationError>)
}
