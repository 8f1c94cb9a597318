package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.agent.DockerAgentPathMapper

/**
 * Binds with their host paths as the engine sees them.
 */
class VolumeMapper(private val pathMapper: DockerAgentPathMapper?) {
  /**
   * Without a mapper the same array comes back, not a copy; with one, every bind option is kept
   * and only the path changes.
   */
  fun expandPath(binds: Array<Bind>): Array<Bind> = if (pathMapper == null) binds else binds.map { bind ->
    Bind(pathMapper.expandPath(bind.path), bind.volume, bind.accessMode, bind.secMode, bind.noCopy, bind.propagationMode)
  }.toTypedArray()
}

/**
 * Bind mounts with their sources as the engine sees them; other mounts stay.
 */
class MountMapper(private val pathMapper: DockerAgentPathMapper) {
  /**
   * A mount without a source is returned as is, having no host path to map.
   */
  fun expandPath(mounts: List<Mount>): List<Mount> = mounts.map { mount ->
    if (mount.type == MountType.BIND && mount.source != null) mount.withSource(pathMapper.expandPath(mount.source!!)) else mount
  }
}
