// Stand-in for the platform's list popups: a step's values in a list; choosing one hands it to the step and runs the step's final
// runnable. With a display the list shows in a small dialog (a double click or OK chooses); without one the value chosen is the one
// a test set through ListPopup.headlessChoice, else the step's default.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.ui.awt.RelativePoint
import java.awt.BorderLayout
import java.awt.GraphicsEnvironment
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JList
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel
import javax.swing.SwingUtilities
import javax.swing.DefaultListCellRenderer

class ListPopup(private val step: ListPopupStep<*>) {
  private val listeners = mutableListOf<JBPopupListener>()
  private var location: java.awt.Point? = null

  /** The text at the popup's bottom. */
  var adText: String? = null
    private set

  fun setHandleAutoSelectionBeforeShow(handle: Boolean) {}

  fun setAdText(text: String?, alignment: Int) {
    adText = text
  }

  fun addListener(listener: JBPopupListener) {
    listeners += listener
  }

  /** The size of the list the popup shows. */
  fun getSize(): java.awt.Dimension = java.awt.Dimension(200, 20 * step.values.size)

  fun setLocation(point: java.awt.Point) {
    location = point
  }

  fun show(point: RelativePoint) = choose()

  fun show(component: java.awt.Component) = choose()

  fun showInBestPositionFor(dataContext: DataContext) = choose()

  fun showInBestPositionFor(editor: com.intellij.openapi.editor.Editor) = choose()
  fun showInFocusCenter() = choose()

  @Suppress("UNCHECKED_CAST")
  private fun choose() {
    listeners.forEach { it.beforeShown(LightweightWindowEvent(null, false)) }
    try {
      choose(step as ListPopupStep<Any?>)
    }
    finally {
      // onClosed always reports not OK and no popup, even after a choice, unlike the platform.
      listeners.forEach { it.onClosed(LightweightWindowEvent(null, false)) }
    }
  }

  private fun choose(step: ListPopupStep<Any?>) {
    val index = if (GraphicsEnvironment.isHeadless()) headlessChoice?.invoke(step.values.map(step::getTextFor)) ?: step.defaultOptionIndex
                else ask(step)
    if (index !in step.values.indices) return
    step.onChosen(step.values[index], true)
    step.getFinalRunnable()?.run()
  }

  private fun ask(step: ListPopupStep<Any?>): Int {
    var chosen = -1
    val show = Runnable {
      val list = JList(step.values.toTypedArray()).apply {
        selectionMode = ListSelectionModel.SINGLE_SELECTION
        selectedIndex = step.defaultOptionIndex
        cellRenderer = object : DefaultListCellRenderer() {
          override fun getListCellRendererComponent(l: JList<*>?, value: Any?, index: Int, selected: Boolean, focus: Boolean) =
            super.getListCellRendererComponent(l, step.getTextFor(value), index, selected, focus)
        }
      }
      val dialog = JDialog(null as java.awt.Frame?, step.title, true)
      fun close() { chosen = list.selectedIndex; dialog.dispose() }
      list.addMouseListener(object : MouseAdapter() {
        override fun mouseClicked(e: MouseEvent) { if (e.clickCount == 2) close() }
      })
      dialog.add(JScrollPane(list), BorderLayout.CENTER)
      dialog.add(JButton("OK").apply { addActionListener { close() } }, BorderLayout.SOUTH)
      dialog.pack()
      dialog.isVisible = true
    }
    if (SwingUtilities.isEventDispatchThread()) show.run() else SwingUtilities.invokeAndWait(show)
    return chosen
  }

  companion object {
    /** Without a display, picks the index among the texts of the values; null picks the step's default. */
    @JvmStatic
    var headlessChoice: ((List<String>) -> Int)? = null
  }
}
