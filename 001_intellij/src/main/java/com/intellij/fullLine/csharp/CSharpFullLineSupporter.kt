/*
 * Plugs C# into the full-line completion framework by overriding the base supporter's settings and
 * helpers. The language state, default model settings and startup refresh flag are computed when
 * the supporter is constructed. The filter service, formatter, string-literal supporter, import
 * fixer and suggestion enricher are lazy, so each is built on first access and then reused by the
 * same instance.
 */
package com.intellij.fullLine.csharp

import com.intellij.fullLine.csharp.relevance.models.CSharpInlineFilterModelService
import com.intellij.ml.inline.completion.csharp.CSharpImportFixer
import com.intellij.ml.inline.completion.csharp.CSharpProtocolSuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.util.PlatformUtils
import com.jetbrains.rider.languages.fileTypes.csharp.CSharpLanguage
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

class CSharpFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings = true
  /**
   * Only downloadPerLanguageModel is set; every other LangState parameter keeps its default.
   */
  override val langState: LangState = LangState(downloadPerLanguageModel = true)
  /**
   * The two nulls are passed by position, and codeCompletionDir is passed by name as "c-sharp".
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(
      CSharpLanguage,
      null,
      null,
      "0.1.29-native-llama-bundle",
      codeCompletionDir = "c-sharp"
  )
  override val filterModelService: RelevanceModelService by lazy {
    CSharpInlineFilterModelService()
  }
  override val formatter: CodeFormatter by lazy { CSharpTrimCodeFormatter() }
  /**
   * Read once at construction, so the value reflects the IDE that created this supporter.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isRider()
  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { CSharpStringLiteralSupporter() }
  override val importFixer: ImportFixer by lazy { CSharpImportFixer() }
  override val suggestionEnricher: SuggestionEnricher by lazy { CSharpProtocolSuggestionEnricher() }
}
