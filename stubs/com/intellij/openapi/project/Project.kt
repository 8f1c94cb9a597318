// Stand-in for the platform's Project: an opened folder, created by the launcher (com.intellij.idea.Main).
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.MessageBus

interface Project : ComponentManager {
  val name: String
  val basePath: String?
  val baseDir: VirtualFile?
  val isOpen: Boolean
  val isDefault: Boolean get() = false
  val locationHash: String get() = Integer.toHexString((basePath ?: name).hashCode())
  /** The project's old component of the class (`<project-components>`), none when not registered. */
  fun <T : Any> getComponent(componentClass: Class<T>): T? = null

  /** Writes the project's settings; the launcher writes them (ComponentStore) when it ends. */
  fun save() {}

  /** True once the project is disposed: a later task for it is dropped. */
  val disposed: com.intellij.openapi.util.Condition<*> get() = com.intellij.openapi.util.Condition<Any?> { isDisposed }

  /** The project's message bus, disposed with the project. */
  val messageBus: MessageBus
    get() = synchronized(this) {
      getUserData(MESSAGE_BUS) ?: MessageBus(project = this).also {
        putUserData(MESSAGE_BUS, it)
        Disposer.register(this, it)
      }
    }
}

private val MESSAGE_BUS = Key.create<MessageBus>("Project.MessageBus")

interface DumbAware

interface ProjectManagerListener {
  fun projectOpened(project: Project) {}
  fun projectClosed(project: Project) {}
}

interface PossiblyDumbAware {
  fun isDumbAware(): Boolean = this is DumbAware
}

abstract class ProjectManager {
  abstract val openProjects: Array<Project>
  abstract val defaultProject: Project
  abstract fun closeAndDispose(project: Project): Boolean

  companion object {
    /** Told of each project opened and closed, on the application's bus. */
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<ProjectManagerListener> =
      com.intellij.util.messages.Topic.create("Project open and close events", ProjectManagerListener::class.java)

    @JvmStatic
    fun getInstance(): ProjectManager = com.intellij.idea.PluginRegistry.projectManager
  }
}
