/*
 * Finds a file that belongs to a plugin. When a relative root is given and the code runs in unit
 * tests, from sources or on a dev server, it tries the source-tree copy first. Otherwise it uses
 * the resource found through the plugin class.
 */
package com.intellij.lang.javascript.psi.util

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.PluginPathManager
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.util.getApplication
import java.io.File
import java.io.IOException

object JSPluginPathManager {

  @JvmStatic
  @Throws(IOException::class)
  fun getPluginResourceOrSource(pluginClass: Class<*>, resourceName: String, relativePathFromPluginsDirectoryToResourceRoot: String?): File {
    if (relativePathFromPluginsDirectoryToResourceRoot != null && (getApplication().isUnitTestMode || PluginManagerCore.isRunningFromSources() || AppMode.isDevServer())) {
      val sourceFile = PluginPathManager.getPluginHome(relativePathFromPluginsDirectoryToResourceRoot + '/' + resourceName)
      // If the source copy is missing, the method only logs a warning and falls through to the
      // bundled resource instead of failing.
      if (sourceFile.exists()) return sourceFile
      else thisLogger().warn("Cannot find " + sourceFile)
    }

    val pluginResource = PluginPathManager.getPluginResource(pluginClass, resourceName)
    // Callers get either a non-null File or an IOException, never null.
    if (pluginResource == null) throw IOException("Cannot find $resourceName")
    return pluginResource
  }
}
