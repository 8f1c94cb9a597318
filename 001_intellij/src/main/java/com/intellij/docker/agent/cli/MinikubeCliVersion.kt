package com.intellij.docker.agent.cli

import com.intellij.docker.agent.util.nullize

internal suspend fun MinikubeCli.runVersion(): String? {
  return run("version") { result ->
    // the version is taken from the line "minikube version: <version>"
    val versionPrefix = "minikube version:"
    // For "minikube version: v1.2" this yields "v1.2"; with no such line, or nothing after the
    // prefix, the result is null.
    result
      .firstOrNull { it.startsWith(versionPrefix) }
      ?.substringAfter(versionPrefix)
      .nullize()
      ?.trim()
  }
}
