// Stand-in for the Go plug-in's quick fix that imports a package.
package com.goide.codeInsight.imports

import com.intellij.codeInsight.intention.IntentionAction

class GoImportPackageQuickFix(val importPath: String) : IntentionAction {
  override val text: String get() = "Import $importPath"
}
