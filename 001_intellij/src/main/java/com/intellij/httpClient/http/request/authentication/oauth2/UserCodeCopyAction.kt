/*
 * Copies the fixed user code to the system clipboard each time it is invoked; the component
 * argument is not used.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.StringSelection
import javax.swing.JComponent

internal class UserCodeCopyAction(private val userCode: String) : (JComponent) -> Unit {
  override fun invoke(it: JComponent) {
    CopyPasteManager.getInstance().setContents(StringSelection(userCode))
  }
}
