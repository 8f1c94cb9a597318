package com.intellij.docker

import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil

/**
 * The paths of a project as an engine on this machine sees them: with forward slashes.
 */
class DockerAgentPathMapperImpl(private val project: Project) : DockerAgentPathMapper {
  /**
   * Expanding turns separators into forward slashes, and collapsing into the system's own:
   * "C:\p\a" and "C:/p/a" on Windows.
   */
  override fun expandPath(path: String): String = FileUtil.toSystemIndependentName(path)

  override fun collapsePath(path: String): String = FileUtil.toSystemDependentName(path)
}
