/*
 * Opens a diagram that a builder has prepared in an editor tab. showReadyDiagram runs on the
 * builder's graph dispatcher, marks the virtual file initialized and opens it on the EDT. When
 * withLoaderScreen is set, it turns on the editor's loading state, which afterDiagramIsShown
 * clears once the base class's work has finished. Both methods return their coroutine as a
 * CompletionStage so callers can chain on it.
 */
package com.intellij.uml.core.actions

import com.intellij.diagram.DiagramBuilder
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.graph.impl.threading.GraphThreadingService
import com.intellij.openapi.util.Disposer
import com.intellij.ui.awt.RelativePoint
import com.intellij.uml.UmlVirtualFileSystem
import com.intellij.uml.UmlVirtualFileSystem.UmlVirtualFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletionStage

/**
 * Action which creates a diagram and opens it in an editor
 */
open class ShowDiagram(isAlwaysAvailable: Boolean = false, val withLoaderScreen: Boolean = false) :
  ShowDiagramBase(isAlwaysAvailable) {

  override fun isPopup(): Boolean {
    return false
  }

  override fun showReadyDiagram(
    element: Any?,
    additionalElements: Collection<Any?>,
    builder: DiagramBuilder,
    file: UmlVirtualFile,
    popupLocation: RelativePoint,
  ): CompletionStage<Void> {
    // The returned stage completes when this coroutine finishes; thenRun only turns the Unit
    // result into Void.
    return GraphThreadingService.getGraphScope(builder.getProject()).launch(builder.actionExecutor.graphDispatcher) {
      val project = builder.getProject()
      UmlVirtualFileSystem.setInitialized(file)
      val app = ApplicationManager.getApplication()
      // In headless or unit-test mode the first provider found for the file is stored on it under
      // FileEditorProvider.KEY before it is opened.
      if (app.isHeadlessEnvironment || app.isUnitTestMode) {
        file.putUserData(FileEditorProvider.KEY, FileEditorProviderManager.getInstance().getProvidersAsync(project, file)[0])
      }
      // openFile runs on the EDT; editors is null when the project's editor manager has not been
      // created yet.
      val editors = withContext(Dispatchers.EDT) {
        FileEditorManagerEx.getInstanceExIfCreated(builder.getProject())?.openFile(file, null, FileEditorOpenOptions().withRequestFocus())
      }
      // no editor was left open for the file, so the builder has to be released here
      if (editors != null && editors.allEditors.isEmpty() && !Disposer.isDisposed(builder as Disposable)) {
        Disposer.dispose(builder as Disposable)
      }
      else if (withLoaderScreen) {
        // The loading state set here is cleared in afterDiagramIsShown.
        builder.getEditor()!!.setLoading(true)
      }
    }.asCompletableFuture().thenRun { }
  }

  override fun afterDiagramIsShown(
    element: Any?,
    additionalElements: Collection<Any?>,
    builder: DiagramBuilder,
    file: UmlVirtualFile,
    popupLocation: RelativePoint,
  ): CompletionStage<Void> {
    return GraphThreadingService.getGraphScope(builder.getProject()).launch(builder.actionExecutor.graphDispatcher) {
      // The base steps are awaited before loading is cleared; the ?. call does nothing when the
      // builder has no editor.
      super.afterDiagramIsShown(element, additionalElements, builder, file, popupLocation).await()
      builder.getEditor()?.setLoading(false)
    }.asCompletableFuture().thenRun { }
  }

  /**
   * Preset that is always available and shows no loader screen.
   */
  class Default : ShowDiagram(true)
}
