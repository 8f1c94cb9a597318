// Stand-in for the platform's tool window contents: tabs in a Swing tabbed pane.
package com.intellij.ui.content

import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent
import javax.swing.JTabbedPane

class Content(val component: JComponent, var displayName: String?) : UserDataHolderBase() {
  private var focusable: JComponent? = null

  fun getPreferredFocusableComponent(): JComponent? = focusable

  fun setPreferredFocusableComponent(component: JComponent?) {
    focusable = component
  }
}

class ContentManager {
  val component: JTabbedPane = JTabbedPane()
  val contents: MutableList<Content> = mutableListOf()

  fun addContent(content: Content) {
    contents += content
    component.addTab(content.displayName, content.component)
  }

  fun setSelectedContent(content: Content) {
    component.selectedIndex = contents.indexOf(content)
  }

  fun getSelectedContent(): Content? = contents.getOrNull(component.selectedIndex)

  fun getFactory(): ContentFactory = ContentFactory.getInstance()
}

class ContentFactory private constructor() {
  fun createContent(component: JComponent, displayName: String?, isLockable: Boolean): Content = Content(component, displayName)

  companion object {
    private val instance = ContentFactory()
    @JvmStatic fun getInstance(): ContentFactory = instance
  }
}
