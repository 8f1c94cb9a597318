package com.intellij.ml.inline.completion.impl.postprocessing.features

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * The kind of scope that holds a position.
 */
enum class ScopeType {
  FILE,
  CLASS,
  FUNCTION,
  LAMBDA,
  BLOCK,
}

/**
 * What a language tells the relevance model about the code around the caret and the code a proposal
 * refers to. A null result means the language does not compute that feature.
 */
interface MLCompletionFeaturesCollector {
  /**
   * One scope around the caret: its kind, whether the caret is where it opens, its size in lines and
   * symbols, the caret's line and symbol offset in it, and whether anything but whitespace and
   * enclosures stands in it before or after the caret.
   */
  data class ScopeFeatures(
    val type: ScopeType?,
    val isInit: Boolean?,
    val numLines: Int?,
    val numSymbols: Int?,
    val lineOffset: Int?,
    val offset: Int?,
    val valuableSymbolsBefore: Boolean?,
    val valuableSymbolsAfter: Boolean?,
  )

  /**
   * The scope that holds the caret, its parent and grandparent, and the scopes before and after it.
   */
  data class ExtendedScopeFeatures(
    val scopeFeatures: ScopeFeatures?,
    val parentScopeFeatures: ScopeFeatures?,
    val grandParentScopeFeatures: ScopeFeatures?,
    val prevScopeSiblingFeatures: ScopeFeatures?,
    val nextSiblingScopeFeatures: ScopeFeatures?,
  )

  data class ArgumentFeatures(
    val isInArguments: Boolean,
    val isDirectlyInArgumentContext: Boolean,
    val argumentIndex: Int?,
    val argumentsSize: Int?,
    val haveNamedArgLeft: Boolean?,
    val haveNamedArgRight: Boolean?,
  )

  data class BracketFeatures(
    val haveOpeningParenthesisOnTheLeft: Boolean,
    val haveOpeningBracketOnTheLeft: Boolean,
    val haveOpeningBraceOnTheLeft: Boolean,
    val haveOpeningAngleBracketOnTheLeft: Boolean,
  )

  /**
   * What one name in a proposal refers to: where its target is declared and what it is.
   */
  data class ReferenceFeatures(
    val fromLibrary: Boolean,
    val inSameFile: Boolean,
    val inFunction: Boolean,
    val inClass: Boolean,
    val inSameFunction: Boolean,
    val inSameClass: Boolean,
    val isFunction: Boolean,
    val isClass: Boolean,
  )

  fun getAllImports(file: PsiFile): List<PsiElement>

  /** The imported names (such as packages or modules) of [imports]. */
  fun getSourceNames(imports: List<PsiElement>): List<String>

  /** For each known topic (such as "data_science" or "web"), whether any of [importsNames] belongs to it. */
  fun classifyByImportsToTopics(importsNames: List<String>): Map<String, Boolean>

  fun countPopularLibraries(importsNames: List<String>): Int

  fun countLibraries(project: Project, imports: List<PsiElement>): Int?

  fun getNumOfPrevQualifiers(element: PsiElement): Int?

  /** Ids of the keywords before [element], nearest first. */
  fun getPrevNeighboursKeywordIds(element: PsiElement): List<Int>

  fun getPrevKeywordsIdsInTheSameLine(element: PsiElement): List<Int>

  fun getPrevKeywordsIdsInTheSameColumn(element: PsiElement): List<Int>

  fun getArgumentFeatures(element: PsiElement): ArgumentFeatures?

  fun getBracketFeatures(element: PsiElement): BracketFeatures?

  fun isInConditionalStatement(element: PsiElement): Boolean?

  fun isInForStatement(element: PsiElement): Boolean?

  fun getBlockStatementLevel(element: PsiElement): Int

  /**
   * The result itself is never null; each part is null when no such scope exists.
   */
  fun getExtendedScopeFeatures(file: PsiFile, offset: Int): ExtendedScopeFeatures

  /**
   * One entry per reference in the proposal that resolves; empty when there is none.
   */
  fun getSuggestionReferenceFeatures(proposal: AnalyzedMLCompletionProposal): List<ReferenceFeatures>
}
