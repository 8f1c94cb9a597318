// Stand-in for the Kotlin analysis API: a session in which Kotlin code is analysed and its diagnostics
// read. The Kotlin compiler's analysis is not here: a session finds no diagnostics.
package org.jetbrains.kotlin.analysis.api

import org.jetbrains.kotlin.analysis.api.components.KaDiagnosticCheckerFilter
import org.jetbrains.kotlin.analysis.api.diagnostics.KaDiagnosticWithPsi
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtFile

interface KaSession {
  fun KtFile.collectDiagnostics(filter: KaDiagnosticCheckerFilter): Collection<KaDiagnosticWithPsi<*>>

  fun KtElement.diagnostics(filter: KaDiagnosticCheckerFilter): Collection<KaDiagnosticWithPsi<*>>
}

private object NoAnalysisSession : KaSession {
  override fun KtFile.collectDiagnostics(filter: KaDiagnosticCheckerFilter): Collection<KaDiagnosticWithPsi<*>> = emptyList()

  override fun KtElement.diagnostics(filter: KaDiagnosticCheckerFilter): Collection<KaDiagnosticWithPsi<*>> = emptyList()
}

/**
 * Ignores the use-site element, whose module the Kotlin analysis API analyses in.
 */
fun <R> analyze(useSiteElement: KtElement, action: KaSession.() -> R): R = NoAnalysisSession.action()
