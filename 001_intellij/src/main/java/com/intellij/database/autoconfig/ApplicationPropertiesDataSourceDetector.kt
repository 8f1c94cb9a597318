/*
 * Scans the project's base folder for application.properties files, whatever module it is called
 * for. It commits one data source per file that sets a URL, named after the file's relative path
 * when the file gives no name. Being called once per module, it reads the same files each time,
 * and the registry drops the repeats.
 */
package com.intellij.database.autoconfig

import com.intellij.openapi.module.Module
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Properties
import kotlin.io.path.isDirectory
import kotlin.io.path.name

/**
 * Finds the data source that an application's `application.properties` describes with `spring.datasource.url`,
 * `username`, `driver-class-name` and `name`, in the module's folders (build output and hidden folders skipped).
 */
class ApplicationPropertiesDataSourceDetector : DataSourceDetector {
  override fun collectDataSources(module: Module, builder: DataSourceDetector.Builder, onlyNew: Boolean) {
    // A project without a base path yields nothing.
    val root = module.project.basePath?.let { Paths.get(it) } ?: return
    for (file in findConfigFiles(root)) {
      val properties = Properties().apply { Files.newBufferedReader(file).use { load(it) } }
      val url = properties.getProperty("spring.datasource.url") ?: continue
      // For example, a nameless src/main/resources/application.properties file is named by that
      // relative path.
      builder.withName(properties.getProperty("spring.datasource.name") ?: "${root.relativize(file)}")
        .withUrl(url)
        .withUser(properties.getProperty("spring.datasource.username"))
        .withDriverClass(properties.getProperty("spring.datasource.driver-class-name"))
        .commit()
    }
  }

  /**
   * Walks at most eight levels below the root. A path is skipped if any of its parts starts with a
   * dot or is a build folder name. Sorting gives a stable order of data sources, and use closes
   * the walk's stream.
   */
  private fun findConfigFiles(root: Path): List<Path> =
    Files.walk(root, 8).use { paths ->
      paths.filter { it.name == "application.properties" && root.relativize(it).none { part -> part.name.startsWith(".") || part.name in SKIPPED } }
        .filter { !it.isDirectory() }
        .sorted()
        .toList()
    }

  private companion object {
    val SKIPPED = setOf("target", "build", "out", "node_modules")
  }
}
