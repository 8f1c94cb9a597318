// Stand-in for the platform's PathManager: where the application's classes and resources are.
package com.intellij.openapi.application

import java.io.File

object PathManager {
  /** The class-path root (jar or folder) that holds the resource, as seen by the context class's loader; null if none. */
  @JvmStatic
  fun getResourceRoot(context: Class<*>, path: String): String? {
    val url = context.getResource(path) ?: return null
    return when (url.protocol) {
      "jar" -> File(java.net.URI(url.toString().removePrefix("jar:").substringBefore("!/"))).path
      "file" -> File(url.toURI()).path.removeSuffix(path.replace('/', File.separatorChar))
      else -> null
    }
  }
}
