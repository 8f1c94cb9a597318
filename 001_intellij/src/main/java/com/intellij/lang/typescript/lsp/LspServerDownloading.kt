/*
 * Finds the on-disk script of a downloaded LSP server package and starts background installs of
 * that package. The lookup asks TypeScriptExternalDefinitionsRegistry for the package directory
 * and treats a running install or a TypingsNotReadyException as "not downloaded". The task queued
 * by scheduleLspServerDownloadingTask first checks the downloader's executable: if present it
 * restarts the service at once, otherwise it runs downloadLspServer on the application executor
 * and restarts the service only after the install future yields a path.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.concurrency.SensitiveProgressWrapper
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.lang.javascript.library.typings.TypingsNotReadyException
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.progress.util.ProgressWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.concurrency.AppExecutorUtil
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Supplier

/**
 * Returns the path to the LSP server executable script if it has been downloaded, null otherwise.
 *
 * Use this function instead of [TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath] when resolving
 * paths to executables in downloaded LSP server packages. This function checks the download state
 * and returns null while the download is in progress.
 *
 * @param packageName the npm package name (e.g., "bash-language-server")
 * @param relativeScriptPath the path to the executable script within the package (e.g., "out/cli.js")
 * @param project the project context
 * @return the full path to the executable script, or null if not downloaded or download in progress
 */
fun getLspServerExecutablePath(
  packageName: TypeScriptPackageName,
  relativeScriptPath: String,
  project: Project,
): String? {
  // The registry lookup runs inside a blocking coroutine, so this plain function can return its
  // result directly while the calling thread waits.
  val typingsPath = runBlockingMaybeCancellable {
    try {
      // The path is dropped while the registry still reports the package as installing, so a
      // half-written package directory is never returned.
      TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(packageName, project)
        ?.takeIf { !TypeScriptExternalDefinitionsRegistry.getInstance().areExternalDefinitionsInstalling(packageName) }
    }
    catch (e: TypingsNotReadyException) {
      // A package that is not ready is logged at info level and mapped to null, the same result as
      // "not downloaded".
      logger<LspDownloadService>().info("Package is not ready: ${e.message}")
      null
    }
  }
  // A recorded path whose directory is missing or is not a directory also yields null.
  if (typingsPath != null && Files.isDirectory(Paths.get(typingsPath))) {
    logger<LspDownloadService>().debug("Found typings: $typingsPath")
    // No separator is inserted between the two parts; toSystemDependentName only turns "/" into
    // the platform separator, so "out/cli.js" becomes "out\cli.js" on Windows.
    return typingsPath + FileUtil.toSystemDependentName(relativeScriptPath)
  }
  return null
}

/**
 * Unlike the project-aware overload, this one neither checks for a running install nor catches
 * TypingsNotReadyException.
 */
@Deprecated("Use getLspServerExecutablePath(TypeScriptPackageName, String, Project) instead")
fun getLspServerExecutablePath(
  packageName: TypeScriptPackageName,
  relativeScriptPath: String,
): String? {
  val typingsPath = TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(packageName)
  if (typingsPath != null && Files.isDirectory(Paths.get(typingsPath))) {
    return typingsPath + FileUtil.toSystemDependentName(relativeScriptPath)
  }
  return null
}

/**
 * Scheduling goes through the project-level LspDownloadService rather than queueing a task here.
 */
fun scheduleLspServerDownloading(project: Project, downloader: JSServiceDownloader) {
  project.service<LspDownloadService>().scheduleDownload(downloader)
}

internal fun scheduleLspServerDownloadingTask(project: Project, downloader: JSServiceDownloader) {
  // The package name and version are read from the descriptor once, before the task is queued.
  val serverPackage = downloader.packageDescriptor.serverPackage

  // The task is cancellable (true) and always runs in the background; its title shows the package
  // name.
  object : Task.Backgroundable(
    project,
    JavaScriptBundle.message("npm.downloading_package", serverPackage.name),
    true,
    PerformInBackgroundOption.ALWAYS_BACKGROUND
  ) {
    override fun run(indicator: ProgressIndicator) {
      // An executable that already resolves means no download is needed, only a service restart.
      if (downloader.getExecutable(project) != null) {
        logger<LspDownloadService>().info("Package is ready, skipping download")

        downloader.restartService(project)
        return
      }

      indicator.isIndeterminate = true
      // run does not wait on this future; the restart happens later, in the completion callback,
      // on whichever thread completes the future.
      val future = downloadLspServer(project, indicator, serverPackage)
      // On failure packagePath is null and e holds the wrapped exception, which is ignored, so the
      // service is not restarted.
      future.whenComplete { packagePath: Path?, e: Throwable? ->
        if (packagePath != null) {
          downloader.restartService(project)
        }
      }
    }
  }.queue()
}

private fun downloadLspServer(
  project: Project,
  indicator: ProgressIndicator,
  npmPackage: TypeScriptPackageName,
): CompletableFuture<Path> {
  // The install runs on the shared application executor, and its progress goes through a
  // SensitiveProgressWrapper around the task's indicator.
  return CompletableFuture.supplyAsync<Path>(
    Supplier {
      val definitionsRegistry = TypeScriptExternalDefinitionsRegistry.getInstance()
      val installProgress: ProgressWrapper = SensitiveProgressWrapper(indicator)
      val future = definitionsRegistry.installPackageWithoutVfsRefresh(npmPackage, project, installProgress)
      try {
        // The wait is capped at two minutes; a path returned here completes the outer future
        // normally.
        return@Supplier future.get(2, TimeUnit.MINUTES)
      }
      catch (e: InterruptedException) {
        // Each failure below is rethrown as a RuntimeException with the localized "failed to
        // install" message, which completes the outer future exceptionally.
        throw RuntimeException(JavaScriptBundle.message("npm.failed_to_install_package.title.message", npmPackage.name), e)
      }
      catch (e: ExecutionException) {
        throw RuntimeException(JavaScriptBundle.message("npm.failed_to_install_package.title.message", npmPackage.name), e)
      }
      catch (e: TimeoutException) {
        // Only on timeout is the install's progress cancelled, signalling the install, which may
        // still be running, to stop.
        installProgress.cancel()
        throw RuntimeException(JavaScriptBundle.message("npm.failed_to_install_package.title.message", npmPackage.name), e)
      }
    },
    AppExecutorUtil.getAppExecutorService()
  )
}
