/*
 * Shows a split view with tab rows on the left and the selected tab's content on the right. Tabs
 * live as ids in a list model, and each id maps to its TabComponent. Both the renderer and the
 * selection listener look the id up in that map. Selecting a row swaps the right pane to that
 * tab's component, or to a "no data" label when none fits.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.ListCellRenderer

internal class SideTabs {
  data class TabID(@NonNls val id: String) {
    companion object {
      /**
       * Lowercases the title and joins its non-blank space-separated words with dots, so "Code
       * Stats" becomes "code.stats".
       */
      internal fun ofTitle(title: String): TabID = TabID(title.lowercase().split(" ").filter { it.isNotBlank() }.joinToString("."))
    }
  }

  interface TabComponent {
    val title: @Nls String
    val isEnabled: ObservableProperty<Boolean>

    val indicator: JComponent?
      get() = null
    val component: JComponent?
  }

  private inner class TabRenderer : ListCellRenderer<TabID> {
    override fun getListCellRendererComponent(
      list: JList<out TabID>,
      value: TabID,
      index: Int,
      isSelected: Boolean,
      cellHasFocus: Boolean,
    ): Component? {
      // An id with no mapped component renders no cell.
      val component = tabsComponents[value] ?: return null
      // A new panel is built on each render, so title, indicator and enabled state follow the
      // current component.
      return panel {
        row {
          label(component.title).resizableColumn()
          component.indicator?.let { cell(it) }
        }
      }.apply {
        isEnabled = component.isEnabled.get()
        border = JBUI.Borders.empty(0, 4)
        background = UIUtil.getListBackground(isSelected, cellHasFocus)
        foreground = UIUtil.getListForeground(isSelected, cellHasFocus)
      }
    }
  }

  private val tabsComponents = mutableMapOf<TabID, TabComponent>()
  private val tabsListModel = DefaultListModel<TabID>()

  private val noDataPanel = panel {
    row {
      label(MessageBundle.message("ml.completion.diagnostics.no.data.label"))
        .applyToComponent {
          font = JBFont.h0()
          foreground = UIUtil.getInactiveTextColor()
        }
        .align(Align.CENTER)

      resizableRow()
    }
  }

  /**
   * Reusing an id replaces its component in the map but adds the id to the list a second time.
   */
  fun insert(id: TabID, component: TabComponent) {
    tabsComponents[id] = component
    tabsListModel.addElement(id)
    refresh()
  }

  fun insert(component: TabComponent) {
    val id = TabID.ofTitle(component.title)

    insert(id, component)
  }

  /**
   * Only the map changes, so the right pane keeps the old component until the selection changes.
   */
  fun update(id: TabID, component: TabComponent) {
    tabsComponents[id] = component
    refresh()
  }

  private val tabView: JBList<TabID> = JBList(tabsListModel).apply {
    cellRenderer = TabRenderer()
    addListSelectionListener { _ ->
      completionCurrentPanel.removeAll()
      // Falls back to noDataPanel when nothing is selected, the tab is disabled, or it has no
      // component.
      completionCurrentPanel.add(tabsComponents[selectedValue]?.takeIf { it.isEnabled.get() }?.component ?: noDataPanel, BorderLayout.CENTER)
      refresh()
    }
  }

  private val completionCurrentPanel = BorderLayoutPanel()

  val component: JComponent = let {
    // Places the two panes side by side, with the tab list taking a quarter of the width at first.
    object : OnePixelSplitter(false, .25f) {
      init {
        firstComponent = JBScrollPane(tabView)
        secondComponent = completionCurrentPanel
      }
    }
  }

  private fun refresh() {
    component.revalidate()
    component.repaint()
  }
}
