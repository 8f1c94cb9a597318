/*
 * Decides whether an LSP server should start for a file. Subclasses supply the file,
 * project-context and settings checks, and this class chains them with an environment check and,
 * last, the downloader's executable lookup.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

@ApiStatus.Experimental
abstract class LspServerActivationRule(val lspServerDownloader: LspServerDownloader) {
  /**
   * Check if this file is suitable for the LSP server at all
   */
  abstract fun isFileAcceptableForLspServer(file: VirtualFile): Boolean

  protected abstract fun isProjectContext(project: Project, context: VirtualFile): Boolean

  protected abstract fun isEnabledInSettings(project: Project): Boolean

  fun isLspServerEnabledAndAvailable(project: Project, context: VirtualFile): Boolean {
    // The executable lookup comes last, so a download is only queued for files that pass every
    // other check.
    return isFileAcceptableForLspServer(context) && isEnabledByContextAndSettings(project, context) && lspServerDownloader.getExecutableOrRefresh(project) != null
  }

  protected fun isEnabledByContextAndSettings(project: Project, context: VirtualFile): Boolean {
    // && binds tighter than ||, so force-enabling in unit tests skips the environment, settings
    // and context checks together.
    return isForceEnabledInTests() || isEnabledByEnvironment(project, context) && isEnabledInSettings(project) && isProjectContext(project, context)
  }

  /**
   * Returns false in unit-test mode, so tests need markForceEnabled unless a subclass overrides
   * this.
   */
  protected open fun isEnabledByEnvironment(project: Project, context: VirtualFile): Boolean = !ApplicationManager.getApplication().isUnitTestMode

  private var forceEnabled = false
  private fun isForceEnabledInTests() = ApplicationManager.getApplication().isUnitTestMode && forceEnabled

  @TestOnly
  fun markForceEnabled(value: Boolean) {
    forceEnabled = value
  }
}
