// Stand-in for the platform's message dialogs: printed to stdout, and shown as option panes when there is a display.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import javax.swing.JOptionPane

object Messages {
  const val YES: Int = 0
  const val NO: Int = 1

  @JvmStatic fun getWarningIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.warningIcon")

  /** [YES] when the first button is pressed (see [MessageDialogBuilder.ask]), else [NO]. */
  @JvmStatic
  fun showYesNoDialog(project: Project?, message: String, title: String, icon: javax.swing.Icon?): Int =
    if (MessageDialogBuilder.yesNo(title, message).ask(project)) YES else NO

  @JvmStatic
  fun showErrorDialog(project: Project?, message: String, title: String) {
    println("$title: $message")
    if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE)
  }

  @JvmStatic
  fun showInfoMessage(project: Project?, message: String, title: String) {
    println("$title: $message")
    if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE)
  }
}

class MessageDialogBuilder private constructor(private val title: String, private val message: String) {
  private var yesText = "Yes"
  private var noText = "No"

  fun yesText(text: String): MessageDialogBuilder = apply { yesText = text }
  fun noText(text: String): MessageDialogBuilder = apply { noText = text }

  /** True for the first button; without a display nobody can press it, so the answer is the second. */
  fun ask(project: Project?): Boolean {
    println("$title: $message [$yesText/$noText]")
    if (GraphicsEnvironment.isHeadless()) return false
    val options = arrayOf(yesText, noText)
    return JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 0
  }

  /** As [ask], over the focused window; without a display the answer is the one set through [TestDialogManager] (OK is yes). */
  fun guessWindowAndAsk(): Boolean {
    if (!GraphicsEnvironment.isHeadless()) return ask(null)
    println("$title: $message [$yesText/$noText]")
    return TestDialogManager.testDialog == TestDialog.OK
  }

  /** A message with buttons of its own; [show] gives the pressed one, null when the dialog was closed (always, without a display). */
  class Message(private val title: String, private val message: String) {
    private var buttons: List<String> = listOf("OK")
    private var defaultButton: String? = null
    private var icon: javax.swing.Icon? = null

    fun buttons(vararg names: String): Message = apply { buttons = names.toList() }
    fun defaultButton(name: String): Message = apply { defaultButton = name }
    fun focusedButton(name: String): Message = this
    fun icon(icon: javax.swing.Icon?): Message = apply { this.icon = icon }

    fun show(project: Project?): String? {
      println("$title: $message $buttons")
      if (GraphicsEnvironment.isHeadless()) return null
      val options = buttons.toTypedArray()
      val index = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, icon, options,
                                               defaultButton ?: options.firstOrNull())
      return options.getOrNull(index)
    }
  }

  companion object {
    @JvmStatic fun yesNo(title: String, message: String): MessageDialogBuilder = MessageDialogBuilder(title, message)
  }
}
