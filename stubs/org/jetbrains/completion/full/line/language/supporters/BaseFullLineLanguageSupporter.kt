// Stand-in for the full-line completion plug-in's language supporter base: what a language hands to full-line completion.
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings

abstract class BaseFullLineLanguageSupporter {
  open val showInSettings: Boolean = false
  abstract val langState: LangState
  abstract val defaultModelSettings: ModelSettings
  abstract val filterModelService: RelevanceModelService
  abstract val formatter: CodeFormatter
  open val shouldRefreshModelOnStartup: Boolean = false
  abstract val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  open val importFixer: ImportFixer? = null
  open val suggestionEnricher: SuggestionEnricher? = null
}
