package com.intellij.database.access

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogBuilder
import java.awt.BorderLayout
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** The dialogs that ask for the secrets of a connection. */
object DatabaseCredentialsUi {
  /** Credentials for one connection attempt over [credentials]: what is entered now is kept for this attempt only. */
  @JvmStatic
  fun newOneTimeInstance(credentials: DatabaseCredentials): DatabaseCredentials = DatabaseCredentials.OneTime(credentials)

  /** Runs the dialog [supplier] shows on the event thread and gives its answer. */
  @JvmStatic
  fun <T> showCredentialsDialog(supplier: Supplier<T>): T {
    var result: Result<T>? = null
    // invokeAndWait runs the supplier on the event thread and returns only after it is done.
    // runCatching carries a failure back to the calling thread.
    ApplicationManager.getApplication().invokeAndWait { result = runCatching { supplier.get() } }
    // It is set once invokeAndWait returns; getOrThrow rethrows the dialog's own exception here.
    return result!!.getOrThrow()
  }

  /** A dialog with [message] and its [icon] above [component]. */
  @JvmStatic
  fun prepareDialog(project: Project?, icon: Icon?, component: JComponent, title: String, message: String): DialogBuilder =
    DialogBuilder().apply {
      setTitle(title)
      // An 8-pixel vertical gap between the message and the component.
      setCenterPanel(JPanel(BorderLayout(0, 8)).apply {
        add(JLabel(message, icon, JLabel.LEADING), BorderLayout.NORTH)
        add(component, BorderLayout.CENTER)
      })
    }
}
