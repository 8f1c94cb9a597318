// Stand-in for the platform's project helpers (ide.impl): the default folder of new projects.
package com.intellij.ide.impl

import java.nio.file.Path

object ProjectUtil {
  /** The folder new projects go in: the property idea.default.project.dir, else ~/IdeaProjects. */
  @JvmStatic
  fun getBaseDir(): String =
    System.getProperty("idea.default.project.dir") ?: Path.of(System.getProperty("user.home"), "IdeaProjects").toString()
}
