/*
 * Builds a one-field modal dialog and blocks until the user closes it; the field is created
 * outside the dialog so that its text can still be read once the dialog is gone.
 */
package com.intellij.httpClient.http.request.environment.secrets

import com.intellij.openapi.ui.DialogWrapper
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import org.jetbrains.annotations.Nls

/** Asks the user for the value of [presentableName]; null when the dialog is cancelled. */
internal fun askForSecret(@Nls presentableName: String): String? {
  val field = JPasswordField(30)
  val dialog = object : DialogWrapper(null, false) {
    init {
      title = presentableName
      // `DialogWrapper` builds its UI, calling `createCenterPanel`, only when `init()` runs.
      init()
    }

    override fun createCenterPanel(): JComponent = JPanel(BorderLayout()).apply {
      add(JLabel("$presentableName:"), BorderLayout.WEST)
      add(field, BorderLayout.CENTER)
    }
  }
  // `showAndGet` is true only when the user confirms with OK.
  return if (dialog.showAndGet()) String(field.password) else null
}
