/*
 * Extends the generic service queue with a TypeScript cache and a server state that belong to the
 * same process. The queue counts as valid only while both the base queue and the server state are
 * valid. Disposing the queue also disposes the state, which makes isServiceValid false.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

/** The queue of a TypeScript server process, with the state known of that process; both go together. */
class TypeScriptLanguageServiceQueueImpl(
  project: Project,
  protocol: JSLanguageServiceProtocol,
  processConnector: JSLanguageServiceQueue.ProcessConnector?,
  reporter: JSLanguageServiceQueue.ServiceInfoReporter,
  val cache: TypeScriptLanguageServiceCache,
  val serverState: TypeScriptServerState,
) : JSLanguageServiceQueueImpl(project, protocol, processConnector, reporter) {

  /**
   * Once serverState is disposed, the queue reports itself invalid even if the base queue would
   * still count as valid.
   */
  override fun isValid(): Boolean = super.isValid() && serverState.isServiceValid

  override fun doDispose() {
    super.doDispose()
    // The base queue is disposed first, then the state.
    Disposer.dispose(serverState)
  }
}
