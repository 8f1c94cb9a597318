// Stand-in for the platform's status bar component: the widgets' labels in a row.
package com.intellij.openapi.wm.impl.status

import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.StatusBar
import com.intellij.openapi.wm.StatusBarWidget
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class IdeStatusBarImpl(override val frame: IdeFrame) : JPanel(FlowLayout(FlowLayout.RIGHT)), StatusBar {
  private val widgets = LinkedHashMap<String, Pair<StatusBarWidget, JLabel>>()

  @Synchronized
  override fun getWidget(id: String): StatusBarWidget? = widgets[id]?.first

  override fun addWidget(widget: StatusBarWidget) {
    val label = JLabel()
    label.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT)?.getClickConsumer()?.consume(e)
      }
    })
    synchronized(this) { widgets[widget.ID()] = widget to label }
    add(label)
    widget.install(this)
    updateWidget(widget.ID())
  }

  override fun removeWidget(id: String) {
    val (widget, label) = synchronized(this) { widgets.remove(id) } ?: return
    remove(label)
    Disposer.dispose(widget)
  }

  override fun updateWidget(id: String) {
    val (widget, label) = synchronized(this) { widgets[id] } ?: return
    val presentation = widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT)
    // Only an icon and a tooltip reach the label; the platform's status bar also shows a widget's
    // text.
    label.icon = (presentation as? StatusBarWidget.IconPresentation)?.getIcon()
    label.toolTipText = presentation?.getTooltipText()
  }

  /** The label that shows the widget [id]. */
  @Synchronized
  fun getWidgetComponent(id: String): JComponent? = widgets[id]?.second
}
