/*
 * Moves one shared Swing component into the given tab's panel and returns that shared component,
 * not the panel.
 */
package com.intellij.profiler.ui

import com.intellij.ui.tabs.TabInfo

import java.awt.BorderLayout
import java.util.function.Function

import javax.swing.JComponent

class ComponentSwapper(private val component: JComponent) : Function<TabInfo, JComponent> {

  override fun apply(newTab: TabInfo): JComponent {
    return newTab.component.apply {
      // Swing detaches the component from its previous parent on add, so the tab that held it
      // before loses it.
      add(component, BorderLayout.CENTER)
      revalidate()
      repaint()
    }.let { component }
  }
}
