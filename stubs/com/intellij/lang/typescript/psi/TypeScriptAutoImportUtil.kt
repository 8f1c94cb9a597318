// Stand-in for the JavaScript plug-in's auto-import helpers: the title of the command that adds imports.
package com.intellij.lang.typescript.psi

object TypeScriptAutoImportUtil {
  @JvmStatic
  fun getDialogTitle(): String = "Add Import"
}
