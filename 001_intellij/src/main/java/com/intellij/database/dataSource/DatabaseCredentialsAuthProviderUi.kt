package com.intellij.database.dataSource

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.access.DatabaseCredentialsUi
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import javax.swing.JPasswordField

/** The dialogs of the user-and-password authentication. */
object DatabaseCredentialsAuthProviderUi {
  /** The new password the server asks for, null when the dialog was cancelled. */
  @JvmStatic
  fun askChangePassword(project: Project?): OneTimeString? = DatabaseCredentialsUi.showCredentialsDialog {
    val field = JPasswordField(20)
    val dialog = DatabaseCredentialsUi.prepareDialog(project, Messages.getWarningIcon(), field, "Change Password",
                                                     "The password has expired; enter a new one:")
    // Focus goes to the field so the new password can be typed at once.
    dialog.setPreferredFocusComponent(field)
    // The password is copied out of the field into a OneTimeString. Cancel gives null, and nothing
    // is stored here.
    if (dialog.show() == DialogWrapper.OK_EXIT_CODE) OneTimeString(String(field.password)) else null
  }
}
