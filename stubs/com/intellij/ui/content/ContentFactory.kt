// Stand-in for the platform's tool window contents: tabs in a Swing tabbed pane.
package com.intellij.ui.content

import javax.swing.JComponent
import javax.swing.JTabbedPane

class Content(val component: JComponent, val displayName: String?)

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
}

class ContentFactory private constructor() {
  fun createContent(component: JComponent, displayName: String?, isLockable: Boolean): Content = Content(component, displayName)

  companion object {
    private val instance = ContentFactory()
    @JvmStatic fun getInstance(): ContentFactory = instance
  }
}
