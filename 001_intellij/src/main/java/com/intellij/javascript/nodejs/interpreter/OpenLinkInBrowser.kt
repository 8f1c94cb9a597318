/*
 * An action labelled by the given supplier that, each time it is performed, opens its one fixed
 * url through BrowserUtil.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.util.function.Supplier

/** Opens [url] in the browser. */
internal class OpenLinkInBrowser(private val url: String, text: Supplier<String>) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {
    BrowserUtil.browse(url)
  }
}
