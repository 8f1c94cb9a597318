/*
 * Writes four project folders, opens each one as a project, runs the linter startup activity for
 * it, and waits until the project's coroutine work is done before reading Stylelint's enabled
 * flag. The four folders differ only in how Stylelint shows up: as a dev dependency, as a
 * configuration file alone, as a configuration file with the package installed, or not at all.
 */
package com.intellij.lang.javascript.linter

import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.idea.ProjectImpl
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.stylelint.StylelintConfiguration
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Linters found at project open: turned on for a package.json dependency, or for a configuration file with the package installed. */
class JSLinterGuesserServiceTest {
  @TempDir
  lateinit var dir: Path

  private fun write(path: String, text: String) {
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }
  }

  /** Opens the folder as a project as the launcher does and tells whether Stylelint ends up on. */
  private fun stylelintOnAfterOpening(folder: String): Boolean {
    // The cast to ProjectImpl gives access to the coroutine scope that is awaited below.
    val project = PluginRegistry.projectManager.open(dir.resolve(folder)) as ProjectImpl
    // single fails unless exactly one post-startup activity has that class name, so a rename or a
    // second registration breaks the lookup.
    val activity = PluginRegistry.extensions<Any>("com.intellij.postStartupActivity").filterIsInstance<ProjectActivity>()
      .single { it.javaClass.simpleName == "PackageJsonForLinterConfigChangeTracker" }
    runBlocking {
      activity.execute(project)
      // The activity may start background work, so the setting is read only after the scope's job
      // has no work left.
      Main.awaitWork(project.coroutineScope.coroutineContext.job)
    }
    return StylelintConfiguration.getInstance(project).isEnabled
  }

  @Test
  fun `Stylelint is turned on by a dependency, or by a configuration file once it is installed`() {
    write("dependency/package.json", """{"name": "app", "devDependencies": {"stylelint": "^16.0.0"}}""")
    write("configured/package.json", """{"name": "app"}""")
    write("configured/.stylelintrc.json", "{}")
    write("installed/package.json", """{"name": "app"}""")
    write("installed/.stylelintrc.json", "{}")
    write("installed/node_modules/stylelint/package.json", """{"name": "stylelint"}""")
    write("unrelated/package.json", """{"name": "app", "dependencies": {"left-pad": "1"}}""")

    // A configuration file alone is not enough: "configured" stays off until the package is also
    // in node_modules, as in "installed".
    assertEquals(listOf(true, false, true, false), listOf("dependency", "configured", "installed", "unrelated").map(::stylelintOnAfterOpening))
  }
}
