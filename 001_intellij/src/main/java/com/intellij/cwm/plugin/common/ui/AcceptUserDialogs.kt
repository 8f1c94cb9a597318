package com.intellij.cwm.plugin.common.ui

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.S.k
import java.awt.BorderLayout
import java.awt.event.ActionEvent
import java.util.concurrent.CompletableFuture
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Asks the host whether a user who wants to join may: [result] completes with the answer when the dialog closes. */
open class CWMBaseAcceptUserDialog(project: Project, val userName: String, val clientId: ClientId) : DialogWrapper(project, false) {
  val result: CompletableFuture<Boolean> = CompletableFuture()
  private val fingerprintLabel = JLabel()
  var token: k? = null
    private set

  init {
    title = CodeWithMeCommonBundle.message("cwm.accept.user.title", userName)
    init()
  }

  fun setFingerprintString(fingerprint: String) {
    fingerprintLabel.text = fingerprint
  }

  fun setToken(previous: k?, token: k?) {
    this.token = token
  }

  override fun createCenterPanel(): JComponent = JPanel(BorderLayout()).apply {
    add(JLabel(CodeWithMeCommonBundle.message("cwm.accept.user.message", userName)), BorderLayout.NORTH)
    add(fingerprintLabel, BorderLayout.CENTER)
  }

  override fun close(exitCode: Int) {
    super.close(exitCode)
    result.complete(exitCode == OK_EXIT_CODE)
  }
}

/** Makes the dialogs that ask the host to accept a user. */
@Service
class AcceptUserDialogService {
  fun createAcceptUserDialog(project: Project, userName: String, clientId: ClientId): CWMBaseAcceptUserDialog =
    CWMBaseAcceptUserDialog(project, userName, clientId)

  companion object {
    fun getInstance(): AcceptUserDialogService = service()
  }
}

/** A question with a row of answers and a check box; the exit code is the index of the answer, [Messages.YES] first. */
class ConfirmationWithCheckboxDialog(
  private val message: String,
  title: String,
  private val options: Array<String>,
  private val checkboxText: String,
  checked: Boolean,
  private val defaultOptionIndex: Int,
  private val focusedOptionIndex: Int,
  private val icon: Icon?,
  private val doNotAskOption: Any?,
) : DialogWrapper(null, false) {
  val checkBox: JCheckBox = JCheckBox(checkboxText, checked)

  init {
    this.title = title
    init()
  }

  override fun createCenterPanel(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    add(JLabel(message, icon, JLabel.LEFT))
    add(checkBox)
  }

  // A button an answer, closing the dialog with the answer's index
  override fun createActions(): Array<Action> = options.mapIndexed { index, option ->
    object : AbstractAction(option) {
      override fun actionPerformed(e: ActionEvent?) = close(index)
    }.apply {
      if (index == defaultOptionIndex) putValue(DEFAULT_ACTION, true)
      if (index == focusedOptionIndex) putValue(FOCUSED_ACTION, true)
    }
  }.toTypedArray()
}
