/*
 * Implements DatabaseUiService, mostly by passing each call to a UI helper: console request UI,
 * SSH and credential dialogs, navigation, the database view, quick documentation and index
 * rescans. Its own logic has two parts. The first is a yes/no/cancel dialog about a low
 * introspection level. Both confirmAndRunSync overloads and both askIfAbort overloads share it,
 * and each supplies its own Yes text and the sync task that Yes runs. The second is
 * askSslCredentials, which moves to the EDT and shows an SSL passphrase dialog only if no one else
 * changed the stored passphrase meanwhile. It then reads the passphrase back on the IO dispatcher.
 */
package com.intellij.database.view

import com.intellij.codeInsight.documentation.QuickDocUtil
import com.intellij.credentialStore.OneTimeString
import com.intellij.database.DatabaseBundle
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.access.DatabaseCredentialsUi
import com.intellij.database.actions.RefreshActionsLogic
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.JdbcEngineUtils
import com.intellij.database.dataSource.DataSourceSshSslPanel
import com.intellij.database.dataSource.DataSourceUiUtil
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseCredentialsAuthProviderUi
import com.intellij.database.dataSource.DatabaseSshTunnelEstablisherUi
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.editor.DatabaseEditorHelper
import com.intellij.database.model.LevelAnalyzer
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.psi.DbElement
import com.intellij.database.run.ConsoleDataRequest
import com.intellij.database.run.ConsoleDataRequestUi
import com.intellij.database.util.DataSourceUtil
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.traceableFrame
import com.intellij.database.vfs.DatabaseElementSourceVirtualFileImpl
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.util.Consumer
import com.intellij.util.indexing.UnindexedFilesScanner
import com.intellij.util.net.ssl.CertificateManager
import java.util.concurrent.CancellationException
import java.util.function.Supplier
import javax.swing.JComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise

class DatabaseUiServiceImpl : DatabaseUiService() {

  companion object {

    /**
     * Returns false only when the user picks No, the force-continue button. Yes runs sync on the
     * calling thread before returning true. Any other result returns true without running sync.
     */
    private fun confirmTextAndRunSync(project: Project, actionName: String, whatToDoText: String, sync: Runnable) : Boolean {
      // Trailing ellipsis characters are cut from the action name so the title reads cleanly, e.g.
      // "Refresh…" becomes "Refresh".
      val title = DatabaseBundle.message("dialog.title.low.introspection.level", StringUtil.trimEnd(actionName, "\u2026"))
      val questionText = DatabaseBundle.message("notification.content.results.might.be.wrong.due.to.low.level")
      val result = MessageDialogBuilder.yesNoCancel(title, questionText)
        .yesText(whatToDoText)
        .noText(DatabaseBundle.message("button.force.continue"))
        .show(project)
      // "No" is the force-continue button: proceed without aborting
      if (result == Messages.NO) return false
      // Results other than YES and NO fall through to return true without syncing.
      if (result == Messages.YES) {
        sync.run()
      }
      return true
    }
  }

  override fun applyFix(project: Project, fix: ErrorInfo.Fix, editor: DatabaseConfigEditor?) {
    DataSourceUiUtil.applyFix(project, fix, editor)
  }

  /**
   * A new ConsoleDataRequestUi wraps the request on every call, so this service keeps no
   * per-request state.
   */
  override fun reportError(request: ConsoleDataRequest, errorInfo: ErrorInfo): DataRequest.CoupledWithEditor.ErrorNavigator {
    return ConsoleDataRequestUi(request).reportError(errorInfo)
  }

  override fun reportWarning(request: ConsoleDataRequest, info: JdbcEngineUtils.EngineWarningExceptionInfo) {
    ConsoleDataRequestUi(request).reportWarning(info)
  }

  /**
   * The request may be null and is passed to the wrapper as is.
   */
  override fun updateConsoleUI(request: ConsoleDataRequest?, scrollToQuery: Boolean) {
    ConsoleDataRequestUi(request).updateConsoleUI(scrollToQuery)
  }

  override fun askSshCredentials(project: Project,
                                 source: LocalDataSource,
                                 message: String,
                                 error: Boolean) =
    DatabaseSshTunnelEstablisherUi.askSshCredentials(project, source, message, error)

  override fun navigateToSource(element: DbElement, requestFocus: Boolean) {
    DbNavigationUtils.navigateToSource(element, requestFocus)
  }

  override fun selectInDatabaseView(element: PsiElement, requestFocus: Boolean): Promise<Void> {
    return DatabaseView.select(element, requestFocus)
  }

  override fun reloadIfNeeded(project: Project, file: DatabaseElementSourceVirtualFileImpl?) {
    DatabaseEditorHelper.reloadIfNeeded(project, file)
  }

  override fun updateQuickDocAsync(element: PsiElement, prefix: CharSequence, provider: Consumer<Consumer<Any>>) {
    QuickDocUtil.updateQuickDocAsync(element, prefix, provider)
  }

  override fun askChangePassword(project: Project?) = DatabaseCredentialsAuthProviderUi.askChangePassword(project)

  override fun newOneTimeInstance(credentials: DatabaseCredentials) =
    DatabaseCredentialsUi.newOneTimeInstance(credentials)

  override fun <T : Any?> showCredentialsDialog(supplier: Supplier<T>) =
    DatabaseCredentialsUi.showCredentialsDialog(supplier)

  /**
   * Generic variant: the caller supplies the task that Yes runs, and the button offers to abort
   * and introspect.
   */
  override fun confirmAndRunSync(project: Project, actionName: String, sync: Runnable): Boolean {
    val whatToDoText = DatabaseBundle.message("button.abort.increase.introspection.level.AbortAndIntrospect")
    return confirmTextAndRunSync(project, actionName, whatToDoText, sync)
  }

  override fun confirmAndRunSync(project: Project,
                                 dataSource: LocalDataSource,
                                 actionName: String,
                                 recommendation: LevelAnalyzer.Recommendation): Boolean {
    // The recommendation's title goes into the Yes button text. Yes then runs the recommendation's
    // tasks against this data source.
    val whatToDoText = DatabaseBundle.message("button.abort.increase.introspection.level.AbortAndWhatIsRecommended", recommendation.title)
    return confirmTextAndRunSync(project, actionName, whatToDoText) {
      DataSourceUtil.performManualSyncTask(project, dataSource, recommendation.tasks)
    }
  }

  override fun askIfAbort(actionName: String, context: LoaderContext): Boolean {
    val project = context.project
    // The sync task comes from the loader context, and the project is taken from that same
    // context.
    return confirmAndRunSync(project, actionName) { DataSourceUtil.performManualSyncTask(context)}
  }

  override fun askIfAbort(actionName: String, project: Project, dataSource: LocalDataSource, element: BasicElement): Boolean {
    return confirmAndRunSync(project, actionName) {
      // Yes refreshes only the one element passed in, not the whole data source.
      RefreshActionsLogic.refreshToComplete(project, dataSource, setOf(element))
    }
  }

  override fun rescanDbSrcIndex(project: Project, reason: String) {
    // Index rescans are skipped entirely in light edit mode.
    if (ApplicationManagerEx.getApplicationEx().isLightEditMode) {
      return
    }
    // The registry flag, which defaults to true, is passed to the scanner. queue() schedules the
    // scan instead of running it here.
    UnindexedFilesScanner(project, reason, Registry.`is`("scanning.hide.progress.in.smart.mode", true)).queue()
  }

  override fun getIdeStoreParams(): Pair<String, String> {
    // Returns CertificateManager's default store path paired with a fixed second string.
    return Pair(CertificateManager.DEFAULT_PATH, "changeit")
  }

  override suspend fun askSslCredentials(proto: DatabaseConnectionInterceptor.ProtoConnection,
                                         message: String?,
                                         error: Boolean): OneTimeString? {
    val dataSource = proto.connectionPoint.dataSource
    val project = proto.project
    val dc = proto.credentials
    // The default project never gets a dialog. Cancellation is thrown before any passphrase is
    // read.
    if (project.isDefault) {
      throw CancellationException("default project")
    }
    // Snapshot of the stored passphrase, taken before switching threads, to detect a change made
    // while waiting for the EDT.
    val c1 = dc.getSslPassphrase(dataSource)
    return traceableFrame(DatabaseBundle.message("progress.title.re.ask.credentials")) {
      withContext(Dispatchers.EDT) {
        // If the passphrase changed between c1 and c2, the dialog is skipped and the new value is
        // returned. For example, if c1 is null and c2 is set, no prompt appears.
        val c2 = dc.getSslPassphrase(dataSource)
        if (c1 == c2) blockingContext {
          val panel = DataSourceSshSslPanel.SslPassphraseComponent(dc, dataSource)
          // The second argument is true only when no passphrase is stored yet.
          panel.reset(dataSource.sslCfg, c2 == null)
          val icon = (if (error) MessageType.ERROR else MessageType.WARNING).defaultIcon

          // A null message becomes an empty string. The icon is the error icon when error is set
          // and the warning icon otherwise.
          val dialog = DatabaseCredentialsUi.prepareDialog(project, icon, panel as JComponent,
                                                           DatabaseBundle.message("dialog.title.connecting.to", dataSource.name),
                                                           message ?: "")
          dialog.setPreferredFocusComponent(panel.preferredFocusedComponent)

          // Any exit other than OK cancels the whole operation instead of returning null.
          if (dialog.show() != DialogWrapper.OK_EXIT_CODE) {
            throw ProcessCanceledException()
          }
          // Panel input is saved only when the data source has an SSL configuration. Without one,
          // the dialog closes and nothing is stored.
          dataSource.sslCfg?.let {
            panel.save(dataSource, it, true)
          }
        }
        // The result is always read again from the credentials on the IO dispatcher. It reflects
        // whatever the dialog saved, or the value someone else set, and may be null.
        return@withContext withContext(Dispatchers.IO) {
          dc.getSslPassphrase(dataSource)
        }
      }
    }
  }
}
