/*
 * Downloads TypeScript type-definition packages with npm into per-package, per-version directories
 * and records the packages each installed typings module pulls in. installPackage calls
 * installPackageWithoutVfsRefresh, which shares one future per package through installingPackages
 * and runs doInstallPackage on a small bounded executor. When the install finishes,
 * refreshAndFindDir runs on the shared pool, refreshes the VFS and calls
 * ensureExternalDefinitionsInstalled, which fills moduleDependencies. That map is the persisted
 * state: getState writes it out and loadState rebuilds it. findMatchedTypingsVersion picks a
 * typings version from npm registry data and caches each answer the registry gave.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.library.download.TypeScriptRelatedPackagesCollector
import com.intellij.lang.javascript.modules.PackageInstaller
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLockAbsence
import com.intellij.util.text.SemVer
import com.intellij.webcore.packaging.PackageManagementService
import java.nio.file.Files
import java.nio.file.Path
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

/**
 * The state goes to the cache file with roaming disabled, so the collected dependency map stays on
 * this machine.
 */
@State(name = "TypeScriptExternalDefinitionsRegistry", storages = [Storage(StoragePathMacros.CACHE_FILE, roamingType = RoamingType.DISABLED)])
@ApiStatus.Experimental
internal class TypeScriptExternalDefinitionsRegistry : PersistentStateComponent<TypeScriptExternalDefinitionsRegistry.State>, Disposable {

  /**
   * Static helpers that build the on-disk layout root/<source package
   * name>/<version>/node_modules/<typings name>, plus service and registry lookups.
   */
  companion object {
    internal val LOG = logger<TypeScriptExternalDefinitionsRegistry>()

    /**
     * Registry.is receives true as its default, so the feature counts as enabled unless this key
     * is set to false.
     */
    const val REGISTRY_KEY: String = "typescript.external.type.definitions"

    @JvmStatic
    val instance: TypeScriptExternalDefinitionsRegistry
      get() = ApplicationManager.getApplication().getService(TypeScriptExternalDefinitionsRegistry::class.java)

    /** The same registry, asked by a call (callers ask it in both forms). */
    @JvmName("registry")
    fun getInstance(): TypeScriptExternalDefinitionsRegistry = instance

    @JvmStatic
    val isEnabled: Boolean
      get() = Registry.`is`(REGISTRY_KEY, true)

    /**
     * In unit test mode getRootDefinitionsDir returns this value instead of asking the storage,
     * and getTypingsScope returns null while it is unset.
     */
    @TestOnly
    @JvmStatic
    var testTypingsRootPath: String? = null

    @JvmOverloads
    fun getRootDefinitionsDir(typingsPackage: TypeScriptPackageName? = null, project: Project? = null): String? {
      return if (ApplicationManager.getApplication().isUnitTestMode) {
        testTypingsRootPath
      }
      else {
        selectTypingsStorage(typingsPackage, project).getGlobalAutoDownloadTypesDirectoryPathOnHost()
      }
    }

    /**
     * Returns a predicate that accepts everything when the canonical root directory appears
     * anywhere in the file path; any other file gets null. For example, root /cache/typings
     * matches /cache/typings/x/1.0.0/node_modules/y/index.d.ts.
     */
    fun getTypingsScope(file: VirtualFile): TypeScriptConfigService.IntPredicate? {
      if (ApplicationManager.getApplication().isUnitTestMode && testTypingsRootPath == null) return null
      val startWith = FileUtil.toCanonicalPath(getRootDefinitionsDir())
      if (file.path.contains(startWith)) {
        return TypeScriptConfigService.IntPredicate { true }
      }
      return null
    }

    /**
     * Throws RuntimeException when no root directory can be determined, so callers of the public
     * path helpers can see that exception too.
     */
    @JvmStatic
    private fun getTypingsContainerPath(typingsPackage: TypeScriptPackageName, project: Project? = null): String {
      val rootTypingsPath = getRootDefinitionsDir(typingsPackage, project) ?: throw RuntimeException("Missing root path")
      return FileUtil.join(rootTypingsPath, TypeScriptDefinitionsUtils.getSourcePackageName(typingsPackage.name))
    }

    /**
     * Yields null for a package without a version. For example, root /r and version 4.17.0 give
     * /r/<source name>/4.17.0.
     */
    @JvmStatic
    fun getTypingsVersionPath(typingsPackage: TypeScriptPackageName, project: Project? = null): String? {
      val version = typingsPackage.version ?: return null
      return FileUtil.join(getTypingsContainerPath(typingsPackage, project), version.parsedVersion)
    }

    /**
     * Appends node_modules and the package name to the version path, giving the directory npm
     * creates for the module itself, e.g. /r/<source name>/4.17.0/node_modules/<name>.
     */
    @JvmStatic
    @JvmOverloads
    fun getExactModuleTypingsPath(typingsPackage: TypeScriptPackageName, project: Project? = null): String? {
      return FileUtil.join(getTypingsVersionPath(typingsPackage, project) ?: return null, "node_modules", typingsPackage.name)
    }
  }

  /**
   * An entry exists only while an install is in flight; the whenComplete callback in
   * installPackageWithoutVfsRefresh removes it.
   */
  private val installingPackages = ConcurrentHashMap<TypeScriptPackageName, CompletableFuture<Path?>>()

  /**
   * Packages found for each installed typings module; this map is the whole persisted state.
   */
  private val moduleDependencies = ConcurrentHashMap<TypeScriptPackageName, Set<String>>()

  internal fun getCachedModuleDependencies(packageName: TypeScriptPackageName): Set<String>? =
    moduleDependencies[packageName]

  /**
   * Returns quietly at any missing or invalid directory without storing anything, so a later call
   * tries again; a package already present is never recollected.
   */
  private fun collectModuleDependencies(typingsPackage: TypeScriptPackageName) {
    if (getCachedModuleDependencies(typingsPackage) != null) return

    LOG.debug { "Collecting dependencies for $typingsPackage" }
    val path = getTypingsVersionPath(typingsPackage) ?: return
    val nodeModulesDir = LocalFileSystem.getInstance().findFileByPath(FileUtil.join(path, "node_modules"))
                           ?.takeIf { it.isValid } ?: return
    val moduleDir = nodeModulesDir.findFileByRelativePath(typingsPackage.name)?.takeIf { it.isValid } ?: return
    val packages = TypeScriptRelatedPackagesCollector(moduleDir, nodeModulesDir).collectFullPackageNames()

    moduleDependencies[typingsPackage] = packages

    LOG.debug { "Collected dependencies for $typingsPackage: $packages" }
  }

  /**
   * Optional.empty is stored only when the registry listed no versions at all, because a failed
   * match falls back to the first listed version.
   */
  private var resolveDefinitionsVersionCache = ConcurrentHashMap<TypeScriptPackageName, Optional<SemVer>>()

  fun findMatchedTypingsVersion(sourcePackage: TypeScriptPackageName): SemVer? {
    val cached = resolveDefinitionsVersionCache[sourcePackage]
    if (cached != null) return cached.orElse(null)

    // In unit test mode only entries seeded through setTypingsVersionForPackage give a version, so
    // tests never reach the registry.
    if (ApplicationManager.getApplication().isUnitTestMode) return null
    return try {
      val typingsPackageName = TypeScriptDefinitionsUtils.getTypingsPackageName(sourcePackage.name)
      // get() blocks the calling thread until the registry future completes; a null result returns
      // without caching, so the next call asks again.
      val packageVersions = NpmRegistryService.getInstance()
                              .getCachedOrFetchPackageVersionsFuture(typingsPackageName)
                              .get() ?: return null

      // When no version matches, the first listed version is used. For example, a source version
      // with no matching typings still yields the first entry of the versions list.
      val matchedVersion = TypeScriptDefinitionsUtils.getMatchedVersion(sourcePackage.version, packageVersions.versions)
                             ?: packageVersions.versions.firstOrNull()

      resolveDefinitionsVersionCache[sourcePackage] = Optional.ofNullable(matchedVersion)
      return matchedVersion
    }
    catch (e: Exception) {
      // Exceptions are logged and not cached, so a later call retries the lookup.
      LOG.warn("An error occurred during resolving typings version for $sourcePackage", e)
      return null
    }
  }

  /**
   * Maps the typings name back to the source package name, so this overload and the other one
   * share cache keys.
   */
  fun findMatchedTypingsVersion(sourcePackageVersion: SemVer?, typingsPackageName: String): SemVer? {
    val packageName = TypeScriptDefinitionsUtils.getSourcePackageName(typingsPackageName)
    val typingsPackage = TypeScriptPackageName(packageName, sourcePackageVersion)
    return findMatchedTypingsVersion(typingsPackage)
  }

  /**
   * The returned future yields the installation directory as a VirtualFile, or null after any
   * failure along the way.
   */
  fun installPackage(typingsPackage: TypeScriptPackageName, project: Project, indicator: ProgressIndicator): Future<VirtualFile?> {
    // The cast holds because installPackageWithoutVfsRefresh returns either a completed
    // CompletableFuture or one produced by whenComplete.
    val packageFuture = installPackageWithoutVfsRefresh(typingsPackage, project, indicator) as CompletableFuture<Path?>
    return packageFuture.thenApplyAsync(
      { refreshAndFindDir(it, indicator, typingsPackage) },
      // Refresh VFS on the shared application pool, outside of the installation executor
      AppExecutorUtil.getAppExecutorService()
    )
  }

  internal fun installPackageWithoutVfsRefresh(typingsPackage: TypeScriptPackageName, project: Project, indicator: ProgressIndicator): Future<Path?> {
    // Returned without registering in installingPackages, so a missing interpreter does not block
    // a later attempt.
    val failedFuture = CompletableFuture.completedFuture<Path?>(null)
    val interpreter = createInterpreter(project)
    if (interpreter == null) {
      LOG.debug { "Unable to create interpreter for package installation: $typingsPackage" }
      return failedFuture
    }
    // Created for every call; when another caller already owns the map entry, this future is
    // discarded and the existing one is returned.
    val future = CompletableFuture<Path?>()
    return installingPackages.computeIfAbsent(typingsPackage) {
      // The map entry is dropped once the future completes, on success or failure, so a later
      // request can retry; until then areExternalDefinitionsInstalling reports true. The callback is
      // attached before the install starts, so it never runs inside this computeIfAbsent.
      val installing = future.whenComplete { _, _ -> installingPackages.remove(typingsPackage) }
      // Runs under the caller's indicator via withProgress, so cancelling that indicator reaches
      // the npm process.
      executor.execute {
        withProgress(indicator) {
          try {
            doInstallPackage(typingsPackage, project, future, indicator, interpreter)
          }
          catch (e: Exception) {
            LOG.warn("Error during installation of $typingsPackage", e)
            // Completing with null on any exception keeps waiters from hanging; if the listener
            // already completed the future, complete has no effect.
            future.complete(null)
          }
        }
      }
      installing
    }
  }

  /**
   * Completes the future with the version directory, not the module directory, and only once a
   * package.json exists at node_modules/<name>; every failure completes it with null.
   */
  private fun doInstallPackage(
    typingsPackage: TypeScriptPackageName,
    project: Project,
    future: CompletableFuture<Path?>,
    indicator: ProgressIndicator,
    interpreter: NodeJsInterpreter,
  ) {
    val startTime = TimeSource.Monotonic.markNow()
    // A null path means no version or the storage refused to create the directory; the future then
    // completes at once with null.
    val path = createInstallationDirectory(typingsPackage, project)
    if (path == null) {
      future.complete(null)
      return
    }
    val installationDir = path
    LOG.debug { "Installation dir for $typingsPackage created in ${startTime.elapsedNow().toString(DurationUnit.SECONDS, 3)}: $installationDir" }
    // The listener alone decides the outcome after the installer starts, checking the file system
    // because success from npm alone is not enough.
    val listener = object : PackageManagementService.Listener {
      override fun operationStarted(packageName: String?) {
        LOG.debug { "Install operation started: $packageName" }
      }

      override fun operationFinished(packageName: String?, errorDescription: PackageManagementService.ErrorDescription?) {
        if (errorDescription != null) {
          LOG.warn("Install operation failed $typingsPackage: ${errorDescription.message}")
          future.complete(null)
        }
        else {
          val packageRootDir = installationDir.resolve("node_modules").resolve(typingsPackage.name)
          val path = packageRootDir.resolve("package.json")
          if (Files.isRegularFile(path)) {
            LOG.debug { "Package ($typingsPackage) has been installed successfully in ${startTime.elapsedNow().toString(DurationUnit.SECONDS, 3)} to $packageRootDir" }
            future.complete(installationDir)
          }
          else {
            LOG.warn("Package was installed, but not found in FS: $typingsPackage")
            future.complete(null)
          }
        }
      }
    }
    // Installs through npm into installationDir at the package version, or with no version when it
    // is null; --ignore-scripts keeps npm from running the package's lifecycle scripts.
    val ref = NodePackageRef.create("npm")
    PackageInstaller(
      project, interpreter, ref,
      typingsPackage.name, typingsPackage.version?.parsedVersion,
      installationDir, listener, "--ignore-scripts").run(indicator)
  }

  /**
   * Must run off the UI thread and without a read lock; installPackage satisfies this by
   * scheduling it on the application pool.
   */
  @RequiresBackgroundThread
  @RequiresReadLockAbsence
  private fun refreshAndFindDir(
    packageInstallationDir: Path?,
    indicator: ProgressIndicator,
    typingsPackage: TypeScriptPackageName,
  ): VirtualFile? {
    if (packageInstallationDir == null) return null

    // The refresh uses the indicator's modality state, so the VFS update can be delivered while a
    // modal progress dialog is showing.
    val modalityState = indicator.modalityState
    JSLibraryUtil.markDirtyAndRefresh(false, true, true, modalityState, null, packageInstallationDir)
    // The check also records the module's dependencies; the returned VirtualFile is the version
    // directory passed in.
    if (ensureExternalDefinitionsInstalled(typingsPackage)) {
      LOG.info("Package was installed and found in VFS: $typingsPackage")
      return LocalFileSystem.getInstance().findFileByNioFile(packageInstallationDir)
    }
    LOG.warn("Package was installed, but not found in VFS: $typingsPackage")
    return null
  }

  /**
   * Execute block in context of the specified [progress].
   */
  private fun <T> withProgress(progress: ProgressIndicator, block: () -> T): T {
    // executeProcessUnderProgress takes a Runnable with no result, so the value is carried out
    // through the Ref; an exception from block propagates before get.
    val result = Ref<T>()
    ProgressManager.getInstance().executeProcessUnderProgress(Runnable {
      result.set(block())
    }, progress)
    return result.get()
  }

  /**
   * True from the moment an install is registered until its future completes, whether it succeeded
   * or failed.
   */
  fun areExternalDefinitionsInstalling(typingsPackage: TypeScriptPackageName): Boolean {
    return installingPackages.containsKey(typingsPackage)
  }

  /**
   * Creates <version path>/node_modules through the selected storage and returns the version
   * directory only if it then exists, e.g. /r/<source name>/4.17.0.
   */
  private fun createInstallationDirectory(typingsPackage: TypeScriptPackageName, project: Project): Path? {
    val installationPath = getTypingsVersionPath(typingsPackage, project)
    if (installationPath == null) {
      if (LOG.isDebugEnabled) {
        LOG.debug("No path provided: $typingsPackage")
      }
      return null
    }
    val path = FileUtil.join(installationPath, "node_modules")
    val storage = selectTypingsStorage(typingsPackage, project)
    return if (!storage.createDirectory(path, typingsPackage)) null
    else {
      Path.of(installationPath).takeIf { Files.exists(it) }
    }
  }

  /**
   * A module counts as installed only when its exact module directory has a package.json child;
   * dependencies are collected as a side effect.
   */
  internal fun ensureExternalDefinitionsInstalled(typingsPackage: TypeScriptPackageName): Boolean {
    LOG.debug { "Ensure external definitions installed: $typingsPackage" }
    val path = getExactModuleTypingsPath(typingsPackage) ?: return false
    LOG.debug { "Module path: $path" }
    val dir = LocalFileSystem.getInstance().refreshAndFindFileByPath(path) ?: return false
    LOG.debug { "Directory exists: $path" }
    // The refresh above runs outside this read action; only the package.json lookup and dependency
    // collection read the VFS inside it.
    return runReadAction {
      if (PackageJsonUtil.findChildPackageJsonFile(dir) == null) return@runReadAction false
      LOG.debug { "Existing module was found: $typingsPackage" }
      collectModuleDependencies(typingsPackage)
      true
    }
  }

  /**
   * Null when the project has no Node.js interpreter configured; installation then fails
   * immediately.
   */
  private fun createInterpreter(project: Project): NodeJsInterpreter? {
    return NodeJsInterpreterManager.getInstance(project).interpreter
  }

  /**
   * The cache is read before the unit test check, so a seeded version is returned without any
   * registry access.
   */
  @TestOnly
  fun setTypingsVersionForPackage(sourcePackage: TypeScriptPackageName, version: SemVer) {
    resolveDefinitionsVersionCache[sourcePackage] = Optional.of(version)
  }

  /**
   * At most two installs run in parallel; further ones queue until a slot frees.
   */
  private val executor: ExecutorService =
    AppExecutorUtil.createBoundedApplicationPoolExecutor("TypeScript External Definitions Registry", 2)

  @Serializable
  internal data class State(val dependencies: List<ModuleDependenciesState> = emptyList())

  /**
   * Defaults let any field be absent when read; an empty version string stands for a package with
   * no version.
   */
  @Serializable
  internal data class ModuleDependenciesState(val name: String = "",
                                              val version: String = "",
                                              val dependencies: Set<String> = emptySet())

  /**
   * A null version is written as an empty string.
   */
  override fun getState(): State =
    State(moduleDependencies.map { (key, value) ->
      ModuleDependenciesState(key.name, key.version?.parsedVersion ?: "", value)
    })

  /**
   * Clears first so only stored entries remain; entries with an empty version are skipped, and
   * putIfAbsent keeps the first of duplicate keys.
   */
  override fun loadState(state: State) {
    moduleDependencies.clear()
    state.dependencies.forEach {
      if (it.version.isEmpty()) return@forEach
      moduleDependencies.putIfAbsent(TypeScriptPackageName.from(it.name, it.version), it.dependencies)
    }
  }

  /**
   * shutdownNow interrupts running installs and drops queued ones when the application disposes
   * the service.
   */
  override fun dispose() {
    executor.shutdownNow()
  }
}
