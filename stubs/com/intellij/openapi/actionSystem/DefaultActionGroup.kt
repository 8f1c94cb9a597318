// Stand-in for the platform's action groups: a named list of actions, shown as a popup menu.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

abstract class ActionGroup(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  var isPopup: Boolean = false

  constructor(text: java.util.function.Supplier<String>, popup: Boolean) : this(text.get()) {
    isPopup = popup
  }

  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  /** A group does nothing itself: its children are picked from its menu. */
  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String? = null, description: String? = null, icon: Icon? = null) : ActionGroup(text, description, icon) {
  private val children = mutableListOf<AnAction>()

  constructor(vararg actions: AnAction) : this() {
    children += actions
  }

  constructor(actions: List<AnAction>) : this() {
    children += actions
  }

  fun add(action: AnAction) { children += action }

  fun addAction(action: AnAction) = add(action)

  fun addSeparator() = add(Separator())

  fun remove(action: AnAction) { children -= action }

  fun removeAll() = children.clear()

  val childrenCount: Int get() = children.size

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = children.toTypedArray()
}
