// Stand-in for the platform's new project wizard: a web project template, the wizard's settings step, and the making of a
// project from a generator (its folder made, the project opened there and the generator run on it).
package com.intellij.ide.util.projectWizard

import com.intellij.idea.PluginRegistry
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.DirectoryProjectGenerator
import com.intellij.platform.ProjectGeneratorPeer
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.Icon
import javax.swing.JComponent

abstract class WebProjectTemplate<T> : DirectoryProjectGenerator<T> {
  open fun getIcon(): Icon? = null

  abstract fun getDescription(): String?

  override fun getLogo(): Icon? = getIcon()

  abstract override fun generateProject(project: Project, baseDir: VirtualFile, settings: T, module: Module)

  abstract override fun createPeer(): ProjectGeneratorPeer<T>
}

/** The wizard's settings step, where a peer puts its fields. */
interface SettingsStep {
  fun addSettingsField(label: String, field: JComponent)

  fun addSettingsComponent(component: JComponent)
}

open class AbstractNewProjectStep<T> {
  companion object {
    /**
     * Makes the folder [locationString], opens a project there, runs [generator] with [settings] on it (in its first
     * module) and then the project's startup activities; the new project, or null when the folder cannot be made.
     */
    @JvmStatic
    fun <T> doGenerateProject(project: Project?, locationString: String, generator: DirectoryProjectGenerator<T>?, settings: T): Project? {
      val location = Path.of(locationString)
      val baseDir = runCatching { Files.createDirectories(location) }.getOrNull()?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
        ?: return null
      val newProject = PluginRegistry.projectManager.open(location)
      generator?.generateProject(newProject, baseDir, settings, ModuleManager.getInstance(newProject).modules.first())
      com.intellij.idea.Main.runStartupActivities(newProject)
      return newProject
    }
  }
}

/** The statistics group of the new project wizard. */
object LightweightNewProjectWizardCollector {
  @JvmField
  val group: EventLogGroup = EventLogGroup("new.project.wizard.interactions", 1)
}
