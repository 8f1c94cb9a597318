package com.intellij.ml.inline.completion.impl.kit;

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer;
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher;
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator;
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector;
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService;
import com.intellij.psi.PsiElement;

/**
 * What ML completion knows about one language. The defaults fit any text: the common brackets and
 * quotes, no strings or comments in PSI, no extra pipeline steps and no correctness check
 * and no import fixes, no relevance model and no language features for it.
 */
public class MLCompletionLanguageKit {
  /**
   * One supporter per kit instance, shared across all the kit's requests.
   */
  private final MLCompletionEnclosuresSupporterBase enclosures = new MLCompletionEnclosuresSupporterBase();

  private final MLCompletionStringLiteralSupporter stringLiteralSupporter = new MLCompletionStringLiteralSupporter() {
    @Override
    public boolean isComment(PsiElement element) {
      // The default knows no comments, so MLCompletionSkipLocationSupporter.Base never skips a
      // position with this supporter.
      return false;
    }
  };

  public MLCompletionEnclosuresSupporterBase getEnclosures() {
    return enclosures;
  }

  public MLCompletionStringLiteralSupporter getStringLiteralSupporter() {
    return stringLiteralSupporter;
  }

  public MLCompletionPipelineConfigurator getPipelineConfigurator() {
    // The shared EMPTY configurator adds no transformers or filters.
    return MLCompletionPipelineConfigurator.Companion.getEMPTY();
  }

  public SuggestionEnricher getSuggestionEnricher() {
    // Null means no enricher; callers have to handle it.
    return null;
  }

  public ImportFixer getImportFixer() {
    // Null means no import fixer; callers have to handle it.
    return null;
  }

  public RelevanceModelService getFilterModelService() {
    // None rather than null, so callers need no null check here.
    return RelevanceModelService.None.INSTANCE;
  }

  public MLCompletionFeaturesCollector getFeaturesCollector() {
    return null;
  }
}
