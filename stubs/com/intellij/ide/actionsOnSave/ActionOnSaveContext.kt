// Stand-in for the platform's Actions on Save page context: the project and the settings pages opened beside the page.
package com.intellij.ide.actionsOnSave

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

class ActionOnSaveContext(val project: Project) {
  private val configurables = mutableMapOf<String, Configurable>()

  /** The page of that id if it was opened; [create] opens it from its projectConfigurable entry. */
  fun getConfigurable(id: String, create: Boolean): Configurable? = configurables[id] ?: if (!create) null else
    PluginRegistry.entries("com.intellij.projectConfigurable").firstOrNull { it.attributes["id"] == id }?.attributes?.get("instance")
      ?.let { (PluginRegistry.instantiate(it, project) as Configurable).also { page -> page.createComponent(); page.reset(); configurables[id] = page } }
}
