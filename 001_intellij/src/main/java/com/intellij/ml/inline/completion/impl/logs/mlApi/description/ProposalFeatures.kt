/*
 * Turns one ML inline-completion proposal into a set of logged features for the platform ML tier
 * framework. The declared feature set is built once, by reflection over the private FEATURES
 * object, so each property there is declared automatically. At describe time the proposal, caret
 * location and language kit are read from the environment. From them the code computes the score
 * and suffix length, the semantic correctness state, the line-similarity, repetition and reference
 * features. The document-reading steps run inside a single read action.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierLanguageKit
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.postprocessing.features.getSuggestionRepetitionFeatures
import com.intellij.ml.inline.completion.impl.postprocessing.features.getSuggestionSimilarityFeatures
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.feature.FeatureValueType
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

internal class ProposalFeatures : TierDescriptor.Default(TierMLCompletionProposal) {
  /**
   * describe reads both tiers through environment.get, so they must be listed here to be
   * available.
   */
  override val additionallyRequiredTiers: Set<Tier<*>> = setOf(TierCaretLocation, TierLanguageKit)

  override val descriptionPolicy: DescriptionPolicy = DescriptionPolicy(true, true)

  /**
   * Runs once per instance: each FEATURES property is handed to exactly one extractor that
   * understands its type, and the results are merged into one declaration set.
   */
  override val descriptionDeclaration: Set<FeatureDeclaration<*>> = run {
    val extractors = listOf(
      FeatureDeclarationsExtractor.ofProperty,
      FeatureDeclarationsExtractor.ofIterable,
      FeatureDeclarationsExtractor.ofMapValues
    )

    // FEATURES is private, so isAccessible must be set before call can read each property's value
    // from the object instance.
    FEATURES::class.declaredMemberProperties.flatMap { property ->
      property.isAccessible = true
      val propertyValue = property.call(FEATURES)

      // A property whose declared type is not a class contributes no declarations instead of
      // failing.
      val classifier = property.returnType.classifier as? KClass<*> ?: return@flatMap emptyList()

      // An extractor signals that it accepts the property's type by returning a non-null result,
      // so every extractor is tried on every property.
      val extractedByExtractor = extractors.associateWith { it.extract(classifier, propertyValue) }
      val workedExtractors = extractedByExtractor.entries.filter { it.value != null }
      // Properties that no extractor accepts are skipped silently, so a helper value added to
      // FEATURES cannot break declaration.
      if (workedExtractors.isEmpty()) return@flatMap emptyList()

      // We may have `takeFirst`, but an early exception is better.
      require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }

      // The filter already removed null results; requireNotNull only narrows the type for flatMap.
      requireNotNull(workedExtractors.first().value)
    }.toSet()
  }

  /**
   * The result mixes always-present features with ones that are added only when their source value
   * exists.
   */
  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> {
    val caretLocation = environment.get(TierCaretLocation)
    val caretFile = caretLocation.psiFile
    val caretOffset = caretLocation.offset
    val proposal = environment.get(TierMLCompletionProposal)

    // setOfNotNull drops the score when the proposal details lack it, while suffix length is
    // always present; the set is made mutable so the later groups can be appended.
    val result = setOfNotNull(
      proposal.details.get(MLCompletionProposalsDetails.NORMALIZED_GENERATION_SCORE)?.let { FEATURES.NORMALIZED_GENERATION_SCORE with it },
      FEATURES.ITEM_SUFFIX_LENGTH with proposal.suffix.length
    ).toMutableSet()

    result += getRedCodeFeatures(environment)
    // Reading the PSI file's document and the helpers below that inspect the document and proposal
    // all run in one suspending read action.
    result += readAction {
      val document = caretFile.fileDocument

      // The number of lines around the caret that the proposal is compared against.
      val proposalLinesCount = 3

      // When the language kit has no features collector, orEmpty makes the reference group an
      // empty list rather than null.
      listOf(
        getProposalLinesSimilarityFeatures(document, caretOffset, proposal, proposalLinesCount),
        getProposalRepetitionFeatures(proposal),
        environment.get(TierLanguageKit).featuresCollector?.let { getSuggestionReferenceFeatures(it, proposal) }.orEmpty()
      ).flatten()
    }

    return result
  }

  /**
   * Emits the total reference count, then boolean flags for at most the first six references. Only
   * true flags are added, so a false flag is simply absent. For example, 8 references give
   * num_of_suggestion_references = 8 plus flags for indices 0 to 5 only.
   */
  fun getSuggestionReferenceFeatures(
    featuresCollector: MLCompletionFeaturesCollector,
    proposal: AnalyzedMLCompletionProposal
  ): List<Feature> {
    val referenceFeatures = featuresCollector.getSuggestionReferenceFeatures(proposal)
    return buildList {
      this += FEATURES.NUM_OF_SUGGESTION_REFERENCES with referenceFeatures.size
      // All eight flag lists hold the same six declarations, so capping by one list's size keeps i
      // valid for every list.
      referenceFeatures.take(FEATURES.SUGGESTION_REFERENCE_FROM_LIB.size).forEachIndexed { i, it ->
        if (it.fromLibrary)
          this += FEATURES.SUGGESTION_REFERENCE_FROM_LIB[i] with true
        if (it.inSameFile)
          this += FEATURES.SUGGESTION_REFERENCE_IN_SAME_FILE[i] with true
        if (it.inFunction)
          this += FEATURES.SUGGESTION_REFERENCE_IN_FUN[i] with true
        if (it.inClass)
          this += FEATURES.SUGGESTION_REFERENCE_IN_CLASS[i] with true
        if (it.inSameFunction)
          this += FEATURES.SUGGESTION_REFERENCE_IN_SAME_FUN[i] with true
        if (it.inSameClass)
          this += FEATURES.SUGGESTION_REFERENCE_IN_SAME_CLASS[i] with true
        if (it.isFunction)
          this += FEATURES.SUGGESTION_REFERENCE_IS_FUN[i] with true
        if (it.isClass)
          this += FEATURES.SUGGESTION_REFERENCE_IS_CLASS[i] with true
      }
    }
  }

  /**
   * Each of the four similarity values may be null and is then left out instead of logged.
   */
  private fun getProposalLinesSimilarityFeatures(
    document: Document,
    offset: Int,
    proposal: AnalyzedMLCompletionProposal,
    linesCount: Int = 3
  ): List<Feature> {
    val similarityFeatures = getSuggestionSimilarityFeatures(document, offset, proposal, linesCount)

    return buildList {
      similarityFeatures.prevLineSimilarity?.let { this += FEATURES.PROPOSAL_PREV_LINE_SIMILARITY with it }
      similarityFeatures.nextLineSimilarity?.let { this += FEATURES.PROPOSAL_NEXT_LINE_SIMILARITY with it }
      similarityFeatures.maxLinesSimilarity?.let { this += FEATURES.PROPOSAL_MAX_LINES_SIMILARITY with it }
      similarityFeatures.maxLinesSimilarityPosition?.let { this += FEATURES.PROPOSAL_MAX_LINES_SIMILARITY_RELATIVE_POSITION with it }
    }
  }

  /**
   * The distinct-token ratio is always added; the two counts appear only when computed.
   */
  private fun getProposalRepetitionFeatures(
    proposal: AnalyzedMLCompletionProposal
  ): List<Feature> {
    val repetitionFeatures = getSuggestionRepetitionFeatures(proposal)

    return buildList {
      this += FEATURES.PROPOSAL_DISTINCT_TOKENS_RATIO with repetitionFeatures.distinctTokensRatio
      repetitionFeatures.maxRepeatingTokensCount?.let { this += FEATURES.PROPOSAL_MAX_REPEATING_TOKENS_COUNT with it }
      repetitionFeatures.substringRepetitionCount?.let { this += FEATURES.PROPOSAL_SUBSTR_REPETITION_COUNT with it }
    }
  }

  /**
   * Collapses the proposal's analysis result into one of four values. For example, an Analyzed
   * state with no errors gives CORRECT; errors that include a critical one give
   * INCORRECT_CRITICAL; other errors give INCORRECT_ACCEPTABLE.
   */
  private fun getRedCodeFeatures(environment: Environment): Set<Feature> {
    val correctnessState = environment.get(TierMLCompletionProposal).correctnessState
    // The when is an expression, so it must cover every CorrectnessAnalysisState case; a new case
    // needs a branch here.
    val semanticState = when (correctnessState) {
      is CorrectnessAnalysisState.Unknown -> CorrectnessState.UNKNOWN
      is CorrectnessAnalysisState.Analyzed -> if (correctnessState.enrichment.errors.isEmpty()) {
        CorrectnessState.CORRECT
      }
      else if (CorrectnessAnalysisState.Unknown.hasCriticalErrors(correctnessState.enrichment.errors)) {
        CorrectnessState.INCORRECT_CRITICAL
      }
      else
        CorrectnessState.INCORRECT_ACCEPTABLE
    }

    return setOf(FEATURES.ITEM_SEMANTIC_STATE with semanticState)
  }

  /**
   * Every property here is picked up by reflection in descriptionDeclaration, and its string is
   * the logged feature name; a feature emitted by describe must be declared here.
   */
  private object FEATURES {
    val NORMALIZED_GENERATION_SCORE = FeatureDeclaration.double("normalized_generation_score").nullable()
    /**
     * The value type is built from CorrectnessState, so the enum's constants are the allowed
     * values of this feature.
     */
    val ITEM_SEMANTIC_STATE = FeatureDeclaration("semantic_state", FeatureValueType.Enum(CorrectnessState::class.java))
    val ITEM_SUFFIX_LENGTH = FeatureDeclaration.int("suffix_length").nullable()

    val PROPOSAL_NEXT_LINE_SIMILARITY = FeatureDeclaration.double("proposal_next_line_similarity").nullable()
    val PROPOSAL_PREV_LINE_SIMILARITY = FeatureDeclaration.double("proposal_prev_line_similarity").nullable()
    val PROPOSAL_MAX_LINES_SIMILARITY = FeatureDeclaration.double("proposal_max_lines_similarity").nullable()
    val PROPOSAL_MAX_LINES_SIMILARITY_RELATIVE_POSITION = FeatureDeclaration.int("proposal_max_lines_similarity_relative_position").nullable()

    val PROPOSAL_DISTINCT_TOKENS_RATIO = FeatureDeclaration.double("proposal_distinct_tokens_ratio").nullable()
    val PROPOSAL_MAX_REPEATING_TOKENS_COUNT = FeatureDeclaration.int("proposal_max_repeating_tokens_count").nullable()
    val PROPOSAL_SUBSTR_REPETITION_COUNT = FeatureDeclaration.int("proposal_substr_repetition_count").nullable()

    val NUM_OF_SUGGESTION_REFERENCES = FeatureDeclaration.int("num_of_suggestion_references").nullable()
    /**
     * Indices 0..5 give six declarations per flag kind, and getSuggestionReferenceFeatures caps
     * the references it flags at this list's size.
     */
    val SUGGESTION_REFERENCE_FROM_LIB = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_from_lib").nullable() }
    val SUGGESTION_REFERENCE_IN_FUN = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_in_fun").nullable() }
    val SUGGESTION_REFERENCE_IN_CLASS = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_in_class").nullable() }
    val SUGGESTION_REFERENCE_IN_SAME_FUN = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_in_same_fun").nullable() }
    val SUGGESTION_REFERENCE_IN_SAME_CLASS = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_in_same_class").nullable() }
    val SUGGESTION_REFERENCE_IN_SAME_FILE = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_in_same_file").nullable() }
    val SUGGESTION_REFERENCE_IS_FUN = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_is_fun").nullable() }
    val SUGGESTION_REFERENCE_IS_CLASS = (0..5).map { FeatureDeclaration.boolean("suggestion_reference_${it}_is_class").nullable() }
  }

  /**
   * Values of the semantic_state feature, chosen in getRedCodeFeatures.
   */
  private enum class CorrectnessState {
    CORRECT,
    UNKNOWN,
    INCORRECT_ACCEPTABLE,
    INCORRECT_CRITICAL
  }
}
