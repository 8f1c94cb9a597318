// Stand-in for the platform's plug-in folders: a plug-in's sources under the home's plugins folder, its resources beside
// the class-path root that holds its classes.
package com.intellij.openapi.application

import java.io.File

object PluginPathManager {
  @JvmStatic
  fun getPluginHome(pluginName: String): File = File(PathManager.getHomePath(), "plugins/$pluginName")

  /**
   * The file or folder named [resourceName] beside the class-path root of [pluginClass], or in it when the root is a
   * folder (the program run from its build); null when there is none.
   */
  @JvmStatic
  fun getPluginResource(pluginClass: Class<*>, resourceName: String): File? {
    val root = File(PathManager.getResourceRoot(pluginClass, "/" + pluginClass.name.replace('.', '/') + ".class") ?: return null)
    return sequenceOf(root.parentFile?.resolve(resourceName), root.takeIf { it.isDirectory }?.resolve(resourceName)).firstOrNull { it?.exists() == true }
  }
}
