/*
 * Declares the UI operations that database code asks of the IDE as an abstract application
 * service. These cover applying error fixes, reporting console errors and warnings, and asking for
 * SSH, SSL or changed credentials. They also cover confirming syncs and aborts, and navigating to
 * sources or explorer nodes. Callers reach the implementation through getInstance.
 */
package com.intellij.database.view

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.JdbcEngineUtils
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.model.LevelAnalyzer
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.psi.DbElement
import com.intellij.database.run.ConsoleDataRequest
import com.intellij.database.util.LoaderContext
import com.intellij.database.vfs.DatabaseElementSourceVirtualFileImpl
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.Consumer
import java.util.function.Supplier
import org.jetbrains.concurrency.Promise

/** What the database tools ask of the IDE's UI: dialogs, console reports, navigation; the IDE's is [DatabaseUiServiceImpl]. */
abstract class DatabaseUiService {
  abstract fun applyFix(project: Project, fix: ErrorInfo.Fix, editor: DatabaseConfigEditor?)
  abstract fun reportError(request: ConsoleDataRequest, errorInfo: ErrorInfo): DataRequest.CoupledWithEditor.ErrorNavigator
  abstract fun reportWarning(request: ConsoleDataRequest, info: JdbcEngineUtils.EngineWarningExceptionInfo)
  abstract fun updateConsoleUI(request: ConsoleDataRequest?, scrollToQuery: Boolean)
  abstract fun askSshCredentials(project: Project, source: LocalDataSource, message: String, error: Boolean): Boolean
  abstract fun navigateToSource(element: DbElement, requestFocus: Boolean)
  /**
   * Returns a Promise instead of blocking, so callers act on its completion.
   */
  abstract fun selectInDatabaseView(element: PsiElement, requestFocus: Boolean): Promise<Void>
  abstract fun reloadIfNeeded(project: Project, file: DatabaseElementSourceVirtualFileImpl?)
  abstract fun updateQuickDocAsync(element: PsiElement, prefix: CharSequence, provider: Consumer<Consumer<Any>>)
  /**
   * The project is nullable, so this may be called with none.
   */
  abstract fun askChangePassword(project: Project?): OneTimeString?
  abstract fun newOneTimeInstance(credentials: DatabaseCredentials): DatabaseCredentials
  /**
   * Returns a value of the supplier's type T. Since T is bounded by Any?, the result may be null.
   */
  abstract fun <T : Any?> showCredentialsDialog(supplier: Supplier<T>): T
  /** False to go on as asked; true when the caller stops (a sync may have been run instead). */
  abstract fun confirmAndRunSync(project: Project, actionName: String, sync: Runnable): Boolean
  /**
   * An overload of the one above that also takes the data source and a LevelAnalyzer
   * recommendation.
   */
  abstract fun confirmAndRunSync(project: Project, dataSource: LocalDataSource, actionName: String,
                                 recommendation: LevelAnalyzer.Recommendation): Boolean
  /**
   * Two overloads: this one is asked about a whole loader context, the next about one element of a
   * data source.
   */
  abstract fun askIfAbort(actionName: String, context: LoaderContext): Boolean
  abstract fun askIfAbort(actionName: String, project: Project, dataSource: LocalDataSource, element: BasicElement): Boolean
  abstract fun rescanDbSrcIndex(project: Project, reason: String)
  /** The IDE's trust store and its password. */
  abstract fun getIdeStoreParams(): Pair<String, String>
  /**
   * The only suspend member, so it can be called only from a coroutine.
   */
  abstract suspend fun askSslCredentials(proto: DatabaseConnectionInterceptor.ProtoConnection, message: String?, error: Boolean): OneTimeString?

  companion object {
    // Looks up the registered implementation in the application's service container on each call;
    // as the class is abstract, an implementation must be registered there.
    @JvmStatic
    fun getInstance(): DatabaseUiService = ApplicationManager.getApplication().getService(DatabaseUiService::class.java)
  }
}
