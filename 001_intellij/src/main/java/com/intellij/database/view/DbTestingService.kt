/*
 * A test-only project service that opens a file found under the project's base directories,
 * requires a table editor among the resulting editors, and suspends until that editor's data grid
 * has finished loading. A request listener records any grid error, then the code either starts a
 * page reload and awaits its callback, or polls while a load is already running. An error the
 * listener recorded is thrown in place of the generic failure. Every throwable is passed to the
 * JDBC exception processor before leaving, and the listener is tied to a disposable released in
 * the finally block.
 */
package com.intellij.database.view

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataHookUp
import com.intellij.database.datagrid.GridRequestSource
import com.intellij.database.datagrid.GridRow
import com.intellij.database.editor.TableEditorBase
import com.intellij.database.extensions.LoaderScripts
import com.intellij.database.loaders.DataLoaderManager
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.await
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

@Service(Service.Level.PROJECT)
@TestOnly
class DbTestingService(private val project: Project) {
  /**
   * Blocks the calling thread until the suspend implementation completes, so callers get a plain
   * synchronous call.
   */
  fun openAndWaitDataLoaded(path: String): Unit = runBlockingMaybeCancellable {
    openAndWaitDataLoadedImpl(project, path)
  }

  private suspend fun openAndWaitDataLoadedImpl(project: Project, path: String) {
    // The first base directory that contains the relative path wins; if none does, the call fails
    // with an assertion instead of returning null.
    val vFile = BaseProjectDirectories.getBaseDirectories(project).firstNotNullOfOrNull {
      it.findFileByRelativePath(path)
    } ?: throw AssertionError("File " + path + " not found")

    // Editors are opened on the EDT, and the true argument asks for the editor to take focus.
    val editors = withContext(Dispatchers.EDT) {
      val fileEditorManager = project.serviceAsync<FileEditorManager>()
      fileEditorManager.openEditor(OpenFileDescriptor(project, vFile), true)
    }

    val editor = editors.firstNotNullOfOrNull { it as? TableEditorBase }
                 ?: throw AssertionError("""
        Table editor for $path not found.
          editors=$editors
          loaders=${DataLoaderManager.getInstance().getDataLoaders()})
          scripts=${LoaderScripts.getScriptFiles()}
        )""")

    try {
      catchErrorOrReload(editor)
    }
    catch (e: Throwable) {
      // Any failure, including the assertions thrown while loading, goes through the JDBC
      // processor, which rethrows it.
      JdbcRemoteObject.JdbcExceptionProcessor().rethrowException(e)
    }
  }

  private suspend fun catchErrorOrReload(editor: TableEditorBase) {
    val disposable = Disposer.newDisposable()
    try {
      // Set from the listener's error callback and read after loading ends; if several errors
      // arrive, only the last one is kept.
      var error: ErrorInfo? = null
      editor.dataGrid.dataHookup.addRequestListener(object : GridDataHookUp.RequestListener<GridRow, GridColumn> {
        override fun requestFinished(source: GridRequestSource, success: Boolean) = Unit

        override fun error(source: GridRequestSource, errorInfo: ErrorInfo) {
          error = errorInfo
        }

        override fun updateCountReceived(source: GridRequestSource, updateCount: Int) = Unit
      }, disposable)

      if (!editor.dataGrid.panel.component.isLoading) {
        error?.originalThrowable?.let { throw it }
        val source = GridRequestSource(null)
        editor.dataGrid.dataHookup.loader.reloadCurrentPage(source)
        try {
          // If awaiting fails, the throwable the listener recorded is preferred over the
          // callback's own exception.
          source.actionCallback.await()
        }
        catch (e: Throwable) {
          error?.originalThrowable?.let { throw it }
          throw e
        }
        return
      }

      // Already loading: poll until the grid is done, then report any error it got
      while (editor.dataGrid.panel.component.isLoading) {
        delay(10.milliseconds)
      }
      error?.originalThrowable?.let { throw it }
    }
    finally {
      // Disposing detaches the listener, so repeated calls on the same editor do not pile up
      // listeners.
      Disposer.dispose(disposable)
    }
  }
}
