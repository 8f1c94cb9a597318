/*
 * Starts the IDE on one project named on the command line, but first lets the user choose where
 * its shared index and VFS caches come from and installs them before the normal opening path runs.
 * premain clears a private system directory and points the index and caches properties into it.
 * openProjectIfNeeded then runs on the background scope: it gathers candidate requests, runs the
 * chosen one into isolated paths, labels the project and switches index and VFS to that data. Only
 * after that does it hand control back to the base starter on the UI thread, and a declined choice
 * exits the application instead.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.CacheSwitcher
import com.intellij.codeWithMe.ClientId
import com.intellij.diagnostic.DialogAppender
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.ide.impl.OpenProjectTask
import com.intellij.idea.IdeStarter
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexInfo
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexSetting
import com.intellij.indexing.shared.ultimate.project.asConfigs
import com.intellij.openapi.application.AppUIExecutor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.openapi.application.impl.CoroutineExceptionHandlerImpl
import com.intellij.openapi.application.impl.coroutineDispatchingContext
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.SystemProperties
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.io.systemIndependentPath
import kotlin.io.path.name
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.future.future
import kotlinx.coroutines.withContext
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class TurbochargedSharedCachesProjectStarter : IdeStarter() {

  override fun premain(args: List<String>) {
    // Each start begins from an empty directory because leftovers from an earlier run are deleted
    // before the index root and caches properties are pointed inside it.
    val tempSystemDir = Path.of(PathManager.getSystemPath(), "single-project-starter")
    FileUtil.deleteWithRenaming(tempSystemDir)
    System.setProperty("index_root_path", tempSystemDir.resolve("index").toString())
    System.setProperty("caches_dir", tempSystemDir.resolve("caches").toString())
    TurbochargedSharedIndexes.setupVfsConfigurationProperties()
  }

  override fun processExternalCommandLineAsync(args: List<String>, currentDirectory: String?): Future<CliResult> {
    // A project opened from an external command line skips the cache chooser and uses a default
    // OpenProjectTask.
    ProjectManagerEx.getInstanceEx().openProject(projectPath(args), OpenProjectTask())
    return CompletableFuture.completedFuture(CliResult.OK)
  }

  override fun openProjectIfNeeded(args: List<String>,
                                   app: ApplicationEx,
                                   lifecyclePublisher: AppLifecycleListener): CompletableFuture<*> {
    return scope.future {
      // Error dialogs are held back while caches are prepared and released at stopForceDelaying
      // once the switch is done.
      DialogAppender.delayPublishingForcibly()
      val projectPath = projectPath(args)
      val chosenRequest = askForSharedCachesRequest(projectPath)
      if (chosenRequest == null) {
        // A null request means nothing was chosen, so the application is told to exit on the UI
        // thread and no project opens.
        app.invokeLater { app.exit(true, true, false) }
        return@future null
      }

      val projectDataPaths = IsolatedCachePaths.forProjectPath(projectPath)
      chosenRequest.runAndWait(projectDataPaths)
      val labelSet = TurbochargedSharedIndexes.setProjectLabel(projectPath, System.getProperty("shared.index.with.vfs.project.id"))
      // A missing label is only reported through the assertion, and the cache switch below still
      // runs.
      log.assertTrue(labelSet != null,
                     "Running project($projectPath) should be auto-labeled (be under vcs)")
      CacheSwitcher.switchIndexAndVfs(projectDataPaths.vfsPath,
                                      projectDataPaths.indexPath,
                                      "single-project-starter")
      DialogAppender.stopForceDelaying()
      log.info("------------------------------------------------------ TURBOCHARGER INSTALLED ------------------------------------------------------")
      // The returned future completes when this block ends, not when the project has finished
      // opening, because base opening is deferred to the UI thread.
      invokeLater {
        super.openProjectIfNeeded(args, app, lifecyclePublisher)
      }
    }
  }

  internal fun projectPath(args: List<String>): Path {
    // The second argument is the project path, made absolute and normalized, so "../p" run from
    // /work/ws gives /work/p. With fewer than two arguments this throws.
    val projectPath = Paths.get(args[1]).toAbsolutePath().normalize()
    return projectPath
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override val commandName: String get() = STARTER_NAME

  companion object {

    const val STARTER_NAME = "project-with-shared-caches"
  }

  /**
   * Configs are named from the directory name and the hex hash of its system-independent path, so
   * a directory "app" whose path hashes to 255 gives "app-ff".
   */
  private fun getConfigs(info: ProjectSharedIndexInfo, projectPath: Path): List<ProjectSharedIndexSetting> =
    info.projectTurbocharged.mapNotNull { it.projectConfig() }.asConfigs(projectPath.name + "-" + Integer.toHexString(
      projectPath.systemIndependentPath.hashCode()))

  /**
   * Requests are listed in a fixed order: the on-disk ijx root, existing data, copies of similar
   * local projects, CDN configs, and then plain indexing. Integration tests take the first one,
   * while otherwise the chooser runs on the UI thread and may return null.
   */
  internal suspend fun askForSharedCachesRequest(projectPath: Path): SharedCachesRequest? {
    val cachesDownloadRequests: MutableList<SharedCachesRequest> = ArrayList()
    cachesDownloadRequests.addIfNotNull(createRequestForIjx(System.getProperty("on.disk.shared.index.with.vfs.root")))
    cachesDownloadRequests.addIfNotNull(createRequestIfDataExists(projectPath))

    // When the service is missing, the thrown message carries its classloader and client id to
    // help trace the lookup.
    val service = ApplicationManager.getApplication().getService(KnownProjectDataService::class.java)
                  ?: throw RuntimeException("Cannot find service ${KnownProjectDataService::class.java.name} " +
                                            "(classloader=${KnownProjectDataService::class.java.classLoader}, client=${ClientId.currentOrNull})")

    // 1) look for local data
    val similarCachedProject = service.findSimilarProjectsAndStore(projectPath)
    if (similarCachedProject.isNotEmpty()) {
      cachesDownloadRequests.addAll(similarCachedProject.map { SharedCachesCopyRequest(it) })
    }

    // 2) look for downloadable data
    val sharedIndexInfo = readSharedCachesSettingsDirectly(projectPath)
    // If there are no settings or the config list is empty, no CDN request is added.
    val downloadableProject = sharedIndexInfo?.let { getConfigs(it, projectPath) }

    if (!downloadableProject.isNullOrEmpty()) {
      cachesDownloadRequests.addAll(downloadableProject.map { SharedCachesCdnRequest(it) })
    }

    // 3) just index this
    cachesDownloadRequests.addIfNotNull(createRequestIfNoData(projectPath))

    return if (SystemProperties.getBooleanProperty("idea.is.integration.test", false)) {
      val options = cachesDownloadRequests.joinToString("\n") {
        "'${it.presentableString}'"
      }
      log.info("Possible shared caches options, first one is chosen in integration tests:\n$options")
      cachesDownloadRequests.first()
    }
    else {
      withContext(AppUIExecutor.onUiThread().coroutineDispatchingContext()) {
        showDownloadRequestChooser(cachesDownloadRequests)
      }
    }
  }
}

/**
 * The shared scope runs on the application executor pool, and uncaught coroutine failures go to
 * the IDE exception handler.
 */
internal val scope = CoroutineScope(AppExecutorUtil.getAppExecutorService().asCoroutineDispatcher() + CoroutineExceptionHandlerImpl())

internal val log = logger<TurbochargedSharedCachesProjectStarter>()
