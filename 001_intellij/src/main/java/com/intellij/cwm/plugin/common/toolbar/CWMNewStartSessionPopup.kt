package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.IViewableList
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.BoxLayout
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JSeparator
import javax.swing.JWindow

/** The actions offered for one user of the session, in the popup's user list. */
class RdUserActionGroup(val user: RdUserModel) : DefaultActionGroup()

/**
 * The popup of a collaboration session: a header, the middle pane (how to start or join), the list of the session's users
 * with their state, and the bottom pane. It lives until it is closed; its lifetime ends then.
 */
abstract class CWMNewStartSessionPopup(event: AnActionEvent) {
  protected val lifetime: LifetimeDefinition = LifetimeDefinition()
  /**
   * Needs an event that has a project. Without one, this throws NullPointerException.
   */
  protected val userManager: UserManager = UserManager.getInstance(event.project!!)
  protected val sessionEnabledProperty: AtomicBooleanProperty = AtomicBooleanProperty(false)

  private val userListModel = DefaultListModel<RdUserActionGroup>()
  protected val myUserList: JList<RdUserActionGroup> = JList(userListModel).apply {
    cellRenderer = object : DefaultListCellRenderer() {
      override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
        val (text, icon) = getUserState(value as RdUserActionGroup)
        // The default renderer returns a JLabel, so the user's icon is set on it after the text.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus).also { (it as JLabel).icon = icon }
      }
    }
  }

  private var window: JWindow? = null
  val content: JPanel = JPanel(BorderLayout())
  val isVisible: Boolean get() = window?.isVisible == true
  val isDisposed: Boolean get() = lifetime.isNotAlive

  init {
    // Both subscriptions end with [lifetime], so a closed popup stops tracking the session and its
    // users.
    userManager.sessionEnabled.advise(lifetime) { sessionEnabledProperty.set(it) }
    // A removed user's row is found by equality of users. A user with no row is ignored.
    userManager.users.advise(lifetime) { event ->
      when (event) {
        is IViewableList.Event.Add -> userListModel.addElement(RdUserActionGroup(event.newValue))
        is IViewableList.Event.Remove -> (0 until userListModel.size()).firstOrNull { userListModel[it].user == event.oldValue }
          ?.let { userListModel.remove(it) }
      }
    }
  }

  protected open fun beforeShow(): Boolean = true

  protected abstract fun createMiddlePane(): JComponent

  protected abstract fun createBottomPane(): JComponent

  protected open fun getCompanyName(): String? = null

  /** The text and icon of a user in the list. */
  protected open fun getUserState(rdActionGroup: RdUserActionGroup): Pair<String, Icon?> = rdActionGroup.user.name to null

  /** Builds the popup's panes; shows them in a window where there is a display. Returns false when it is not shown. */
  fun show(): Boolean {
    if (!beforeShow()) return false
    // Cleared first, so showing again does not stack a second set of panes.
    content.removeAll()
    val panes = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    getCompanyName()?.let { panes.add(JLabel(it)) }
    panes.add(createMiddlePane())
    panes.add(createBottomPane())
    content.add(panes, BorderLayout.CENTER)
    // Without a display no window is made, but the panes are still built into [content] and true
    // is returned.
    if (!GraphicsEnvironment.isHeadless()) {
      window = JWindow().apply {
        contentPane.add(content)
        pack()
        isVisible = true
      }
    }
    return true
  }

  protected fun pack(width: Boolean, height: Boolean) {
    window?.pack()
  }

  fun close() {
    window?.dispose()
    window = null
    // Ending the lifetime drops the subscriptions, and [isDisposed] is true from then on.
    lifetime.terminate()
  }

  protected fun Row.createRedButton(text: String, action: () -> Unit): Cell<JButton> =
    button(text) { action() }.applyToComponent { foreground = Color(0xDB3B4B) }

  /**
   * A separator with text is shown as a label of that text; one without text is shown as a line.
   */
  protected fun createSeparator(separator: ListSeparator, withTopGap: Boolean): JComponent =
    separator.text?.let { JLabel(it) } ?: JSeparator()
}
