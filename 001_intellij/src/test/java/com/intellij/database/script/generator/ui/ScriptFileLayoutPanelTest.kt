/*
 * Checks the data context of ScriptFileLayoutPanel through the IDE_VIEW key. Its view must list
 * exactly one directory, the layout scripts folder under the config path. Selecting a file there
 * must open it in the project's editor. The config path is pointed at a temporary folder for the
 * test and restored afterwards.
 */
package com.intellij.database.script.generator.ui

import com.intellij.ide.DataManager
import com.intellij.ide.IdeView
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The layout scripts' panel as the IDE view of its data context: new scripts go to their folder, a script picked opens. */
class ScriptFileLayoutPanelTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the panel's view offers the scripts folder and opens a script selected in it`() {
    // The folder is made under config so the panel finds it once idea.config.path points there.
    // Layout.groovy is the file to select later.
    val scripts = Files.createDirectories(dir.resolve("config/extensions/com.intellij.database/schema"))
    Files.writeString(scripts.resolve("Layout.groovy"), "// layout")
    val config = System.getProperty("idea.config.path")
    System.setProperty("idea.config.path", dir.resolve("config").toString())
    try {
      val project = PluginRegistry.projectManager.open(dir)
      val view = DataManager.getInstance().getDataContext(ScriptFileLayoutPanel(project)).getData(LangDataKeys.IDE_VIEW.name) as IdeView
      val folder = view.directories.single()
      // Both sides are resolved to real paths, so a temporary folder reached through a link still
      // compares equal.
      assertEquals(scripts.toRealPath().toString(), Path.of(folder.virtualFile.path).toRealPath().toString())
      view.selectElement(folder.findFile("Layout.groovy")!!)
      assertEquals(listOf("Layout.groovy"), FileEditorManager.getInstance(project).openFiles.map { it.name })
    }
    finally {
      // System.setProperty rejects a null value, so a property that was unset before is cleared
      // instead.
      if (config == null) System.clearProperty("idea.config.path") else System.setProperty("idea.config.path", config)
    }
  }
}
