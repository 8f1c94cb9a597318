/*
 * Builds a three-row form for the password dialog: a description, a username field that takes
 * focus first and a masked password field, both bound to the dialog's properties so entered text
 * is written back to it.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindText

internal class PasswordDialogPanelBuilder(private val dialog: HttpClientOAuth2Handler.PasswordDialog) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row {
      val description = RestClientBundle.message("http.client.auth.password.prompt.description")
      label(description)
    }
    panel.row {
      label(RestClientBundle.message("http.client.auth.password.prompt.username.label"))
      textField().focused().bindText(dialog::username)
    }
    panel.row {
      label(RestClientBundle.message("http.client.auth.password.prompt.password.label"))
      passwordField().bindText(dialog::password)
    }
  }
}
