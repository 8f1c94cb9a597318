/*
 * Downloads a path from a Docker container into a local directory by running "docker cp" through
 * the runtime's CLI communicator. A single file or directory named without a trailing slash is
 * first copied into a fresh temporary directory and then moved to its local destination. Directory
 * contents ("." or a path ending in "/") are copied straight into the destination. Errors reported
 * by the process on stderr, or on stdout lines starting with "Error", are collected. The first of
 * them is thrown once the process has finished.
 */
package com.intellij.docker.remote.run.target

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.runtime.RemoteDockerApplicationRuntime
import com.intellij.execution.target.TargetEnvironment
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.indicatorRunBlockingCancellable
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.util.PathUtil
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

abstract class DockerDownloadVolumeBase(
  override val localRoot: Path,
  targetRoot: String,
) : DockerVolumeBase(targetRoot),
    TargetEnvironment.DownloadableVolume {

  /**
   * Subclasses supply the running container. Its id and its Docker runtime's communicator are both
   * required, or download throws IOException.
   */
  @Throws(IOException::class)
  protected abstract fun getContainerToCopyFrom(): RemoteDockerApplicationRuntime

  @Throws(IOException::class)
  override fun download(relativePath: String, progressIndicator: ProgressIndicator) {
    val container = getContainerToCopyFrom()
    val containerId = container.containerId ?: throw IOException("Cannot find container id in the environment")
    // Docker accepts an id prefix. This takes the first ten characters, so the id must be at least
    // that long.
    val shortId = containerId.substring(0, 10)
    val cli = container.dockerRuntime?.dockerCommunicator ?: throw IOException("Cannot create CLI communicator")
    // For example, "logs/app.txt" goes through a temporary directory. "logs/" becomes
    // "<resolved>/." so that docker cp copies the directory's contents rather than the directory
    // itself.
    val (tempDestDir, containerSrc) = if (relativePath != "." && !relativePath.endsWith('/')) {
      FileUtil.createTempDirectory("docker_download_volume", null, true) to resolveTargetPath(relativePath)
    }
    else {
      null to "${resolveTargetPath(relativePath)}/."
    }
    Files.createDirectories(localRoot)
    // relativePath uses '/' and is converted to the host separator before it is resolved under
    // localRoot.
    val localDest = localRoot.resolve(FileUtilRt.toSystemDependentName(relativePath)).toAbsolutePath()

    val args = listOf("cp", "$shortId:$containerSrc", (tempDestDir ?: localDest).toString())
    val command = "docker ${args.joinToString(separator = " ")}"
    val progressMessage = DockerBundle.message("DockerDownloadVolume.progress.message.executing.command", command)
    progressIndicator.text2 = progressMessage
    LOG.debug { progressMessage }
    val errors = mutableListOf<String>()

    // ApiTaskException is rewrapped so that callers only ever see the declared IOException.
    val process = try {
      indicatorRunBlockingCancellable(progressIndicator) {
        cli.execAsync(args, null, { err ->
          if (err.isNotBlank()) {
            LOG.debug { "\terror recorded: $err" }
            errors.add(err)
          }
        }, { out ->
          if (out.isNotBlank()) {
            LOG.debug { "\toutput recorded: $out" }
            if (out.startsWith("Error")) {
              errors.add(out)
            }
            // A cancellation check on each output line lets the user stop a long copy.
            progressIndicator.checkCanceled()
            progressIndicator.text2 = out
          }
        })
      }
    }
    catch (ex: ApiTaskException) {
      throw IOException(ex)
    }

    // The process must finish before the error list is read, or late error lines would be missed.
    indicatorRunBlockingCancellable(progressIndicator) {
      process.await()
    }

    val error = errors.firstOrNull()
    if (error != null) {
      throw IOException(error)
    }

    LOG.debug { "Completed: $progressMessage" }

    // docker cp puts the copied item inside the temporary directory under the last segment of the
    // container path.
    if (tempDestDir != null) {
      val fileName = PathUtil.getFileName(containerSrc)
      val copiedFileOrDir = File(tempDestDir, fileName)
      if (copiedFileOrDir.isDirectory) {
        // Directories are moved entry by entry through MovingFileVisitor
        moveDirectory(copiedFileOrDir.toPath(), localDest)
      }
      else {
        localDest.toFile().parentFile?.let { parentDir ->
          if (!parentDir.exists() && !parentDir.mkdirs()) {
            throw IOException("Cannot create directory ${parentDir.path}")
          }
        }
        // REPLACE_EXISTING overwrites a file left by an earlier download.
        Files.move(copiedFileOrDir.toPath(), localDest, StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }

  companion object {
    private val LOG by lazy {
      logger<DockerDownloadVolumeBase>()
    }

    @Throws(IOException::class)
    private fun moveDirectory(source: Path, target: Path) {
      Files.walkFileTree(source, MovingFileVisitor(source, target))
    }
  }
}
