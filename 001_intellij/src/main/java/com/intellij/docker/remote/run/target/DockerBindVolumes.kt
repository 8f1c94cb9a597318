/*
 * Turns the mount options of a docker run command line into volume bindings, and finds where a
 * local host path sits inside a container through those bindings. To resolve a path, each binding
 * is tried in collection order. The first binding whose host path is a prefix of the local path
 * gives the result: the remainder is rewritten with Unix separators and appended to that binding's
 * container path.
 */
@file:JvmName("DockerBindVolumes")

package com.intellij.docker.remote.run.target

import com.intellij.docker.agent.impl.DockerCliUtil
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.execution.Platform
import com.intellij.openapi.util.io.FileUtil
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths

fun parseDockerVolumeBindingFromDockerRunCliOptions(runCliOptions : String, contextFolder : File?) : List<DockerVolumeBinding> =
  DockerCliUtil.parseMountsFromDockerRunCliOptions(runCliOptions, contextFolder).map { intellijMount ->
    DockerVolumeBindingImpl(intellijMount.volume.path, intellijMount.path, false)
  }

fun tryToResolveLocalPathInBindMounts(localPath : Path, bindings : Collection<DockerVolumeBinding>) : PathInsideBindMount? {
  // The first match wins, so with nested mounts such as /a and /a/b, the order of the bindings
  // decides which container path is returned.
  return bindings.firstNotNullOfOrNull { binding -> tryToResolveAgainst(localPath, binding) }
}

private fun tryToResolveAgainst(localPath : Path, binding : DockerVolumeBinding) : PathInsideBindMount? {
  val mountPath = binding.hostPath?.let { Paths.get(it) } ?: return null
  // Path.startsWith compares whole name elements, so /data/x matches a /data mount but /database
  // does not.
  if (localPath.startsWith(mountPath)) {
    val childLocalRelativePath = mountPath.relativize(localPath).toString()
    // On a Windows host a remainder of "src\main" becomes "src/main". When localPath equals
    // mountPath the remainder is empty.
    val childContainerRelativePath = FileUtil.toSystemDependentName(childLocalRelativePath, UNIX_FILE_SEPARATOR)
    val childContainerPath = joinUnixPaths(binding.containerPath, childContainerRelativePath)
    return PathInsideBindMount(childContainerPath, binding)
  }
  return null
}


private val UNIX_FILE_SEPARATOR = Platform.UNIX.fileSeparator

private fun joinUnixPaths(basePath : String, relativePath : String) : String {
  // A root base is not given a second separator, so "/" with "src" gives "/src" rather than
  // "//src".
  if (basePath == "/") {
    return basePath + relativePath
  }
  else {
    // "/app/" and "/app" both join with "src" to "/app/src". An empty relative path gives "/app/".
    return basePath.removeSuffix("/") + UNIX_FILE_SEPARATOR + relativePath
  }
}
