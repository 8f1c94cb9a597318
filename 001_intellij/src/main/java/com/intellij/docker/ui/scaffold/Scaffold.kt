package com.intellij.docker.ui.scaffold

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListModel

/**
 * A dashboard page built of segments, one row each: text fragments, then action buttons and further actions.
 * Actions get the scaffold's [dataContext].
 */
class Scaffold(val dataContext: DataContext = DataContext.EMPTY_CONTEXT, init: Scaffold.() -> Unit = {}) {
  val segments: MutableList<SimpleSegment> = mutableListOf()

  init {
    init()
  }

  fun segment(init: SimpleSegment.() -> Unit): SimpleSegment = SimpleSegment(this).apply(init).also { segments += it }

  /** A segment with a line for each element of [model], as the segment's cell renderer draws it. */
  fun <T> segment(model: ListModel<T>, init: ListSegment<T>.() -> Unit): ListSegment<T> =
    ListSegment(this, model).apply(init).also { segments += it }

  /** Segments that scroll together. */
  fun scrollableSegment(init: Scaffold.() -> Unit): SimpleSegment = ScrollableSegment(Scaffold(dataContext, init)).also { segments += it }

  /** The page as Swing components, with the buttons' enabled state computed now. */
  fun createComponent(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    segments.forEach { add(it.createComponent()) }
  }

  open class SimpleSegment(val scaffold: Scaffold?) {
    val fragments: MutableList<TextFragment> = mutableListOf()
    val buttons: MutableList<Button> = mutableListOf()
    val additionalActions: MutableList<AdditionalAction> = mutableListOf()

    fun textFragment(init: TextFragment.() -> Unit): TextFragment = TextFragment().apply(init).also { fragments += it }

    open fun createComponent(): JComponent = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
      fragments.forEach { add(it) }
      buttons.forEach { button ->
        add(JButton(button.text, button.icon).apply {
          isEnabled = button.isEnabled()
          addActionListener { button.actionId?.let { perform(it) } }
        })
      }
      additionalActions.forEach { action ->
        add(JButton(action.text ?: action.actionId, action.icon).apply {
          addActionListener { action.action?.invoke() ?: action.actionId?.let { perform(it) } }
        })
      }
    }

    /** Performs the registered action [actionId] with the scaffold's data. */
    fun perform(actionId: String) {
      val action = ActionManager.getInstance().getAction(actionId) ?: return
      action.actionPerformed(AnActionEvent.createFromDataContext("Docker.Dashboard", Presentation(), scaffold?.dataContext ?: DataContext.EMPTY_CONTEXT))
    }

    /**
     * A line of text runs; a run with an action is shown as a link and performs it on a click.
     */
    class TextFragment : SimpleColoredComponent() {
      private val links = mutableMapOf<Int, Pair<String, Runnable>>()

      init {
        addMouseListener(object : MouseAdapter() {
          override fun mouseClicked(e: MouseEvent) {
            links[findFragmentAt(e.x)]?.second?.run()
          }
        })
      }

      fun text(text: String) {
        append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES)
      }

      /** The buttons after the line, each with its icon, its hint and what it does. */
      val actions: MutableList<Triple<Icon, String, Runnable>> = mutableListOf()

      fun appendSpace() {
        append(" ")
      }

      fun action(icon: Icon, text: String, onClick: Runnable) {
        actions += Triple(icon, text, onClick)
      }

      fun append(text: String, attributes: SimpleTextAttributes, onClick: Runnable) {
        append(text, attributes)
        links[iterator().asSequence().count() - 1] = text to onClick
      }

      /** Performs the action of the link with [text]. */
      fun clickLink(text: String) {
        links.values.first { it.first == text }.second.run()
      }
    }

    class Button(val icon: Icon?, val text: String?, val actionId: String?, val isEnabled: () -> Boolean)

    class AdditionalAction(val text: String?, val icon: Icon?, val actionId: String?, val action: (() -> Unit)?)

    companion object {
      @JvmField
      val EMPTY: SimpleSegment = SimpleSegment(null)
    }
  }

  /** The segment's text fragments, then a line for each element of [model] as [cellRenderer] draws it. */
  class ListSegment<T>(scaffold: Scaffold, val model: ListModel<T>) : SimpleSegment(scaffold) {
    var cellRenderer: (SimpleSegment.TextFragment.(T) -> Unit)? = null

    @JvmName("useCellRenderer")
    fun setCellRenderer(renderer: SimpleSegment.TextFragment.(T) -> Unit) {
      cellRenderer = renderer
    }

    override fun createComponent(): JComponent = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      add(super.createComponent())
      for (i in 0 until model.size) {
        val line = SimpleSegment.TextFragment().apply { cellRenderer?.invoke(this, model.getElementAt(i)) }
        add(JPanel(FlowLayout(FlowLayout.LEFT)).apply {
          add(line)
          line.actions.forEach { (icon, text, onClick) -> add(JButton(icon).apply { toolTipText = text; addActionListener { onClick.run() } }) }
        })
      }
    }
  }

  private class ScrollableSegment(private val inner: Scaffold) : SimpleSegment(inner) {
    override fun createComponent(): JComponent = JScrollPane(inner.createComponent())
  }
}

fun Scaffold.SimpleSegment.button(icon: Icon? = null, text: String? = null, actionId: String) {
  buttons += Scaffold.SimpleSegment.Button(icon, text, actionId) { true }
}

fun Scaffold.SimpleSegment.button(id: String, text: String? = null, isEnabled: () -> Boolean) {
  buttons += Scaffold.SimpleSegment.Button(null, text, id, isEnabled)
}

fun Scaffold.SimpleSegment.additionalAction(actionId: String) {
  additionalActions += Scaffold.SimpleSegment.AdditionalAction(null, null, actionId, null)
}

fun Scaffold.SimpleSegment.additionalAction(text: String, icon: Icon?, action: () -> Unit) {
  additionalActions += Scaffold.SimpleSegment.AdditionalAction(text, icon, null, action)
}
