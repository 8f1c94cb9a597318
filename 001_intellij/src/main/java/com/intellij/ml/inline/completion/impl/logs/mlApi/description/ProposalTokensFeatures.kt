/*
 * Turns one inline completion proposal into a set of ML features, some from the suggestion text
 * and some from optional per-token model data. descriptionDeclaration uses reflection over
 * FEATURES to collect every declaration that describe can emit. describe always adds four
 * text-level features. It adds token-level features, aggregate statistics and prefix coverage
 * ratios only when the proposal details carry token info that can be adjusted to the suggestion
 * text. Per-token declarations exist for indices 0..MAX_TOKENS, which bounds how many tokens
 * describe can report.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * See descriptions in [FEATURES].
 */
internal class ProposalTokensFeatures : TierDescriptor.Default(TierMLCompletionProposal) {
  override val descriptionPolicy = DescriptionPolicy(false, true)

  /**
   * Reads each property of FEATURES and offers its value to the three extractors. Properties that
   * no extractor accepts, such as the regexes and character sets, add nothing. If more than one
   * extractor accepts a property, the require below throws while this set is first built.
   */
  override val descriptionDeclaration: Set<FeatureDeclaration<*>> = run {
    val declarationContainer = FEATURES
    val extractors = listOf(
      FeatureDeclarationsExtractor.ofProperty,
      FeatureDeclarationsExtractor.ofIterable,
      FeatureDeclarationsExtractor.ofMapValues
    )
    // Every property of FEATURES must be extracted by exactly one extractor, or by none
    FEATURES::class.declaredMemberProperties.flatMap { property ->
      property.isAccessible = true
      // Reads the property's current value from the FEATURES object itself, which is why the
      // object is passed as the receiver.
      val value = property.call(declarationContainer)
      val returnedClass = property.returnType.classifier
      // A return type whose classifier is not a class, such as a type parameter, cannot be handed
      // to an extractor, so it is skipped.
      if (returnedClass !is KClass<*>) return@flatMap emptyList<FeatureDeclaration<*>>()
      val workedExtractors = extractors.associateWith { extractor ->
        extractor.extract(returnedClass, value)
      }.entries.filter { it.value != null }
      if (workedExtractors.isEmpty()) return@flatMap emptyList<FeatureDeclaration<*>>()
      require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }
      requireNotNull(workedExtractors.first().value)
    }.toSet()
  }

  companion object {
    /**
     * Declarations are built for indices 0..10, which is 11 entries, while describe fills at most
     * 10 per direction.
     */
    private const val MAX_TOKENS = 10
  }

  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> {
    val proposal = environment[TierMLCompletionProposal]
    val description = mutableSetOf<Feature>()

    // When this is null, PREFIX is emitted with a null value and the prefix matched ratios at the
    // end are skipped.
    val rollbackPrefix = proposal.details.get(MLCompletionProposalsDetails.ROLLBACK_PREFIX)
    // Splits on runs of characters that are not letters or underscores, then drops blank pieces.
    // For example, "foo.bar(1)" splits into "foo", "bar" and a trailing empty string, which gives
    // 2 code tokens.
    val tokens = proposal.suggestion.split(FEATURES.splitTokensRegex).filter { it.isNotBlank() }
    description.addAll(listOf(
      FEATURES.SUGGESTION_LENGTH.with(proposal.suggestion.length),
      FEATURES.PREFIX.with(rollbackPrefix?.length),
      FEATURES.LINES_COUNT.with(proposal.suggestion.lines().size),
      FEATURES.CODE_TOKENS.with(tokens.size)
    ))

    // Without token info, the description holds only the four features above.
    val tokensInfo = proposal.details.get(MLCompletionProposalsDetails.TOKENS_INFO) ?: return description
    // A null result from adjustToText also ends the description after the text-level features.
    val info = tokensInfo.adjustToText(proposal.suggestion, leavePrefix = true) ?: return description

    description.addAll(listOf(
      FEATURES.TOKENS.with(info.tokens.size),
      FEATURES.LAST_CHAR.with(getLastCharClass(info)),
      FEATURES.RAW_SCORE.with(info.hypothesesTokenScores?.lastOrNull()),
      FEATURES.RAW_PREFIX_NORMALIZED_SCORE.with(info.hypothesesNormalizedTokenScores?.lastOrNull())
    ))

    // Entropies and normalized probabilities are optional, while probabilities are always
    // aggregated.
    info.tokenEntropies?.let { description.addAll(tokenStatsAggregation(it, "entropy")) }
    description.addAll(tokenStatsAggregation(info.probabilities, "probability"))
    info.normalizedProbabilities?.let { description.addAll(tokenStatsAggregation(it, "normalized_probability")) }

    val numTokens = info.tokens.size
    // The head range covers indices 0..min(10, n)-1, so each position equals its token index.
    description.addAll(features("token", info, 0 until minOf(MAX_TOKENS, numTokens)))
    // The tail covers max(min(n-10, 10), 0) tokens counted back from the last one, so it never
    // repeats a token from the head range. For n=13, indices 12, 11 and 10 go to positions 0, 1
    // and 2. For n=5 the range 4 downTo 5 is empty.
    description.addAll(features("token_from_end", info, (numTokens - 1).downTo(numTokens - maxOf(minOf(numTokens - MAX_TOKENS, MAX_TOKENS), 0))))

    if (rollbackPrefix == null) return description
    
    // This is a Double so that the ratio below uses floating division.
    var currentPosition = 0.0
    for (i in 0 until minOf(MAX_TOKENS, numTokens)) {
      val tokenLength = info.tokens[i].length
      // Stops once the tokens seen so far already span the whole prefix.
      if (currentPosition >= rollbackPrefix.length) break
      // The ratio is the number of prefix characters left divided by the token length, and it can
      // exceed 1. With a prefix of length 7 and tokens "foo" and "bar_baz", the ratios are
      // 7/3≈2.33 and then 4/7≈0.57.
      description.add(FEATURES.TOKEN_PREFIX_MATCHED_RATIO[i].with((rollbackPrefix.length - currentPosition) / tokenLength))
      currentPosition += tokenLength
    }

    return description
  }

  /**
   * The position is the ordinal within indicesRange and selects the declaration, while index
   * selects the token data. For "token_from_end", position 0 therefore describes the last token.
   * The keys "token" and "token_from_end" must match those built by tokenFeatures, otherwise the
   * !! fails. Features whose optional array is absent have a null value and are filtered out.
   */
  private fun features(key: String, tokensInfo: TokensInfo, indicesRange: IntProgression): Set<Feature> = indicesRange.withIndex().flatMap { (position, index) ->
    listOf(
      FEATURES.TOKEN_LENGTH[key]!![position].with(tokensInfo.tokens[index].length),
      FEATURES.TOKEN_PROBABILITY[key]!![position].with(tokensInfo.probabilities[index]),
      FEATURES.TOKEN_NORMALIZED_PROBABILITY[key]!![position].with(tokensInfo.normalizedProbabilities?.get(index)),
      FEATURES.TOKEN_SCORE[key]!![position].with(tokensInfo.hypothesesTokenScores?.get(index)),
      FEATURES.TOKEN_NORMALIZED_SCORE[key]!![position].with(tokensInfo.hypothesesNormalizedTokenScores?.get(index)),
      FEATURES.TOKEN_ENTROPY[key]!![position].with(tokensInfo.tokenEntropies?.get(index)),
      FEATURES.TOKEN_HAS_SPACE[key]!![position].with(tokensInfo.tokens[index].contains(" ")),
      FEATURES.TOKEN_HAS_DOT[key]!![position].with(tokensInfo.tokens[index].contains(".")),
      FEATURES.TOKEN_HAS_LETTER[key]!![position].with(tokensInfo.tokens[index].contains(FEATURES.alphaRegex)),
      FEATURES.TOKEN_HAS_DIGIT[key]!![position].with(tokensInfo.tokens[index].contains(FEATURES.numericRegex)),
    )
  }.filter { it.value != null }.toSet()

  /**
   * Classes of the suggestion's final character. Characters that fit none of these give a null
   * LAST_CHAR.
   */
  enum class LastChar {
    LETTER, DIGIT, DOT, SPACE, OPENED_BRACKET, CLOSED_BRACKET, TERMINATION
  }

  /**
   * An empty array gives null for every statistic and position. The "stddev" value is the mean
   * squared deviation with no square root: [0, 4] gives an average of 2 and a value of 4.0. The
   * statName must be one of the STATS keys, or getValue throws.
   */
  private fun tokenStatsAggregation(tokenStats: DoubleArray, statName: String): Set<Feature> {
    val set = mutableSetOf<Feature>()
    // On ties, maxByOrNull and minByOrNull keep the first occurrence, so each position is the
    // earliest index holding the extreme value.
    val maxValWithIndex = tokenStats.withIndex().maxByOrNull { it.value }
    val minValWithIndex = tokenStats.withIndex().minByOrNull { it.value }
    val avgVal = if (tokenStats.isNotEmpty()) tokenStats.sum() / tokenStats.size else null
    set.add(FEATURES.STATS.getValue(Pair(statName, "max")).with(maxValWithIndex?.value))
    set.add(FEATURES.POSITIONS.getValue(Pair(statName, "max")).with(maxValWithIndex?.index))
    set.add(FEATURES.STATS.getValue(Pair(statName, "min")).with(minValWithIndex?.value))
    set.add(FEATURES.POSITIONS.getValue(Pair(statName, "min")).with(minValWithIndex?.index))
    set.add(FEATURES.STATS.getValue(Pair(statName, "avg")).with(avgVal))
    set.add(FEATURES.STATS.getValue(Pair(statName, "stddev")).with(avgVal?.let {  avg -> return@let tokenStats.map { n -> Math.pow(n - avg, 2.0) }.sum() / tokenStats.size }))
    return set
  }

  /**
   * Checks run in order, so letters and digits are tested with the Unicode-aware Char checks
   * before the specific symbols. A null tokensInfo, an empty token list or an empty last token
   * returns null.
   */
  private fun getLastCharClass(tokensInfo: TokensInfo?): LastChar? {
    val lastChar = tokensInfo?.tokens?.lastOrNull()?.lastOrNull() ?: return null
    return when {
      lastChar.isLetter() -> LastChar.LETTER
      lastChar.isDigit() -> LastChar.DIGIT
      lastChar == '.' -> LastChar.DOT
      lastChar == ' ' -> LastChar.SPACE
      FEATURES.openedBrackets.contains(lastChar) -> LastChar.OPENED_BRACKET
      FEATURES.closedBrackets.contains(lastChar) -> LastChar.CLOSED_BRACKET
      FEATURES.terminationChars.contains(lastChar) -> LastChar.TERMINATION
      else -> null
    }
  }

  /**
   * Holds every feature declaration, plus the character sets and regexes that describe uses to
   * classify text. All of its properties are visited by the reflection in descriptionDeclaration.
   */
  object FEATURES {
    /**
     * Builds 11 nullable declarations for each of two keys, named for example "token_3_length" and
     * "token_3_from_end_length".
     */
    private fun <T> tokenFeatures(createFeatureDeclaration: (suffix: String) -> FeatureDeclaration<T>): Map<String, List<FeatureDeclaration<T?>>> = buildMap {
      put("token", (0..MAX_TOKENS).map { index ->
        createFeatureDeclaration("token_$index").nullable()
      })
      put("token_from_end", (0..MAX_TOKENS).map { index ->
        createFeatureDeclaration("token_${index}_from_end").nullable()
      })
    }

    val numericRegex = "[0-9]".toRegex()
    val alphaRegex = "[a-zA-Z]".toRegex()
    /**
     * Newline and the two arrow characters all classify a last character as TERMINATION.
     */
    val terminationChars = setOf('\n', '⇥', '⇤')
    val openedBrackets = setOf('[', '(', '{')
    val closedBrackets = setOf(']', ')', '}')
    /**
     * Underscores stay inside tokens and digits act as separators, so each code token contains
     * only letters and underscores.
     */
    val splitTokensRegex = "[^a-zA-Z_]+".toRegex()

    val PREFIX: FeatureDeclaration<Int?> = FeatureDeclaration.int("prefix_length") { "Number of characters in the fixed part of the current user input, which should be kept by the suggestion" }.nullable()

    val LINES_COUNT: FeatureDeclaration<Int?> = FeatureDeclaration.int("lines_count") { "Number of lines in the suggestion text" }.nullable()

    val TOKENS = FeatureDeclaration.int("tokens_count") { "Number of all possible tokens in the suggestion" }.nullable()

    val CODE_TOKENS = FeatureDeclaration.int("code_tokens_count") { "Number of tokens with first char in a-z or A-Z" }.nullable()

    val LAST_CHAR = FeatureDeclaration.enum<LastChar>("last_char") { "Last character of the suggestion. Can be undefined" }.nullable()

    /**
     * One ratio declaration per leading token. describe writes at most indices 0..9.
     */
    val TOKEN_PREFIX_MATCHED_RATIO = (0..MAX_TOKENS).map { token ->
      FeatureDeclaration.double("token_${token}_prefix_matched_ratio") { "Fraction of characters in ${token} token covered by prefix" }.nullable()
    }

    val TOKEN_LENGTH = tokenFeatures { suffix -> FeatureDeclaration.int("${suffix}_length") { "Symbol length of $suffix" } }

    val TOKEN_PROBABILITY = tokenFeatures { suffix -> FeatureDeclaration.double("${suffix}_probability") { "Probability of $suffix token" } }

    val TOKEN_NORMALIZED_PROBABILITY = tokenFeatures { suffix -> FeatureDeclaration.double("${suffix}_normalized_probability") { "Normalized probability of $suffix token" } }

    val TOKEN_SCORE = tokenFeatures { suffix -> FeatureDeclaration.double("${suffix}_score") { "Hypothesis score of $suffix token" } }

    val TOKEN_NORMALIZED_SCORE = tokenFeatures { suffix -> FeatureDeclaration.double("${suffix}_normalized_score") { "Hypothesis normalized score of $suffix token" } }

    val TOKEN_ENTROPY = tokenFeatures { suffix -> FeatureDeclaration.double("${suffix}_entropy") { "Entropy of token probability distribution ${suffix}" } }

    val TOKEN_HAS_SPACE = tokenFeatures { suffix -> FeatureDeclaration.boolean("${suffix}_has_space") { "Whether $suffix token has space char inside" } }

    val TOKEN_HAS_DOT = tokenFeatures { suffix -> FeatureDeclaration.boolean("${suffix}_has_dot") { "Whether $suffix token has dot char inside" } }

    val TOKEN_HAS_LETTER = tokenFeatures { suffix -> FeatureDeclaration.boolean("${suffix}_has_letter") { "Whether $suffix token has letter inside" } }

    val TOKEN_HAS_DIGIT = tokenFeatures { suffix -> FeatureDeclaration.boolean("${suffix}_has_digit") { "Whether $suffix token has digit inside" } }

    val SUGGESTION_LENGTH: FeatureDeclaration<Int?> = FeatureDeclaration.int("suggestion_length") { "Length of the suggestion in the symbols" }.nullable()

    /**
     * Keyed by (statistic, aggregation) pairs, with names such as "avg_entropy". The statistic
     * strings must match the statName values passed in describe.
     */
    val STATS = buildMap {
      for (stat in listOf("entropy", "probability", "normalized_probability")) {
        for (aggs in listOf("max", "min", "avg", "stddev")) {
          put(Pair(stat, aggs), FeatureDeclaration.double("${aggs}_${stat}") { "${getStatsDescription(aggs)} ${getStatsDescription(stat)}".capitalize() }.nullable())
        }
      }
    }
    /**
     * Only max and min have positions, since avg and stddev do not come from a single token.
     */
    val POSITIONS = buildMap {
      for (stat in listOf("entropy", "probability", "normalized_probability")) {
        for (aggs in listOf("max", "min")) {
          put(Pair(stat, aggs), FeatureDeclaration.int("${aggs}_${stat}_position") { "Order of the generated token that has ${getStatsDescription(aggs)} ${getStatsDescription(stat)}" }.nullable())
        }
      }
    }
    /**
     * Used only to compose the human-readable description text of STATS and POSITIONS.
     */
    private fun getStatsDescription(key: String): String = when(key) {
      "min" -> "minimal"
      "max" -> "maximal"
      "avg" -> "average"
      "stddev" -> "standard deviation (actually the deviance) of"
      "probability" -> "token log probability"
      "normalized_probability" -> "token normalized log probability"
      "entropy" -> "token probability distribution's entropy"
      else -> "unknown"
    }

    val RAW_SCORE = FeatureDeclaration.double("raw_score") { "Hypothesis score of the whole suggestion" }.nullable()
    val RAW_PREFIX_NORMALIZED_SCORE = FeatureDeclaration.double("raw_prefix_normalized_score") { "Prefix-normalized hypothesis score of the whole suggestion" }.nullable()
  }
}
