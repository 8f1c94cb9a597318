/*
 * Builds, runs and applies shared project cache requests. Factory functions pick a request from
 * the state of a project's isolated cache or from an .ijx path, and runAndWait drives a request's
 * download under a modal progress. Both copy routines first delete and recreate the target data
 * directory, then copy files in. They then read the shared index metadata JSON to enable or
 * disable plugins, so the loaded set matches the one recorded there. Plugin changes run directly
 * on the dispatch thread, or are queued to it otherwise.
 */
package com.intellij.indexing.shared.turbocharger

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.io.createDirectories
import com.intellij.util.io.isDirectory
import com.intellij.util.io.isFile
import com.intellij.util.io.readText
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.io.path.name
import kotlin.streams.toList

/**
 * Implemented by requests that can fill an IsolatedCachePaths target; presentableString is typed
 * as checkbox text.
 */
interface SharedCachesRequest {
  val presentableString: @NlsContexts.Checkbox String

  @Throws(IOException::class)
  fun download(target: IsolatedCachePaths, progressIndicator: ProgressIndicator)
}

private val LOG = logger<SharedCachesRequest>()

/**
 * Returns a NoOp request only when the project's isolated cache data already exists, and null
 * otherwise; createRequestIfNoData below is its exact inverse.
 */
fun createRequestIfDataExists(projectPath: Path): SharedCachesRequest? {
  return if (IsolatedCachePaths.forProjectPath(projectPath).dataExists()) {
    NoOp(projectPath)
  } else null
}

fun createRequestIfNoData(projectPath: Path): SharedCachesRequest? {
  return if (IsolatedCachePaths.forProjectPath(projectPath).dataExists()) null else NoOp(projectPath)
}

/**
 * A null root yields null. A directory is scanned one level deep for files ending in .ijx and must
 * hold exactly one, so zero or two matches both give null with a warning. A regular file is taken
 * as the archive as is, without checking its extension.
 */
fun createRequestForIjx(root: String?): SharedCachesRequest? {
  if (root == null) return null

  val path = Paths.get(root)

  return if (path.isDirectory()) {
    val ijxs = Files.walk(path, 1).filter { it.isFile() && it.name.endsWith(".ijx") }.toList()

    if (ijxs.size != 1) {
      LOG.warn("There should be only one .ijx file, but were: " + ijxs)
      null
    } else {
      SharedCachesCopyIjxRequest(ijxs.single())
    }
  } else if (path.isFile()) {
    return SharedCachesCopyIjxRequest(path)
  } else {
    LOG.info("Shared project caches are not found in $root")
    null
  }
}

/**
 * The target is reset before the supplier is called, so a null supplier result leaves an empty
 * data directory behind.
 */
internal fun copyFromIjx(target: IsolatedCachePaths, progressIndicator: ProgressIndicator, ijxSupplier: () -> Path?) {
  val isolatedPath = target.dataPath
  if (!resetCachePaths(target)) {
    LOG.warn("$isolatedPath can not be removed, shared project caches use has been cancelled")
    return
  }

  ijxSupplier()?.let { ijx ->
    LOG.info("Copying $ijx content to $isolatedPath")
    val normalizedIsolatedPath = isolatedPath.normalize()
    UncompressedZipFileSystem.create(ijx).use { zip ->
      Files.walkFileTree(zip.rootDirectory, object : SimpleFileVisitor<Path>() {
        override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
          progressIndicator.text = SharedIndexesBundle.message("shared.caches.copy.req.progress.text.copying", file.name)

          // Resolving the entry's string form and then normalizing collapses .. segments, so an
          // entry such as ../x lands above isolatedPath and is skipped by the check below.
          val path = isolatedPath.resolve(file.toString()).normalize()
          if (!path.startsWith(normalizedIsolatedPath)) {
            LOG.warn("Skipping $file from $ijx: it resolves outside of $isolatedPath")
            return FileVisitResult.CONTINUE
          }
          path.parent?.createDirectories()
          // Files.copy without options fails if the destination exists; the reset above leaves the
          // directory empty beforehand.
          Files.copy(file, path)

          // Each metadata entry met during the walk applies its plugin settings right away, before
          // the rest of the archive is copied.
          if (isMetadata(file)) {
            processPluginsMetadata(file)
          }

          return FileVisitResult.CONTINUE
        }
      })
    }
  }
}

/**
 * Only the vfs and index subtrees are copied; the copy filters always return true and only update
 * the progress text. Plugin metadata is then searched for across the whole source data directory.
 */
internal fun copyCaches(source: IsolatedCachePaths, target: IsolatedCachePaths, progressIndicator: ProgressIndicator) {
  if (!resetCachePaths(target)) {
    LOG.warn("${target.dataPath} can not be removed, shared project caches use has been cancelled")
    return
  }

  LOG.info("Copying ${source.dataPath} vfs and index to ${target.dataPath}")

  FileUtil.copyDir(source.vfsPath.toFile(), target.vfsPath.toFile()) { file ->
    progressIndicator.text = SharedIndexesBundle.message("shared.caches.copy.req.progress.text.copying", file.name)
    true
  }

  FileUtil.copyDir(source.indexPath.toFile(), target.indexPath.toFile()) { file ->
    progressIndicator.text = SharedIndexesBundle.message("shared.caches.copy.req.progress.text.copying", file.name)
    true
  }

  processPluginsMetadata(source)
}

/**
 * Deletes the data directory and recreates it empty; false means deletion failed, and callers then
 * abort without copying anything.
 */
private fun resetCachePaths(target: IsolatedCachePaths): Boolean {
  val isolatedPath = target.dataPath
  return if (FileUtil.deleteWithRenaming(isolatedPath)) {
    Files.createDirectories(isolatedPath)
    true
  } else false
}

/**
 * Matches by file-name suffix, so any name ending in SharedIndexMetadata.metadataPath counts.
 */
internal fun isMetadata(path: Path): Boolean = path.fileName.toString().endsWith(SharedIndexMetadata.metadataPath)

private fun processPluginsMetadata(metadataFile: Path) {
  readIntellijNode(metadataFile)?.let { ij ->
    val pluginsToDisable = mutableSetOf<String>()
    val pluginsToEnable = mutableSetOf<String>()

    readPlugins(ij, "disabled_plugins", metadataFile)?.let { pluginsToDisable.addAll(it) }

    // The recorded loaded list is diffed against the plugins loaded now: if the metadata lists {a,
    // b} and {b, c} are loaded, a is enabled and c disabled. A missing or malformed list skips
    // this step but keeps disabled_plugins.
    readPlugins(ij, "loaded_plugins", metadataFile)?.toSet()?.let { expectedLoadedPlugins ->
      val actualLoadedPlugins = PluginManagerCore.getLoadedPlugins().map { it.pluginId.idString }.toSet()
      pluginsToEnable.addAll(expectedLoadedPlugins - actualLoadedPlugins)
      pluginsToDisable.addAll(actualLoadedPlugins - expectedLoadedPlugins)
    }

    val metadataText = metadataFile.readText()
    LOG.info("Applying plugin configuration from the shared project caches metadata:\n" + metadataText)

    // the team auth plugin is always kept enabled, whatever the metadata says
    pluginsToDisable.remove("jetbrains.team.auth")
    pluginsToEnable.add("jetbrains.team.auth")

    // Disabling runs before enabling. An id in both sets, such as a listed disabled plugin that
    // was also recorded as loaded but is not loaded now, is passed to the enable call last.
    if (ApplicationManager.getApplication().isDispatchThread) {
      PluginEnabler.getInstance().disableById(pluginsToDisable.map(PluginId::getId).toSet())
      PluginEnabler.getInstance().enableById(pluginsToEnable.map(PluginId::getId).toSet())
    } else {
      ApplicationManager.getApplication().invokeLater({
                                                        PluginEnabler.getInstance().disableById(pluginsToDisable.map(PluginId::getId).toSet())
                                                        PluginEnabler.getInstance().enableById(pluginsToEnable.map(PluginId::getId).toSet())
                                                      }, ModalityState.defaultModalityState())
    }
  }
}

private fun processPluginsMetadata(source: IsolatedCachePaths) {
  // Walks the source data tree recursively; unless exactly one metadata file is found, plugins are
  // left untouched.
  val metadatas = Files.walk(source.dataPath).filter(::isMetadata).toList()

  if (metadatas.size != 1) {
    LOG.warn("There should be only one .metadata.json file, but were: " + metadatas)
  } else {
    processPluginsMetadata(metadatas.single())
  }
}

/**
 * Returns the "intellij" object, or null after a warning. Jackson's parse errors are IOExceptions,
 * so malformed JSON is caught here too.
 */
private fun readIntellijNode(metadataFile: Path): ObjectNode? {
  val root = try {
    ObjectMapper().readTree(Files.readAllBytes(metadataFile))
  } catch (e: IOException) {
    LOG.warn("Can not read metadata: $metadataFile", e)
    return null
  }

  if (root !is ObjectNode) {
    LOG.warn("Metadata is malformed: $metadataFile")
    return null
  }

  val ij = root.get("intellij")
  if (ij == null || ij !is ObjectNode) {
    LOG.warn("[intellij] metadata is malformed: $metadataFile")
    return null
  }

  return ij
}

/**
 * Returns null when the key is missing or not an array. Otherwise it collects the id of each
 * object entry, skipping with a warning any entry that is not an object or whose id is absent or
 * not a scalar.
 */
private fun readPlugins(ij: ObjectNode, key: String, metadataFile: Path): List<String>? {
  val plugins = ij.get(key)
  if (plugins == null || plugins !is ArrayNode) {
    LOG.warn("[intellij][$key] metadata is malformed: $metadataFile")
    return null
  }

  return mutableListOf<String>().apply {
    plugins.forEach { plugin ->
      if (plugin !is ObjectNode) {
        LOG.warn("[intellij][$key] entry metadata is malformed, skipping the plugin: $metadataFile")
      } else {
        val id = plugin.get("id")
        if (id == null || !id.isValueNode) {
          LOG.warn("[intellij][$key][id] metadata is malformed, skipping the plugin: $metadataFile")
        } else {
          addIfNotNull(id.asText())
        }
      }
    }
  }
}

fun showDownloadRequestChooser(downloadRequests: List<SharedCachesRequest>): SharedCachesRequest? {
  return ChooseSharedCachesDownloadRequestDialog(downloadRequests).showAndGetSelectedRequest()
}

/**
 * Blocks the caller while download runs under a non-cancellable modal progress with no project;
 * the indicator passed in is the one ProgressManager supplies for that progress.
 */
fun SharedCachesRequest.runAndWait(target: IsolatedCachePaths) {
  ProgressManager.getInstance().runProcessWithProgressSynchronously(
    Runnable {
      download(target, ProgressManager.getInstance().progressIndicator)
    },
    SharedIndexesBundle.message("progress.title.configuring.project.caches"),
    false,
    null)
}
