/*
 * Queues editor open and close events for JavaScript language service providers into one unbounded
 * channel, which a single coroutine on the default dispatcher drains in arrival order. Opens are
 * queued at once for dumb-aware providers, or once indexing ends for the rest; closes are queued
 * directly. For each event the consumer gets the provider's service under a read action, checks
 * the file is acceptable, then opens or closes it, all within the moderate timeout. For TypeScript
 * compiler services it also hooks scrolling in the selected editor to request inlay hint
 * rendering.
 */
package com.intellij.lang.javascript.service.ide

import com.intellij.ide.lightEdit.LightEdit
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.editing.TypeScriptServiceInlayHintsService
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.event.VisibleAreaListener
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.PossiblyDumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

open class JSLanguageServiceEditorListenerBase(val project: Project, cs: CoroutineScope) {
  private data class FileEditorEvent(val provider: JSLanguageServiceProvider, val file: VirtualFile, val isOpen: Boolean)

  /**
   * Int.MAX_VALUE makes the channel unbounded, so trySendBlocking never waits for space and
   * producers return immediately.
   */
  private val myChannel = Channel<FileEditorEvent>(capacity = Int.MAX_VALUE)

  init {
    // Editor open/close events are processed one by one, each bounded by the moderate timeout
    cs.launch(Dispatchers.Default) {
      for (it in myChannel) {
        // An event that exceeds the timeout is abandoned without retry, and the loop takes the
        // next one.
        withTimeoutOrNull(JSLanguageServiceUtil.getModerateTimeout()) withTimeout@{
          val service = readAction { it.provider.getService(it.file) } ?: return@withTimeout
          if (!readAction { service.isAcceptable(it.file) }) return@withTimeout
          if (!it.isOpen) {
            service.closeLastEditor(it.file)
            return@withTimeout
          }
          if (service !is TypeScriptCompilerService) {
            service.openEditor(it.file)
            return@withTimeout
          }

          // Only the TypeScript compiler service opens inside a read action; other services open
          // outside one.
          readAction { service.openEditor(it.file) }

          addVisibleAreaListener(it.file)
        }
      }
    }
  }

  private suspend fun addVisibleAreaListener(file: VirtualFile) {
    // Uses the editor currently selected for the file; without a text editor backed by an Editor,
    // no scroll listener is attached.
    val editor = blockingContext { FileEditorManager.getInstance(project).getSelectedEditor(file) } ?: return
    val ed = (editor as? TextEditor ?: return).editor ?: return
    val hintsService = project.getService(TypeScriptServiceInlayHintsService::class.java)
    val scrollListener = VisibleAreaListener {
      hintsService.enqueueRenderHints(TypeScriptServiceInlayHintsService.RenderHintsRequest(
        file,
        Registry.intValue("typescript.service.provideInlayHints.scrollDelayMs"),
        false))
    }
    // Removal is tied to the editor's disposal first, and the listener is added only if that
    // succeeded, so a disposed editor never gets a listener nothing would remove.
    val registeredDispose = Disposer.tryRegister(editor) {
      ed.scrollingModel.removeVisibleAreaListener(scrollListener)
    }
    if (registeredDispose) {
      ed.scrollingModel.addVisibleAreaListener(scrollListener)
    }
  }

  protected fun fileOpenedImpl(file: VirtualFile) {
    JSLanguageServiceProvider.getProviders(project).forEach { provider ->
      if (provider !is PossiblyDumbAware || provider.isDumbAware()) {
        openEditorIfFileRelevant(file, provider)
      }
      else if (!LightEdit.owns(project)) {
        // A provider that needs indexes is queued only once the project leaves dumb mode; under
        // LightEdit such providers get no event.
        DumbService.getInstance(project).runWhenSmart {
          openEditorIfFileRelevant(file, provider)
        }
      }
    }
  }

  protected fun fileClosedImpl(file: VirtualFile) {
    JSLanguageServiceProvider.getProviders(project).forEach { provider ->
      if (!provider.isHighlightingCandidate(file)) return@forEach
      // Only providers that treat the file as a highlighting candidate get a close event, matching
      // the open path.
      myChannel.trySendBlocking(FileEditorEvent(provider, file, isOpen = false))
    }
  }

  private fun openEditorIfFileRelevant(file: VirtualFile, provider: JSLanguageServiceProvider) {
    if (provider.isHighlightingCandidate(file)) {
      myChannel.trySendBlocking(FileEditorEvent(provider, file, isOpen = true))
    }
  }
}
