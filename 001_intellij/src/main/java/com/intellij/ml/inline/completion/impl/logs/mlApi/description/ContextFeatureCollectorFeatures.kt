/*
 * Builds machine-learning features that describe the code around the caret for inline completion,
 * as a tier descriptor over the caret location. describe reads the PSI file and caret offset under
 * a read action and takes the PSI element that ends at the caret. It then asks the language kit's
 * features collector for import, keyword, argument, bracket, statement-nesting and scope facts,
 * and wraps each one in a declaration from the private FEATURES object. descriptionDeclaration
 * finds those declarations by reflection, so adding a property to FEATURES registers it. The scope
 * declaration lists and getExtendedScopeFeatures share one fixed position order: caret, parent,
 * grand_parent, prev, next.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.postprocessing.features.ScopeType
import com.intellij.ml.inline.completion.impl.postprocessing.features.getElementPrefixLength
import com.intellij.openapi.application.readAction
import com.intellij.platform.ml.DescriptionPolicy
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.FeatureDeclarationsExtractor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

internal class ContextFeatureCollectorFeatures : TierDescriptor.Default(TierCaretLocation) {
  /**
   * describe reads environment[TierLanguageKit], so that tier is listed here as required alongside
   * the caret location.
   */
  override val additionallyRequiredTiers: Set<Tier<*>> = setOf(TierLanguageKit)
  override val descriptionPolicy = DescriptionPolicy(true, true)

  /**
   * descriptionDeclaration walks every member property here by reflection. Each property must hold
   * a single declaration, an iterable of them or a map whose values are declarations, and exactly
   * one extractor may accept it. A property that no extractor accepts contributes nothing.
   */
  private object FEATURES {
    val IMPORTS_COUNT: FeatureDeclaration<Int?> = FeatureDeclaration.int("imports_count").nullable()
    val POPULAR_LIBRARY_IMPORTS_COUNT: FeatureDeclaration<Int?> = FeatureDeclaration.int("popular_library_imports_count").nullable()
    val POPULAR_LIBRARY_IMPORTS_RATIO: FeatureDeclaration<Float?> = FeatureDeclaration.float("popular_library_imports_ratio").nullable()
    val LIBRARY_IMPORTS_COUNT: FeatureDeclaration<Int?> = FeatureDeclaration.int("library_imports_count").nullable()
    val LIBRARY_IMPORTS_RATIO: FeatureDeclaration<Float?> = FeatureDeclaration.float("library_imports_ratio").nullable()

    val NUMB_OF_PREV_QUALIFIERS: FeatureDeclaration<Int?> = FeatureDeclaration.int("num_of_prev_qualifiers").nullable()

    val PREV_NEIGHBOUR_KEYWORD_1: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_neighbour_keyword_1").nullable()
    val PREV_NEIGHBOUR_KEYWORD_2: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_neighbour_keyword_2").nullable()

    val PREV_SAME_LINE_KEYWORD_1: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_same_line_keyword_1").nullable()
    val PREV_SAME_LINE_KEYWORD_2: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_same_line_keyword_2").nullable()

    val PREV_SAME_COLUMN_KEYWORD_1: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_same_column_keyword_1").nullable()
    val PREV_SAME_COLUMN_KEYWORD_2: FeatureDeclaration<Int?> = FeatureDeclaration.int("prev_same_column_keyword_2").nullable()

    val IS_IN_ARGUMENTS: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("is_in_arguments").nullable()
    val IS_DIRECTLY_IN_ARGUMENTS_CONTEXT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("is_directly_in_arguments_context").nullable()
    val ARGUMENT_INDEX: FeatureDeclaration<Int?> = FeatureDeclaration.int("argument_index").nullable()
    // The string is the logged feature name, so renaming the property does not change what is
    // logged.
    val ARGUMENTS_SIZE: FeatureDeclaration<Int?> = FeatureDeclaration.int("number_of_arguments_already").nullable()
    val HAVE_NAMED_ARG_LEFT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_named_arg_left").nullable()
    val HAVE_NAMED_ARG_RIGHT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_named_arg_right").nullable()

    val HAVE_OPENING_PARENTHESIS_LEFT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_opening_parenthesis_left").nullable()
    val HAVE_OPENING_BRACKET_LEFT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_opening_bracket_left").nullable()
    val HAVE_OPENING_BRACE_LEFT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_opening_brace_left").nullable()
    val HAVE_OPENING_ANGLE_BRACKET_LEFT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("have_opening_angle_bracket_left").nullable()

    val IS_IN_CONDITIONAL_STATEMENT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("is_in_conditional_statement").nullable()
    val IS_IN_FOR_STATEMENT: FeatureDeclaration<Boolean?> = FeatureDeclaration.boolean("is_in_for_statement").nullable()

    val ELEMENT_PREFIX_LENGTH: FeatureDeclaration<Int?> = FeatureDeclaration.int("element_prefix_length").nullable()
    val BLOCK_STATEMENT_LEVEL: FeatureDeclaration<Int?> = FeatureDeclaration.int("block_statement_level").nullable()

    // Maps each topic to its flag, for example "web" to "has_web_imports". addImportFeatures skips
    // any topic from the collector that is not a key here.
    val TOPIC_TO_FIELD: Map<String, FeatureDeclaration<Boolean?>> = listOf("data_science", "web").associateWith {
      FeatureDeclaration.boolean("has_${it}_imports").nullable()
    }

    // Each scope list has five nullable declarations in the order built by scopeFeatures, so
    // SCOPE_TYPE[2] is "grand_parent_scope_type". getScopeFeatures indexes every scope list by
    // that position.
    val SCOPE_TYPE: List<FeatureDeclaration<ScopeType?>> = scopeFeatures {
      FeatureDeclaration.enum<ScopeType>("${it}_scope_type") { "Type of $it scope where the caret is placed" }
    }

    val SCOPE_INIT: List<FeatureDeclaration<Boolean?>> = scopeFeatures {
      FeatureDeclaration.boolean("${it}_scope_init") { "True if caret is placed at the $it scope initialization" }
    }

    val SCOPE_NUM_LINES: List<FeatureDeclaration<Int?>> = scopeFeatures {
      FeatureDeclaration.int("${it}_scope_num_lines") { "Number of lines in the $it scope where the caret is placed" }
    }

    val SCOPE_NUM_SYMBOLS: List<FeatureDeclaration<Int?>> = scopeFeatures {
      FeatureDeclaration.int("${it}_scope_num_symbols") { "Number of symbols in the $it scope where the caret is placed" }
    }

    val SCOPE_LINE_OFFSET: List<FeatureDeclaration<Int?>> = scopeFeatures {
      FeatureDeclaration.int("${it}_scope_line_offset") { "Line offset of the caret in the $it scope" }
    }

    val SCOPE_OFFSET: List<FeatureDeclaration<Int?>> = scopeFeatures {
      FeatureDeclaration.int("${it}_scope_offset") { "Char offset of the caret in the $it scope" }
    }

    val SCOPE_VALUABLE_SYMBOLS_BEFORE: List<FeatureDeclaration<Boolean?>> = scopeFeatures {
      FeatureDeclaration.boolean("${it}_scope_valuable_symbols_before") {
        "False if in the $it scope before caret there are only whitespaces or statements/strings enclosures"
      }
    }

    val SCOPE_VALUABLE_SYMBOLS_AFTER: List<FeatureDeclaration<Boolean?>> = scopeFeatures {
      FeatureDeclaration.boolean("${it}_scope_valuable_symbols_after") {
        "False if in the $it scope after caret there are only whitespaces or statements/strings enclosures"
      }
    }

    // The order of these five names must match the order of the list in getExtendedScopeFeatures,
    // because the list index picks the declaration. Reordering only one of the two would log
    // parent values under caret names, or the reverse.
    private fun <T> scopeFeatures(createFeatureDeclaration: (scopeName: String) -> FeatureDeclaration<T>): List<FeatureDeclaration<T?>> {
      return listOf(
        createFeatureDeclaration("caret").nullable(),
        createFeatureDeclaration("parent").nullable(),
        createFeatureDeclaration("grand_parent").nullable(),
        createFeatureDeclaration("prev").nullable(),
        createFeatureDeclaration("next").nullable(),
      )
    }
  }

  /**
   * Each property is made accessible and then read from the FEATURES instance. The extractors are
   * matched against the property's declared return type, not against the runtime value.
   */
  override val descriptionDeclaration: Set<FeatureDeclaration<*>> = FEATURES::class.declaredMemberProperties
    .flatMap { featureDeclarationProperty ->
      featureDeclarationProperty.isAccessible = true
      val featureDeclaration = featureDeclarationProperty.call(FEATURES)
      val featureDeclarationKType = featureDeclarationProperty.returnType
      val extractors = listOf(
        FeatureDeclarationsExtractor.ofProperty,
        FeatureDeclarationsExtractor.ofIterable,
        FeatureDeclarationsExtractor.ofMapValues
      )
      // A return type whose classifier is not a class, such as a type parameter, yields no
      // declarations.
      val featureDeclarationClass = featureDeclarationKType.classifier as? KClass<*>
                                    ?: return@flatMap emptyList()
      // An extractor that does not apply returns null, so the non-null entries are the extractors
      // that accepted this property.
      val extractedDeclarationsByExtractor = extractors.associateWith { it.extract(featureDeclarationClass, featureDeclaration) }
      val workedExtractors = extractedDeclarationsByExtractor.entries.filter { it.value != null }
      if (workedExtractors.isEmpty()) {
        emptyList()
      }
      else {
        // If two extractors both accept a property, this throws while the descriptor is being
        // constructed, so the descriptor cannot be built.
        require(workedExtractors.size == 1) { "Ambiguous extraction of $featureDeclarationProperty: $workedExtractors" }
        workedExtractors.first().value!!
      }
    }.toSet()

  /**
   * PSI is read here, so all of the work runs inside readAction. Steps are ordered so that prefix
   * length and import features do not need every later input: prefix length needs only the
   * element, and import features need only the collector.
   */
  override suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature> = readAction {
    val file = environment[TierCaretLocation].psiFile
    val offset = environment[TierCaretLocation].offset

    buildSet {
      // The element is looked up at offset - 1 so that it is the token ending at the caret. For
      // example, a caret at offset 10 looks at character 9. At offset 0 there is no preceding
      // character, so there is no element.
      val element = if (offset == 0) null else file.findElementAt(offset - 1)

      if (element != null) {
        add(FEATURES.ELEMENT_PREFIX_LENGTH.with(getElementPrefixLength(element, offset)))
      }

      val languageKit = environment[TierLanguageKit]
      // Without a collector for this language, the result holds at most the prefix-length feature.
      val featuresCollector = languageKit.featuresCollector ?: return@buildSet

      // Import features depend only on the file, so they are added even when the caret is at
      // offset 0.
      addAll(addImportFeatures(featuresCollector, file))

      // Every feature below needs the element before the caret. This includes the scope features,
      // so a caret at offset 0 gets none of them.
      element ?: return@buildSet

      add(FEATURES.NUMB_OF_PREV_QUALIFIERS.with(featuresCollector.getNumOfPrevQualifiers(element)))
      addAll(addKeyWordFeatures(featuresCollector, element))
      addAll(addArgumentsFeatures(featuresCollector, element))
      addAll(addBracketFeatures(featuresCollector, element))

      // A null answer leaves this feature out of the set rather than logging it as null. The
      // for-statement check below works the same way.
      val inConditionalStatement = featuresCollector.isInConditionalStatement(element)
      if (inConditionalStatement != null) {
        add(FEATURES.IS_IN_CONDITIONAL_STATEMENT.with(inConditionalStatement))
      }

      val inForStatement = featuresCollector.isInForStatement(element)
      if (inForStatement != null) {
        add(FEATURES.IS_IN_FOR_STATEMENT.with(inForStatement))
      }

      // Unlike the two statement flags above, the block level is added even if the collector
      // returns null.
      add(FEATURES.BLOCK_STATEMENT_LEVEL.with(featuresCollector.getBlockStatementLevel(element)))

      addAll(getExtendedScopeFeatures(featuresCollector, file, offset))
    }
  }

  private fun getExtendedScopeFeatures(
    featuresCollector: MLCompletionFeaturesCollector,
    file: PsiFile,
    offset: Int,
  ): List<Feature> {
    val scopeFeatures = featuresCollector.getExtendedScopeFeatures(file, offset)

    // flatMapIndexed passes each entry's position as idx. For example, grandParentScopeFeatures
    // gets 2 and so fills the "grand_parent_*" declarations.
    return listOf(
      scopeFeatures.scopeFeatures,
      scopeFeatures.parentScopeFeatures,
      scopeFeatures.grandParentScopeFeatures,
      scopeFeatures.prevScopeSiblingFeatures,
      scopeFeatures.nextSiblingScopeFeatures,
    ).flatMapIndexed(::getScopeFeatures)
  }

  private fun getScopeFeatures(idx: Int, scopeFeatures: MLCompletionFeaturesCollector.ScopeFeatures?): List<Feature> {
    // A missing scope, such as no next sibling, contributes no features for its position.
    if (scopeFeatures == null) return listOf()

    return buildList {
      add(FEATURES.SCOPE_TYPE[idx].with(scopeFeatures.type))
      add(FEATURES.SCOPE_INIT[idx].with(scopeFeatures.isInit))
      add(FEATURES.SCOPE_NUM_LINES[idx].with(scopeFeatures.numLines))
      add(FEATURES.SCOPE_NUM_SYMBOLS[idx].with(scopeFeatures.numSymbols))
      add(FEATURES.SCOPE_LINE_OFFSET[idx].with(scopeFeatures.lineOffset))
      add(FEATURES.SCOPE_OFFSET[idx].with(scopeFeatures.offset))

      // The six values above are added as given. The two valuable-symbol flags are added only when
      // the collector reports them.
      scopeFeatures.valuableSymbolsAfter?.let {
        add(FEATURES.SCOPE_VALUABLE_SYMBOLS_AFTER[idx].with(it))
      }

      scopeFeatures.valuableSymbolsBefore?.let {
        add(FEATURES.SCOPE_VALUABLE_SYMBOLS_BEFORE[idx].with(it))
      }
    }
  }

  private fun addImportFeatures(featuresCollector: MLCompletionFeaturesCollector, file: PsiFile): List<Feature> = buildList {
    val allImports = featuresCollector.getAllImports(file)
    val allImportsCount = allImports.size

    add(FEATURES.IMPORTS_COUNT.with(allImportsCount))
    // With zero imports the ratios would divide by zero. In that case both counts and both ratios
    // are logged as null, and every topic flag is logged as false. Example: 4 imports of which 1
    // is popular gives a count of 1 and a ratio of 0.25.
    if (allImportsCount != 0) {
      val importsNames = featuresCollector.getSourceNames(allImports)
      val topicToImports = featuresCollector.classifyByImportsToTopics(importsNames)
      for ((topic, withImports) in topicToImports) {
        // Only topics the collector reports are logged, so a file with imports may lack some
        // has_*_imports flags.
        val featureDeclaration = FEATURES.TOPIC_TO_FIELD[topic] ?: continue
        add(featureDeclaration.with(withImports))
      }

      val numOfPopularLibraryImports = featuresCollector.countPopularLibraries(importsNames)

      add(FEATURES.POPULAR_LIBRARY_IMPORTS_COUNT.with(numOfPopularLibraryImports))
      add(FEATURES.POPULAR_LIBRARY_IMPORTS_RATIO.with((numOfPopularLibraryImports.toFloat() / allImportsCount)))

      // countLibraries may return null, and then the library count and ratio are both logged as
      // null rather than left out.
      val numOfLibraryImports = featuresCollector.countLibraries(file.project, allImports)
      if (numOfLibraryImports != null) {
        add(FEATURES.LIBRARY_IMPORTS_COUNT.with(numOfLibraryImports))
        add(FEATURES.LIBRARY_IMPORTS_RATIO.with((numOfLibraryImports.toFloat() / allImportsCount)))
      }
      else {
        add(FEATURES.LIBRARY_IMPORTS_COUNT.with(null))
        add(FEATURES.LIBRARY_IMPORTS_RATIO.with(null))
      }
    }
    else {
      add(FEATURES.POPULAR_LIBRARY_IMPORTS_COUNT.with(null))
      add(FEATURES.POPULAR_LIBRARY_IMPORTS_RATIO.with(null))
      add(FEATURES.LIBRARY_IMPORTS_COUNT.with(null))
      add(FEATURES.LIBRARY_IMPORTS_RATIO.with(null))
      for (it in FEATURES.TOPIC_TO_FIELD.values) {
        add(it.with(false))
      }
    }
  }

  private fun addKeyWordFeatures(featuresCollector: MLCompletionFeaturesCollector, element: PsiElement): List<Feature> = buildList {
    // Only the first two keyword ids of each list are used. getOrNull logs null for a missing
    // entry, so a one-element list gives keyword_1 a value and keyword_2 null.
    val neighbourKeywords = featuresCollector.getPrevNeighboursKeywordIds(element)
    add(FEATURES.PREV_NEIGHBOUR_KEYWORD_1.with(neighbourKeywords.getOrNull(0)))
    add(FEATURES.PREV_NEIGHBOUR_KEYWORD_2.with(neighbourKeywords.getOrNull(1)))

    val sameLineKeywords = featuresCollector.getPrevKeywordsIdsInTheSameLine(element)
    add(FEATURES.PREV_SAME_LINE_KEYWORD_1.with(sameLineKeywords.getOrNull(0)))
    add(FEATURES.PREV_SAME_LINE_KEYWORD_2.with(sameLineKeywords.getOrNull(1)))

    val sameColumnKeywordIds = featuresCollector.getPrevKeywordsIdsInTheSameColumn(element)
    add(FEATURES.PREV_SAME_COLUMN_KEYWORD_1.with(sameColumnKeywordIds.getOrNull(0)))
    add(FEATURES.PREV_SAME_COLUMN_KEYWORD_2.with(sameColumnKeywordIds.getOrNull(1)))
  }

  private fun addArgumentsFeatures(
    featuresCollector: MLCompletionFeaturesCollector,
    element: PsiElement,
  ): List<Feature> = buildList {
    // If the collector returns no argument features, none of the six argument declarations is
    // added.
    val argumentFeatures = featuresCollector.getArgumentFeatures(element) ?: return@buildList
    add(FEATURES.IS_IN_ARGUMENTS.with(argumentFeatures.isInArguments))
    add(FEATURES.IS_DIRECTLY_IN_ARGUMENTS_CONTEXT.with(argumentFeatures.isDirectlyInArgumentContext))

    add(FEATURES.ARGUMENT_INDEX.with(argumentFeatures.argumentIndex))
    add(FEATURES.ARGUMENTS_SIZE.with(argumentFeatures.argumentsSize))
    add(FEATURES.HAVE_NAMED_ARG_LEFT.with(argumentFeatures.haveNamedArgLeft))
    add(FEATURES.HAVE_NAMED_ARG_RIGHT.with(argumentFeatures.haveNamedArgRight))
  }

  private fun addBracketFeatures(
    featuresCollector: MLCompletionFeaturesCollector,
    element: PsiElement,
  ): List<Feature> = buildList {
    // If the collector returns no bracket features, none of the four bracket flags is added.
    val bracketFeatures = featuresCollector.getBracketFeatures(element) ?: return@buildList
    add(FEATURES.HAVE_OPENING_PARENTHESIS_LEFT.with(bracketFeatures.haveOpeningParenthesisOnTheLeft))
    add(FEATURES.HAVE_OPENING_BRACKET_LEFT.with(bracketFeatures.haveOpeningBracketOnTheLeft))
    add(FEATURES.HAVE_OPENING_BRACE_LEFT.with(bracketFeatures.haveOpeningBraceOnTheLeft))
    add(FEATURES.HAVE_OPENING_ANGLE_BRACKET_LEFT.with(bracketFeatures.haveOpeningAngleBracketOnTheLeft))
  }
}
