// Stand-in for the platform's message dialogs: printed to stdout, and shown as option panes when there is a display.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import java.awt.BorderLayout
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel

open class Messages {
  /**
   * A message with a button per option and, when given, a check box; the exit code is the pressed option's index, or what
   * [exitFunc] makes of it and the check box. Without a display the answer is the one set through [TestDialogManager]: OK presses
   * the first option, anything else none (-1).
   */
  open class TwoStepConfirmationDialog(
    @JvmField protected val myMessage: String,
    private val title: String?,
    private val options: Array<String>,
    private val checkboxText: String?,
    checked: Boolean,
    private val defaultOptionIndex: Int,
    focusedOptionIndex: Int,
    private val icon: javax.swing.Icon?,
    private val exitFunc: com.intellij.util.PairFunction<Int, JCheckBox, Int>?,
  ) {
    private val checkBox = JCheckBox(checkboxText.orEmpty(), checked)
    private var buttonsAlignment = javax.swing.SwingConstants.CENTER
    private var dialog: javax.swing.JDialog? = null

    var exitCode: Int = -1
      private set

    protected fun setButtonsAlignment(alignment: Int) {
      buttonsAlignment = alignment
    }

    protected open fun createIconPanel(): JPanel = JPanel(BorderLayout(10, 0)).apply { icon?.let { add(JLabel(it), BorderLayout.WEST) } }

    protected open fun createMessagePanel(): JPanel = JPanel(BorderLayout()).apply { add(JLabel(myMessage), BorderLayout.NORTH) }

    protected open fun createCheckComponent(): JComponent = checkBox

    protected open fun createNorthPanel(): JComponent? = createIconPanel().apply {
      add(createMessagePanel().apply { if (checkboxText != null) add(createCheckComponent(), BorderLayout.SOUTH) }, BorderLayout.CENTER)
    }

    protected open fun createCenterPanel(): JComponent? = null

    /**
     * Unlike the platform's dialog, defaultOptionIndex and focusedOptionIndex mark no button as
     * default or focused.
     */
    protected open fun createActions(): Array<Action> = options.mapIndexed { index, option ->
      object : AbstractAction(option) {
        override fun actionPerformed(e: java.awt.event.ActionEvent?) = close(index)
      }
    }.toTypedArray()

    protected open fun createButtonsPanel(buttons: @JvmSuppressWildcards List<JButton>): JPanel =
      JPanel(java.awt.FlowLayout(if (buttonsAlignment == javax.swing.SwingConstants.RIGHT) java.awt.FlowLayout.RIGHT else java.awt.FlowLayout.CENTER))
        .apply { buttons.forEach { add(it) } }

    protected open fun createSouthPanel(): JComponent? = createButtonsPanel(createActions().map { JButton(it) })

    /**
     * No Help button follows from this here, unlike the platform's dialogs.
     */
    protected open fun getHelpId(): String? = null

    /**
     * show never asks for this here; the platform focuses what it returns.
     */
    open fun getPreferredFocusedComponent(): JComponent? = null

    private fun close(index: Int) {
      exitCode = exitFunc?.`fun`(index, checkBox) ?: index
      dialog?.dispose()
    }

    fun show() {
      if (GraphicsEnvironment.isHeadless()) {
        println("${title.orEmpty()}: $myMessage ${options.toList()}")
        return close(if (TestDialogManager.testDialog == TestDialog.OK) 0 else -1)
      }
      val dialog = javax.swing.JDialog(null as java.awt.Frame?, title, true).also { dialog = it }
      val panel = JPanel(BorderLayout(0, 10)).apply { border = javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10) }
      createNorthPanel()?.let { panel.add(it, BorderLayout.NORTH) }
      createCenterPanel()?.let { panel.add(it, BorderLayout.CENTER) }
      createSouthPanel()?.let { panel.add(it, BorderLayout.SOUTH) }
      dialog.contentPane.add(panel)
      dialog.pack()
      dialog.setLocationRelativeTo(null)
      dialog.isVisible = true
    }
  }

  companion object {
    const val OK: Int = 0
    const val YES: Int = 0
    const val NO: Int = 1
    const val CANCEL: Int = 2
    const val CANCEL_BUTTON: String = "Cancel"

    @JvmStatic
    fun getInformationIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.informationIcon")

    @JvmStatic
    fun getQuestionIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.questionIcon")

    @JvmStatic
    fun getCancelButton(): String = CANCEL_BUTTON

    /**
     * [YES], [NO] or [CANCEL] for the pressed button (closing is [CANCEL]); without a display the answer set through
     * [TestDialogManager] (OK is yes, NO no, anything else cancel).
     */
    @JvmStatic
    fun showYesNoCancelDialog(project: Project?, message: String, title: String, yesText: String, noText: String, cancelText: String,
                              icon: javax.swing.Icon?): Int {
      println("$title: $message [$yesText/$noText/$cancelText]")
      if (GraphicsEnvironment.isHeadless()) {
        return when (TestDialogManager.testDialog) { TestDialog.OK -> YES; TestDialog.NO -> NO; else -> CANCEL }
      }
      val options = arrayOf(yesText, noText, cancelText)
      return when (JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon,
                                                options, options[0])) {
        0 -> YES; 1 -> NO; else -> CANCEL
      }
    }

    @JvmStatic fun getWarningIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.warningIcon")

    /** [YES] when the first button is pressed (see [MessageDialogBuilder.ask]), else [NO]. */
    @JvmStatic
    fun showYesNoDialog(project: Project?, message: String, title: String, icon: javax.swing.Icon?): Int =
      if (MessageDialogBuilder.yesNo(title, message).ask(project)) YES else NO

    /** [OK] when the first button is pressed, else [CANCEL]; without a display the answer set through [TestDialogManager]. */
    @JvmStatic
    fun showOkCancelDialog(message: String, title: String, okText: String, cancelText: String, icon: javax.swing.Icon?): Int {
      println("$title: $message [$okText/$cancelText]")
      if (GraphicsEnvironment.isHeadless()) return if (TestDialogManager.testDialog == TestDialog.OK) OK else CANCEL
      val options = arrayOf(okText, cancelText)
      return if (JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options,
                                              okText) == 0) OK else CANCEL
    }

    @JvmStatic
    fun showInfoMessage(project: Project?, message: String, title: String) {
      println("$title: $message")
      if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE)
    }

    @JvmStatic
    fun showInfoMessage(message: String, title: String) = showInfoMessage(null, message, title)

    @JvmStatic
    fun showErrorDialog(project: Project?, message: String, title: String) {
      println("$title: $message")
      if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE)
    }

    @JvmStatic
    fun showErrorDialog(message: String, title: String) = showErrorDialog(null, message, title)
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
    // The platform would give the answer set through TestDialogManager; this stub ignores it here.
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
    /**
     * The name is ignored; the platform focuses that button.
     */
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

  /** A question with Yes, No and Cancel; [show] gives [Messages.YES], [Messages.NO] or [Messages.CANCEL]. */
  class YesNoCancel(private val title: String, private val message: String) {
    private var yesText = "Yes"
    private var noText = "No"

    fun yesText(text: String): YesNoCancel = apply { yesText = text }
    fun noText(text: String): YesNoCancel = apply { noText = text }

    /** Without a display the answer set through [TestDialogManager]: OK is yes, NO no, anything else cancel. */
    fun show(project: Project?): Int {
      println("$title: $message [$yesText/$noText/Cancel]")
      if (GraphicsEnvironment.isHeadless()) return when (TestDialogManager.testDialog) {
        TestDialog.OK -> Messages.YES
        TestDialog.NO -> Messages.NO
        else -> Messages.CANCEL
      }
      val options = arrayOf(yesText, noText, "Cancel")
      val index = JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                               options, options[0])
      return if (index == 0) Messages.YES else if (index == 1) Messages.NO else Messages.CANCEL
    }
  }

  companion object {
    @JvmStatic fun yesNo(title: String, message: String): MessageDialogBuilder = MessageDialogBuilder(title, message)
    @JvmStatic fun yesNoCancel(title: String, message: String): YesNoCancel = YesNoCancel(title, message)
  }
}
