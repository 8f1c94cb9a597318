package com.intellij.docker

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * The Docker tools of the application: the path of the `docker` executable, `docker` on the PATH unless set.
 */
@Service
class DockerSettings {
  @Volatile
  var dockerPath: String = "docker"

  companion object {
    @JvmStatic
    fun getInstance(): DockerSettings = service()
  }
}
