package com.intellij.docker.utils

import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime

/**
 * Lookups over runtimes: an image is found by the container's image id in the runtimes manager,
 * and a volume counts as used while any container is attached.
 */
object DockerUtils {
  /** The runtime of the image the container was created from, when the manager has it. */
  @JvmStatic
  fun getImage(container: DockerContainerRuntime): DockerImageRuntime? =
    container.imageId?.let { container.context.runtimesManager.images[it] }

  /** Whether a container mounts the volume. */
  @JvmStatic
  fun isInUse(volume: DockerVolumeRuntime): Boolean = volume.attachedContainers.isNotEmpty()
}

/** Calls [callback] with the exit code once the process has ended. */
fun Process.asyncOnExit(callback: (Int) -> Unit): java.util.concurrent.CompletableFuture<Unit> = onExit().thenApply { callback(it.exitValue()) }
