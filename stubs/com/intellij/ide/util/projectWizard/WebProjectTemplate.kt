// Stand-in for the platform's new project wizard as web generators see it: a generator (registered under
// com.intellij.directoryProjectGenerator) shows its peer in the wizard's settings step; on finish the wizard makes the
// project folder, opens it as a project and hands the peer's settings to the generator.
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
import javax.swing.JLabel
import javax.swing.JPanel

abstract class WebProjectTemplate<T> : DirectoryProjectGenerator<T> {
  /** The generator's id; the wizard lists it as `NPW.<id>`. */
  open fun getId(): String = javaClass.simpleName

  open fun getIcon(): Icon? = null

  abstract fun getDescription(): String?

  abstract override fun generateProject(project: Project, baseDir: VirtualFile, settings: T, module: Module)

  abstract override fun createPeer(): ProjectGeneratorPeer<T>

  /** Called by the module builder of the wizard; the project's own generation goes through [generateProject]. */
  open fun configureModule(module: Module, baseDir: VirtualFile, settings: T) {
    generateProject(module.project, baseDir, settings, module)
  }
}

/** The wizard's settings step, where a peer puts its fields. */
interface SettingsStep {
  fun addSettingsField(label: String, field: JComponent)

  fun addSettingsComponent(component: JComponent)

  fun getContext(): WizardContext

  /** Where the wizard puts the new project; null when the step has no location field. */
  fun getModuleNameLocationSettings(): ModuleNameLocationSettings? = null
}

/** Where the wizard puts the new project: the folder the user chose. */
interface ModuleNameLocationSettings {
  fun getModuleContentRoot(): String
}

/** The wizard's state: the peers of the generators it shows, under their wizard ids. */
class WizardContext(val projectFileDirectory: String? = null) {
  val peers: MutableMap<String, ProjectGeneratorPeer<*>> = LinkedHashMap()

  /** The generator the wizard shows now. */
  var selectedGeneratorId: String? = null
}

/** The wizard's settings step as a panel: labelled fields in a column. */
open class WizardSettingsStep(private val context: WizardContext, private val location: ModuleNameLocationSettings? = null) : SettingsStep {
  val component: JPanel = JPanel().apply { layout = javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS) }

  override fun getContext(): WizardContext = context

  override fun getModuleNameLocationSettings(): ModuleNameLocationSettings? = location

  override fun addSettingsField(label: String, field: JComponent) {
    component.add(JPanel().apply { add(JLabel(label)); add(field) })
  }

  override fun addSettingsComponent(component: JComponent) {
    this.component.add(component)
  }
}

/** Selects the generator of [id] in the wizard and lets [action] set up its peer. */
fun switchToRequested(context: WizardContext, id: String, action: (ProjectGeneratorPeer<*>) -> Unit) {
  val peer = context.peers[id] ?: return
  context.selectedGeneratorId = id
  action(peer)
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
