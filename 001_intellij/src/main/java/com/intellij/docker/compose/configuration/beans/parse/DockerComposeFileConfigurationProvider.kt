package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.parser.DockerComposeConfigurationParser
import com.intellij.docker.agent.compose.parser.PureDockerComposeConfigurationParser
import com.intellij.docker.agent.util.getServiceNames
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.readAndWriteAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Service that allows obtaining parsed representation of files that are part of Docker Compose configuration.
 *
 * Parsed results are cached for particular file sets.
 */
@Service
class DockerComposeFileConfigurationProvider private constructor() {
  /**
   * Legacy method, all new code should use retrieveComposeConfiguration instead, because it can be run just in a regular
   * coroutine with no modality state reference.
   */
  @Throws(IOException::class)
  @ApiStatus.Obsolete
  @JvmOverloads
  fun getConfigFor(config: DockerCloudConfiguration, files: List<String>, envFilePath: String? = null): DockerComposeConfiguration {
    // An empty list fails here with IllegalArgumentException, before any document is saved or CLI
    // is created.
    require(files.isNotEmpty()) { "files is empty" }

    // Unsaved editor documents are flushed to disk only when the caller already holds write
    // access; otherwise the parser reads whatever is on disk.
    if (ApplicationManager.getApplication().isWriteAccessAllowed) {
      DockerComposeConfigurationParserUtil.saveDockerComposeFiles(files, ModalityState.any())
    }

    // The CLI's executable path goes into the cache key, so different executables never share a
    // parsed result.
    val cli = config.createCli()
    val parser = createToolBasedParser(cli)

    // Blocks the calling thread, possibly behind modal progress, until the shared parse promise
    // completes; a parse failure is rethrown from await.
    return runBlockingMaybeWithModalProgress(
      DockerBundle.message("ToolBasedDockerComposeConfigurationParser.progress.title")
    ) {
      computeComposeConfiguration(config, DockerComposeConfigurationKey(cli.exePath, files, envFilePath), parser).promise.await()
    }
  }

  @Throws(IOException::class)
  suspend fun retrieveComposeConfiguration(
    config: DockerCloudConfiguration,
    files: List<String>,
    envFilePath: String? = null,
  ): DockerComposeConfiguration {
    require(files.isNotEmpty()) { "files is empty" }

    val documentManager = FileDocumentManager.getInstance()
    // The read phase only looks for unsaved documents among the given files; a write action is
    // taken just when some exist, so the parser sees the editor's current text on disk.
    readAndWriteAction {
      val unsavedDocuments = DockerComposeConfigurationParserUtil.getUnsavedDocuments(documentManager, files)
      if (LOG.isDebugEnabled) {
        LOG.debug("Unsaved documents related to Docker Compose configuration found: ${unsavedDocuments}")
      }
      if (unsavedDocuments.isEmpty()) {
        value(Unit)
      }
      else {
        writeAction {
          if (LOG.isDebugEnabled) {
            LOG.debug("Saving documents related to Docker Compose configuration: ${unsavedDocuments}")
          }
          DockerComposeConfigurationParserUtil.saveDocuments(documentManager, unsavedDocuments)
        }
      }
    }

    val cli = config.createCli()
    val parser = createToolBasedParser(cli)
    // The key combines executable path, the ordered file list and the env path, so reordering
    // files or changing the env file yields a separate cache entry.
    val key = DockerComposeConfigurationKey(cli.exePath, files, envFilePath)

    return computeComposeConfiguration(config, key, parser).promise.await()
  }

  /**
   * Legacy method, all new code should use retrieveServiceNames instead, because it can be run just in a regular
   * coroutine with no modality state reference.
   */
  @ApiStatus.Obsolete
  fun getServices(config: DockerCloudConfiguration, files: List<String>): Set<String> =
    try {
      // On IOException each file is parsed on its own by the pure parser, and the names are merged
      // into a LinkedHashSet, which drops duplicates across files and keeps first-seen order.
      getServiceNames(getConfigFor(config, files))
    }
    catch (e: IOException) {
      // a fallback
      LOG.warn("Fallback to the simple docker-compose parser", e)

      val simpleParser = PureDockerComposeConfigurationParser()
      files
        .map { simpleParser.parseBean(it) }
        .flatMapTo(LinkedHashSet()) { getServiceNames(it) }
    }

  @Throws(IOException::class)
  suspend fun retrieveServiceNames(config: DockerCloudConfiguration, files: List<String>): Set<String> =
    getServiceNames(retrieveComposeConfiguration(config, files))

  companion object {
    @JvmStatic
    fun getInstance(): DockerComposeFileConfigurationProvider = ApplicationManager.getApplication().service()

    private val LOG = logger<DockerComposeFileConfigurationProvider>()
    // One mutex shared by every configuration; it guards only finding or creating the
    // per-configuration cache map, not the parsing itself.
    private val mutex = Mutex()

    /**
     * Returns array that contains the modification stamps of all files related to the Docker Compose configuration including env file
     * with the following structure:
     * modificationStamps[0 until dockerComposeFilePaths.size] = stamps of dockerComposeFilePaths
     * modificationStamps[dockerComposeFilePaths.size] (last element) = stamp of env file
     */
    private fun getModificationStamps(
      localFileSystem: LocalFileSystem,
      dockerComposeFilePaths: List<String>,
      envFilePath: String?,
    ): LongArray {
      // For example, two compose files plus an env file give three stamps, with the env stamp at
      // index 2; without an env file the array holds just the two compose stamps.
      val stampsCount = when {
        envFilePath != null -> dockerComposeFilePaths.size + 1
        else -> dockerComposeFilePaths.size
      }
      val modificationStamps = LongArray(stampsCount)
      dockerComposeFilePaths.forEachIndexed { index, dockerComposeFilePath ->
        val virtualFile = localFileSystem.findFileByPath(dockerComposeFilePath)
        if (LOG.isDebugEnabled) {
          LOG.debug("Getting modification stamp of $virtualFile (class ${virtualFile?.javaClass?.name})")
        }
        // A file that cannot be found gets Long.MAX_VALUE instead of being skipped, so each stamp
        // stays at the same index as its path.
        modificationStamps[index] = virtualFile?.modificationStamp ?: Long.MAX_VALUE
      }

      if (envFilePath != null) {
        val envFile = localFileSystem.findFileByPath(envFilePath)
        modificationStamps[stampsCount - 1] = envFile?.modificationStamp ?: Long.MAX_VALUE
      }
      return modificationStamps
    }

    private suspend fun computeComposeConfiguration(
      config: DockerCloudConfiguration,
      key: DockerComposeConfigurationKey,
      parser: DockerComposeConfigurationParser,
    ): ComposeConfigurationCacheValue {
      // The executable path, the key's first component, is not needed for reading stamps.
      val (_, paths, envFilePath) = key
      check(paths.isNotEmpty())

      val localFS = LocalFileSystem.getInstance()
      val actualModificationStamps = readAction {
        getModificationStamps(localFS, paths, envFilePath)
      }

      if (LOG.isDebugEnabled) {
        LOG.debug("Present stamps for ${paths.joinToString(", ")} are ${actualModificationStamps.joinToString(", ")}")
      }

      // Without the lock, two callers could each create a map, and the later putUserData would
      // discard the earlier caller's entries.
      val cache = mutex.withLock {
        config.getUserData(COMPOSE_CONFIGURATION_CACHE_KEY) ?: ConcurrentHashMap<DockerComposeConfigurationKey, ComposeConfigurationCacheValue>().also {
          config.putUserData(COMPOSE_CONFIGURATION_CACHE_KEY, it)
        }
      }
      // compute is atomic per key, so concurrent callers with the same key get one shared promise
      // instead of parsing twice.
      val cachedValue = cache.compute(key) { _, oldValue ->
        if (oldValue != null) {
          // The old entry is reused when its stamps are not expired and its promise is still
          // running, finished normally, or failed with IOException; for example, a running promise
          // makes the chain null, and null != false is true. Any other failure, such as
          // cancellation, gives false and forces a new parse.
          if (!oldValue.modificationStamp.modificationStampsExpired(actualModificationStamps) && oldValue.promise.takeIf { it.isCompleted }?.getCompletionExceptionOrNull()?.let { it is IOException } != false) {
            return@compute oldValue
          }
        }

        LOG.debug("Generating a new value")
        // The stamps were read before parsing starts, and the parse runs asynchronously in the
        // shared coroutine scope, so the cached value pairs these stamps with the promise.
        return@compute ComposeConfigurationCacheValue(actualModificationStamps, DockerMainCoroutineScopeHolder.getInstance().runAsync {
          parser.parse(key.configurationFilePaths, key.envFilePath)
        })
      }

      // The compute lambda always returns a non-null value, so this assertion cannot fail.
      return cachedValue!!
    }
  }
}
