// Stand-in for the platform's console helpers: highlighted text is printed as the user's input (no colours here).
package com.intellij.execution.impl

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.fileTypes.SyntaxHighlighter

object ConsoleViewUtil {
  @JvmStatic
  fun printWithHighlighting(console: ConsoleView, text: String, highlighter: SyntaxHighlighter) =
    console.print(text, ConsoleViewContentType.USER_INPUT)
}
