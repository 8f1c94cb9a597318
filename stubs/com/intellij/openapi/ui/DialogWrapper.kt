// Stand-in for the platform's dialog classes: a modal Swing dialog with OK and Cancel around the part's panel.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.Window
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel

/** A panel whose bound values are written back by [apply] (called when a dialog is confirmed), shown again by [reset]. */
open class DialogPanel : JPanel(BorderLayout()) {
  fun withMinimumWidth(width: Int): DialogPanel = apply { minimumSize = java.awt.Dimension(width, minimumSize.height) }

  val applyCallbacks: MutableList<() -> Unit> = mutableListOf()
  val resetCallbacks: MutableList<() -> Unit> = mutableListOf()
  val isModifiedCallbacks: MutableList<() -> Boolean> = mutableListOf()
  val validators: MutableList<() -> String?> = mutableListOf()

  /** Whether a component shows another value than its bound setting holds. */
  fun isModified(): Boolean = isModifiedCallbacks.any { it() }

  /** Shows the bound settings' values in the components again. */
  fun reset() = resetCallbacks.forEach { it() }

  /** The messages of the fields whose values are not valid. */
  fun validateAll(): List<String> = validators.mapNotNull { it() }

  /** Writes the values back, unless a field is not valid (then its message is printed and nothing is written). */
  fun apply() {
    val errors = validateAll()
    if (errors.isNotEmpty()) return println("Not valid: " + errors.joinToString())
    applyCallbacks.forEach { it() }
  }
}

abstract class DialogWrapper(project: Project?, canBeParent: Boolean) {
  constructor(project: Project?) : this(project, true)

  /** A dialog of the modality; [show] opens every dialog without blocking here. */
  constructor(project: Project?, canBeParent: Boolean, ideModalityType: IdeModalityType) : this(project, canBeParent)

  enum class IdeModalityType { IDE, PROJECT, MODELESS }

  private var cancelButtonText = "Cancel"
  private val cancelAction: Action = object : AbstractAction("Cancel") {
    override fun actionPerformed(e: ActionEvent?) = doCancelAction()
  }

  fun setCancelButtonText(text: String) {
    cancelButtonText = text
    cancelAction.putValue(Action.NAME, text)
  }

  /** The action of the Cancel (or Close) button: [doCancelAction]. */
  open fun getCancelAction(): Action = cancelAction

  /** The key the dialog's size is remembered under; none is kept here. */
  protected open fun getDimensionServiceKey(): String? = null

  /** The buttons' actions. */
  protected open fun createActions(): Array<Action> = arrayOf(getOKAction(), getCancelAction())

  private val dialog: JDialog by lazy { JDialog(null as Window?, JDialog.DEFAULT_MODALITY_TYPE) }
  private var ok = false
  private var center: JComponent? = null
  var title: String = ""

  private val okActionImpl: Action = object : AbstractAction("OK") {
    /** OK is taken only when the dialog's own check and the panel's fields are valid. */
    override fun actionPerformed(e: ActionEvent?) {
      val error = doValidate()?.message ?: (center as? DialogPanel)?.validateAll()?.firstOrNull()
      if (error != null) return println("Not valid: $error")
      doOKAction()
    }
  }

  /** The action of the OK button: [doOKAction]. */
  open fun getOKAction(): Action = okActionImpl

  /** The OK button's action as a property. */
  val okAction: Action get() = getOKAction()

  /** The component that gets the focus when the dialog opens. */
  open fun getPreferredFocusedComponent(): JComponent? = null

  /** Whether OK may be pressed now. */
  open fun isOKActionEnabled(): Boolean = getOKAction().isEnabled

  /** Writes the center panel's bound values back and closes the dialog as confirmed. */
  protected open fun doOKAction() {
    (center as? DialogPanel)?.apply()
    close(OK_EXIT_CODE)
  }

  /** Closes the dialog as cancelled. */
  open fun doCancelAction() {
    close(CANCEL_EXIT_CODE)
  }

  /** Disposed when the dialog closes. */
  val disposable: com.intellij.openapi.Disposable = com.intellij.openapi.util.Disposer.newDisposable()

  /** The panel that holds the dialog's center panel. */
  val contentPanel: JComponent = JPanel(BorderLayout())

  val window: Window? get() = if (java.awt.GraphicsEnvironment.isHeadless()) null else dialog

  val isOK: Boolean get() = ok

  /** Shown by [show] and not closed yet. */
  var isShowing: Boolean = false
    private set

  protected abstract fun createCenterPanel(): JComponent?

  protected fun init() {}

  /** The OK button's action: its name is the button's text, and the button follows its enabled state. */
  protected val myOKAction: javax.swing.Action = object : javax.swing.AbstractAction("OK") {
    override fun actionPerformed(e: java.awt.event.ActionEvent?) {}
  }

  fun setOKActionEnabled(isEnabled: Boolean) {
    myOKAction.isEnabled = isEnabled
  }

  /** The dialog's own check; a message keeps the dialog open when OK is pressed. */
  protected open fun doValidate(): ValidationInfo? = null

  /** The platform checks again at once and shows the message; here the check runs when OK is pressed. */
  protected fun initValidation() {}

  /**
   * Without a display nobody can press a button: the answer is the one a test set through [TestDialogManager], else Cancel.
   * OK is answered once the OK button is enabled, as a user could press it only then (a dialog that loads its content
   * enables it when it has), pumping the event queue meanwhile; still disabled after [HEADLESS_OK_WAIT_MS], Cancel.
   */
  fun showAndGet(): Boolean {
    val center = createCenterPanel()
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      println("Dialog: $title")
      if (TestDialogManager.testDialog == TestDialog.OK && !myOKAction.isEnabled) {
        val loop = java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
        myOKAction.addPropertyChangeListener { if (myOKAction.isEnabled) loop.exit() }
        javax.swing.Timer(HEADLESS_OK_WAIT_MS) { loop.exit() }.apply { isRepeats = false }.start()
        if (!myOKAction.isEnabled) loop.enter()
        // The event that enabled OK runs to its end first.
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) javax.swing.SwingUtilities.invokeAndWait {}
      }
      ok = TestDialogManager.testDialog == TestDialog.OK && myOKAction.isEnabled
      if (ok) (center as? DialogPanel)?.apply()
      return ok
    }
    dialog.title = title
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
    buttons.add(JButton(myOKAction.getValue(javax.swing.Action.NAME) as String).apply {
      isEnabled = myOKAction.isEnabled
      myOKAction.addPropertyChangeListener { isEnabled = myOKAction.isEnabled }
      addActionListener {
        val error = doValidate()?.message ?: (center as? DialogPanel)?.validateAll()?.firstOrNull()
        if (error != null) return@addActionListener javax.swing.JOptionPane.showMessageDialog(dialog, error)
        ok = true; (center as? DialogPanel)?.apply(); dialog.dispose()
      }
    })
    buttons.add(JButton("Cancel").apply { addActionListener { dialog.dispose() } })
    dialog.contentPane.add(center ?: JPanel(), BorderLayout.CENTER)
    dialog.contentPane.add(buttons, BorderLayout.SOUTH)
    dialog.pack()
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
    return ok
  }

  /**
   * Opens the dialog without waiting for it: it stays open until a button or [close] closes it (without a display, only
   * [close] or the OK and cancel actions).
   */
  fun show() {
    val center = createCenterPanel().also { this.center = it }
    isShowing = true
    contentPanel.add(center ?: JPanel(), BorderLayout.CENTER)
    if (java.awt.GraphicsEnvironment.isHeadless()) return println("Dialog: $title")
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
    buttons.add(JButton(getOKAction()))
    buttons.add(JButton("Cancel").apply { addActionListener { doCancelAction() } })
    dialog.title = title
    dialog.modalityType = java.awt.Dialog.ModalityType.MODELESS
    dialog.contentPane.add(contentPanel, BorderLayout.CENTER)
    dialog.contentPane.add(buttons, BorderLayout.SOUTH)
    dialog.pack()
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
  }

  var isModal: Boolean = true

  /** The code the dialog was closed with, [CANCEL_EXIT_CODE] while it is open. */
  var exitCode: Int = CANCEL_EXIT_CODE
    private set

  /** Closes the dialog with the exit code and disposes [disposable]. */
  open fun close(exitCode: Int) {
    if (com.intellij.openapi.util.Disposer.isDisposed(disposable)) return
    this.exitCode = exitCode
    ok = exitCode == OK_EXIT_CODE
    isShowing = false
    if (!java.awt.GraphicsEnvironment.isHeadless()) dialog.dispose()
    com.intellij.openapi.util.Disposer.dispose(disposable)
  }

  companion object {
    const val OK_EXIT_CODE: Int = 0
    const val CANCEL_EXIT_CODE: Int = 1
    private const val HEADLESS_OK_WAIT_MS = 30_000
  }
}

/** The answer a dialog gets without a display. */
enum class TestDialog { DEFAULT, OK, CANCEL, NO }

object TestDialogManager {
  @Volatile
  var testDialog: TestDialog = TestDialog.DEFAULT
    private set

  /** Sets the answer and returns the one before. */
  @JvmStatic
  fun setTestDialog(dialog: TestDialog): TestDialog = testDialog.also { testDialog = dialog }
}
