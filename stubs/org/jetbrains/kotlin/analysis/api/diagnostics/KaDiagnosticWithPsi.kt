// Stand-in for the Kotlin analysis API's diagnostics: the factory that made one, where it stands.
package org.jetbrains.kotlin.analysis.api.diagnostics

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

interface KaDiagnosticWithPsi<PSI : PsiElement> {
  val psi: PSI
  val factoryName: String
  val textRanges: Collection<TextRange>
}
