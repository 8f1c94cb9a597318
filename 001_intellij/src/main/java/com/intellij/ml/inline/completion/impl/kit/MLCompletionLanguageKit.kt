package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService

/**
 * What ML completion knows about one language. The defaults fit any text: the common brackets and
 * quotes, no strings or comments in PSI, no extra pipeline steps and no correctness check
 * and no import fixes, no relevance model and no language features for it.
 */
open class MLCompletionLanguageKit {
  open val enclosures: MLCompletionEnclosuresSupporterBase = MLCompletionEnclosuresSupporterBase()

  open val stringLiteralSupporter: MLCompletionStringLiteralSupporter = object : MLCompletionStringLiteralSupporter() {
    override fun isComment(element: com.intellij.psi.PsiElement): Boolean = false
  }

  open val pipelineConfigurator: MLCompletionPipelineConfigurator = MLCompletionPipelineConfigurator.EMPTY

  open val suggestionEnricher: SuggestionEnricher? = null

  open val importFixer: ImportFixer? = null

  open val filterModelService: RelevanceModelService = RelevanceModelService.None

  open val featuresCollector: MLCompletionFeaturesCollector? = null
}
