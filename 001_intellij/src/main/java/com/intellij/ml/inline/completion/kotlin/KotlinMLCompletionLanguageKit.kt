/*
 * Builds each Kotlin support object once, when the kit is made, and returns that same object on
 * every call. The import fixer reaches the kit's own coroutine scope through a lambda. The
 * enricher gets one Kotlin tool in its first list and no per-element tools.
 */
package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.features.correctness.EnrichmentToolsSuggestionEnricher
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.kotlin.correctness.KotlinEnrichmentTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Kotlin's enclosures (backticks and string templates), features, import fixes and correctness check.
 */
class KotlinMLCompletionLanguageKit : MLCompletionLanguageKit() {
  /**
   * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope, and
   * the Default dispatcher runs them on the shared background pool.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  private val enclosures: MLCompletionEnclosuresSupporterBase = KotlinEnclosuresSupporter()
  override fun getEnclosures(): MLCompletionEnclosuresSupporterBase = enclosures

  private val featuresCollector: MLCompletionFeaturesCollector = KotlinFeaturesCollector()
  override fun getFeaturesCollector(): MLCompletionFeaturesCollector = featuresCollector

  private val importFixer: KotlinImportFixer = KotlinImportFixer { scope }
  override fun getImportFixer(): KotlinImportFixer = importFixer

  private val suggestionEnricher: SuggestionEnricher = EnrichmentToolsSuggestionEnricher(listOf(KotlinEnrichmentTool(this)), emptyList())
  override fun getSuggestionEnricher(): SuggestionEnricher = suggestionEnricher
}
