// Stand-in for the platform's action system: actions that the descriptors register by id, performed by the launcher.
package com.intellij.openapi.actionSystem

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import java.util.function.Supplier
import javax.swing.Icon

enum class ActionUpdateThread { BGT, EDT }

abstract class AnAction(text: String? = null, description: String? = null, icon: Icon? = null) {
  constructor(text: Supplier<String>) : this(text.get())
  constructor(text: Supplier<String>, icon: Icon?) : this(text.get(), null, icon)

  val templatePresentation: Presentation = Presentation(text).also { it.description = description; it.icon = icon }
  val templateText: String? get() = templatePresentation.text

  abstract fun actionPerformed(e: AnActionEvent)
  open fun update(e: AnActionEvent) {}
  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /** The shortcuts perform the action while [component] or a child of it has the focus. */
  fun registerCustomShortcutSet(shortcutSet: ShortcutSet, component: javax.swing.JComponent) {
    val key = "action:" + System.identityHashCode(this)
    shortcutSet.keyStrokes.forEach { component.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(it, key) }
    component.actionMap.put(key, object : javax.swing.AbstractAction() {
      override fun actionPerformed(e: java.awt.event.ActionEvent) =
        com.intellij.openapi.actionSystem.ex.ActionUtil.invokeAction(this@AnAction, component, "shortcut", null, null)
    })
  }

  companion object {
    @JvmField val EMPTY_ARRAY: Array<AnAction> = emptyArray()
  }
}

/** A component or object that answers data ids. */
fun interface DataProvider {
  fun getData(dataId: String): Any?
}

fun interface DataContext {
  fun getData(dataId: String): Any?

  fun <T> getData(key: DataKey<T>): T? = key.getData(this)

  companion object {
    @JvmField val EMPTY_CONTEXT: DataContext = DataContext { null }
  }
}

class DataKey<T> private constructor(val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?

  fun `is`(dataId: String): Boolean = name == dataId

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, DataKey<*>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = keys.getOrPut(name) { DataKey<T>(name) } as DataKey<T>
  }
}

object CommonDataKeys {
  @JvmField val PROJECT: DataKey<Project> = DataKey.create("project")
  @JvmField val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = DataKey.create("virtualFile")
  @JvmField val VIRTUAL_FILE_ARRAY: DataKey<Array<com.intellij.openapi.vfs.VirtualFile>> = DataKey.create("virtualFileArray")
  @JvmField val EDITOR: DataKey<com.intellij.openapi.editor.Editor> = DataKey.create("editor")
  @JvmField val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = DataKey.create("psi.File")
}

abstract class ActionManager {
  abstract fun getAction(actionId: String): AnAction?
  abstract fun getId(action: AnAction): String?
  fun isGroup(actionId: String): Boolean = getAction(actionId) is ActionGroup
  /** Takes the action out: it is no longer found by its id. */
  abstract fun unregisterAction(actionId: String)

  /** A row of buttons, one an action of the group, performed with the data of the target component. */
  open fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar = object : ActionToolbar {
    private var targetComponent: javax.swing.JComponent? = null
    private var reservePlaceAutoPopupIcon: Boolean = true
    override fun getTargetComponent(): javax.swing.JComponent? = targetComponent
    override fun setTargetComponent(component: javax.swing.JComponent?) { targetComponent = component }
    override fun getReservePlaceAutoPopupIcon(): Boolean = reservePlaceAutoPopupIcon
    override fun setReservePlaceAutoPopupIcon(reserve: Boolean) { reservePlaceAutoPopupIcon = reserve }
    // Buttons are made once, from the group's children as they are at creation, and update is
    // never called. So every child shows and stays clickable, unlike the platform's toolbar, which
    // updates its actions and hides or disables them by their presentation.
    private val component: javax.swing.JComponent = javax.swing.JPanel().apply {
      for (action in group.getChildren(null)) {
        add(javax.swing.JButton(action.templateText, action.templatePresentation.icon).apply {
          addActionListener { com.intellij.openapi.actionSystem.ex.ActionUtil.invokeAction(action, targetComponent ?: this, place, null, null) }
        })
      }
    }
    override fun getComponent(): javax.swing.JComponent = component
  }

  companion object {
    @JvmStatic
    fun getInstance(): ActionManager = PluginRegistry.actionManager
  }
}
