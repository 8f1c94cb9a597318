// Stand-in for the platform's path mappings: pairs of a local folder and the path it has on another machine.
package com.intellij.util

class PathMappingSettings {
  data class PathMapping(val localRoot: String, val remoteRoot: String)

  val pathMappings: MutableList<PathMapping> = mutableListOf()

  fun add(mapping: PathMapping) {
    pathMappings += mapping
  }

}
