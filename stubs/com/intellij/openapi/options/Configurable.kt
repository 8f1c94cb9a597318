// Stand-in for the platform's settings pages: a page is a Swing panel shown in a dialog with OK and
// Cancel (OK applies it); pages are found among the descriptors' applicationConfigurable and
// projectConfigurable entries by id, by class, or by the parentId of the page asked for.
package com.intellij.openapi.options

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

interface Configurable {
  fun getDisplayName(): String = javaClass.simpleName
  fun createComponent(): JComponent?
  fun isModified(): Boolean = false
  fun apply() {}
  fun reset() {}
  fun disposeUIResources() {}
  /** The help page of the settings page; no help is shown here. */
  fun getHelpTopic(): String? = null
}

interface SearchableConfigurable : Configurable {
  fun getId(): String
}

/**
 * Here UnnamedConfigurable extends Configurable, the reverse of the platform, where Configurable
 * extends UnnamedConfigurable and an unnamed page needs no display name.
 */
interface UnnamedConfigurable : Configurable

abstract class UiDslUnnamedConfigurable : UnnamedConfigurable {
  abstract fun Panel.createContent()

  abstract class Simple : UiDslUnnamedConfigurable() {
    private var component: DialogPanel? = null

    override fun createComponent(): JComponent = panel { createContent() }.also { component = it }
    override fun apply() { component?.apply() }
    override fun isModified(): Boolean = component?.isModified() ?: false
    override fun reset() { component?.reset() }
  }
}

/** An extension entry naming a settings page by its instance class. */
open class ConfigurableEP<T : Configurable> {
  var id: String? = null
  var displayName: String? = null
  var instance: String? = null
  var parentId: String? = null
}

open class ShowSettingsUtil {
  private fun entries() = PluginRegistry.entries("com.intellij.applicationConfigurable") + PluginRegistry.entries("com.intellij.projectConfigurable")

  private fun open(project: Project?, pages: List<Configurable>) {
    pages.forEach { it.reset() }
    val dialog = object : DialogWrapper(project, true) {
      override fun createCenterPanel(): JComponent = object : DialogPanel() {
        init {
          val box = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
          pages.forEach { page -> page.createComponent()?.let(box::add) }
          add(box)
          applyCallbacks.add { pages.forEach { it.apply() } }
        }
      }
    }
    dialog.title = pages.joinToString { it.getDisplayName() }
    println("Settings: " + dialog.title)
    if (!java.awt.GraphicsEnvironment.isHeadless()) dialog.showAndGet()
  }

  private fun pagesFor(id: String, project: Project? = null): List<Configurable> {
    val matching = entries().filter { it.attributes["id"] == id }.ifEmpty { entries().filter { it.attributes["parentId"] == id } }
    return matching.mapNotNull { e -> (e.attributes["instance"] ?: e.attributes["implementation"])?.let { PluginRegistry.instantiate(it, *listOfNotNull<Any>(project).toTypedArray()) as Configurable } }
  }

  /** Shows [configurable] alone; OK applies it. */
  fun editConfigurable(project: Project?, configurable: Configurable): Boolean {
    open(project, listOf(configurable))
    // Returns whether the page is unmodified after the dialog, whereas the platform returns
    // whether OK was pressed.
    return !configurable.isModified()
  }

  fun showSettingsDialog(project: Project?, nameToSelect: String) = open(project, pagesFor(nameToSelect, project))

  fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>) = showSettingsDialog(project, configurableClass) {}

  fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>, additionalConfiguration: (T) -> Unit) {
    // The platform uses the registered page of this class, while this stub builds a new one
    // through its no-argument constructor.
    val page = configurableClass.getDeclaredConstructor().newInstance()
    additionalConfiguration(page)
    open(project, if (page is SearchableConfigurable && page.createComponent() == null) pagesFor(page.getId()) else listOf(page))
  }

  companion object {
    private val instance = ShowSettingsUtil()
    @JvmStatic fun getInstance(): ShowSettingsUtil = instance
    @JvmStatic fun getSettingsMenuName(): String = "Settings"
  }
}
