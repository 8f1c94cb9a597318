/*
 * Reads bind mounts from a `docker run` option string by parsing it into a container configuration
 * that is never run.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.MountType
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.cli.model.DockerRunCliParser
import com.intellij.util.execution.ParametersListUtil
import java.io.File

object DockerCliUtil {
  /**
   * The bind mounts that `docker run` options make (`-v host:container`, `--mount type=bind,...`), a relative host path taken from
   * [contextFolder].
   */
  @JvmStatic
  fun parseMountsFromDockerRunCliOptions(runCliOptions: String, contextFolder: File?): List<Bind> {
    val cmd = CreateContainerCmdConfig()
    DockerRunCliParser().parse(cmd, ParametersListUtil.parseToArray(runCliOptions))
    val host = cmd.hostConfig ?: return emptyList()
    fun resolve(path: String) = if (contextFolder == null || File(path).isAbsolute) path else File(contextFolder, path).path
    // Only source and target carry over from `--mount` binds, so their other options are lost.
    // Non-bind mounts and sourceless mounts are dropped. Relative path "data" with context /proj
    // becomes /proj/data.
    return host.binds.orEmpty().map { Bind(resolve(it.path), it.volume, it.accessMode) } +
           host.mounts.orEmpty().filter { it.type == MountType.BIND && it.source != null }.map { Bind(resolve(it.source!!), Volume(it.target)) }
  }
}
