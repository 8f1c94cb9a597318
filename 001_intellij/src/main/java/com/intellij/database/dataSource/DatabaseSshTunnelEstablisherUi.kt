package com.intellij.database.dataSource

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.access.DatabaseCredentialsUi
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.MessageType
import javax.swing.JPasswordField

/** Asks for the password of a data source's SSH tunnel. */
object DatabaseSshTunnelEstablisherUi {
  /** True when a password was given (it is kept for the data source), false when the dialog was cancelled. */
  @JvmStatic
  fun askSshCredentials(project: Project, source: LocalDataSource, message: String, error: Boolean): Boolean =
    DatabaseCredentialsUi.showCredentialsDialog {
      val field = JPasswordField(20)
      // An error message shows the error icon; any other shows a warning.
      val icon = (if (error) MessageType.ERROR else MessageType.WARNING).defaultIcon
      val dialog = DatabaseCredentialsUi.prepareDialog(project, icon, field, "SSH: ${source.name}", message)
      dialog.setPreferredFocusComponent(field)
      (dialog.show() == DialogWrapper.OK_EXIT_CODE).also {
        // The password is kept only on OK, so a cancelled dialog leaves any stored SSH password as
        // it was.
        if (it) DatabaseCredentials.getInstance().setSshPassword(source, OneTimeString(String(field.password)))
      }
    }
}
