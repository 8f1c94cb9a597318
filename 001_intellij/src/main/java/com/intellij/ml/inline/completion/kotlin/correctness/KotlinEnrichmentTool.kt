/*
 * Checks an inline completion suggestion for Kotlin code that has already been inserted into a
 * copy of the file, and reports problems as ranges measured within the suggestion text. run may
 * first widen the suggestion range to an enclosing function, then collects the PSI elements in
 * that range. It tries three checks in order and stops at the first one that finds anything:
 * functions written as `= { ... }`, parser error elements, and semantic diagnostics from the
 * Kotlin Analysis API. Each check converts file offsets into suggestion offsets through
 * getLocationInSuggestion, so problems outside the analyzed range are dropped. A semantic
 * diagnostic is kept only when its factory name maps to a severity, either through the companion
 * lists or through the unresolved-reference rule.
 */
package com.intellij.ml.inline.completion.kotlin.correctness

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.RawEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.kotlin.KotlinImportFixer
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.getEndOffset
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.analysis.api.components.KaDiagnosticCheckerFilter
import org.jetbrains.kotlin.analysis.api.diagnostics.KaDiagnosticWithPsi
import org.jetbrains.kotlin.diagnostics.Errors
import org.jetbrains.kotlin.fir.analysis.diagnostics.FirErrors
import org.jetbrains.kotlin.idea.base.codeInsight.handlers.fixers.getRange
import org.jetbrains.kotlin.idea.base.codeInsight.handlers.fixers.range
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtLambdaExpression
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.jetbrains.kotlin.psi.KtSimpleNameExpression

/**
 * Keeps the language kit only to fetch its import fixer when grading unresolved references.
 */
@ApiStatus.Internal
class KotlinEnrichmentTool(private val kit: MLCompletionLanguageKit) : RawEnrichmentTool() {
  /**
   * Returns either the input range or the text range of a function. The function must be the
   * closest common parent of the elements that intersect the range and also end no later than the
   * range's end. Elements reaching past the range end are left out of the common-parent search.
   */
  @ApiStatus.Internal
  fun findElementsToAnalyze(file: PsiFile, range: TextRange): TextRange {
    val traverser = SyntaxTraverser.psiTraverser(file)
    val initialElements = traverser.filter { it.range.intersects(range) && it.endOffset <= range.endOffset }.toList()
    val firstCommonParent = PsiTreeUtil.findCommonParent(initialElements)
    // widen the range to the whole function when the touched elements share one
    @Suppress("FoldInitializerAndIfToElvis")
    if (firstCommonParent !is KtFunction) {
      return range
    }
    return firstCommonParent.textRange
  }

  /** Flags functions declared with `=` whose body is a lambda expression. **/
  private fun findInvalidFunctionDefinition(elements: List<PsiElement>,
                                            textRange: TextRange,
                                            offset: Int,
                                            suggestion: String): List<CorrectnessError> {
    val allNamedFunction = elements.filterIsInstance<KtNamedFunction>()
    val allInvalidFunctions = allNamedFunction.mapNotNull {
      // A function with a block body or no body has no equals token and is skipped. One with `=`
      // counts only when its body is a lambda, and the error is placed on the `=` token. The error
      // is dropped when that token falls outside textRange.
      val equalsToken = it.equalsToken ?: return@mapNotNull null
      if (it.bodyExpression !is KtLambdaExpression) {
        return@mapNotNull null
      }
      val errorLocation = getLocationInSuggestion(equalsToken.textRange, textRange, offset, suggestion) ?: return@mapNotNull null
      CorrectnessError(errorLocation, Severity.CRITICAL, "SYNTAX_ERROR")
    }
    return allInvalidFunctions
  }

  /**
   * Reports one critical SYNTAX_ERROR for each parser error element whose range overlaps
   * textRange, and ignores error elements outside it.
   */
  private fun findSyntaxErrors(elements: List<PsiElement>, textRange: TextRange, offset: Int, suggestion: String): List<CorrectnessError> {
    val syntaxErrors = elements.filterIsInstance<PsiErrorElement>()
    if (syntaxErrors.isEmpty()) {
      return listOf()
    }
    return syntaxErrors.flatMap {
      val errorLocation = getLocationInSuggestion(it.textRange, textRange, offset, suggestion)
      if (errorLocation != null) {
        listOf(
          CorrectnessError(errorLocation, Severity.CRITICAL, "SYNTAX_ERROR")
        )
      } else {
        listOf()
      }
    }
  }

  override fun run(editor: Editor,
                   originalFile: PsiFile,
                   suggestionOffset: Int,
                   suggestion: String,
                   fileWithSuggestion: PsiFile,
                   suggestionRange: TextRange): List<CorrectnessError> {
    // The later checks all use the widened range, but offsets are still measured from the
    // suggestion's own start. An error anywhere in the widened function is therefore clamped onto
    // the suggestion text.
    val adjustedTextRange = findElementsToAnalyze(fileWithSuggestion, suggestionRange)
    val elements = SyntaxTraverser.psiTraverser(fileWithSuggestion).onRange(adjustedTextRange).toList()
    val invalidFunctionErrors = findInvalidFunctionDefinition(elements, adjustedTextRange, suggestionRange.startOffset, suggestion)
    // Order matters here. The lambda-bodied function check returns before the syntax and semantic
    // checks, and syntax errors return before the analysis runs, so the result holds only one
    // category of error.
    if (invalidFunctionErrors.isNotEmpty()) {
      return invalidFunctionErrors
    }
    val syntaxErrors = findSyntaxErrors(elements, adjustedTextRange, suggestionRange.startOffset, suggestion)
    if (syntaxErrors.isNotEmpty()) {
      return syntaxErrors
    }
    // Any exception from the analysis is logged and replaced by a single critical error covering
    // the whole suggestion, instead of reaching the caller.
    return runCatching {
      findErrorsByKotlinDiagnostics(fileWithSuggestion, elements, adjustedTextRange, suggestionRange.startOffset, suggestion, originalFile)
    }.getOrLogException(LOG) ?: listOf(
      CorrectnessError(TextRange.allOf(suggestion), Severity.CRITICAL,
                       "Unexpected exception during analyzing Kotlin code")
    )
  }

  /**
   * Intersects the file range with the analyzed range, shifts it by offset and clamps it into the
   * suggestion; returns null when the ranges do not intersect. Example: a suggestion of length 10
   * starts at 100, the analyzed range is 90..120 and the error is 95..103. The intersection
   * 95..103 becomes -5..3 and is clamped to 0..3. An error at 115..118 becomes 15..18 and is
   * clamped to 9..10, and one at 92..95 ends up as 0..1.
   */
  private fun getLocationInSuggestion(errorRangeInFile: TextRange, suggestionLocationInFile: TextRange, offset: Int, suggestion: String): TextRange? {
    return if (suggestionLocationInFile.intersects(errorRangeInFile)) {
      val intersectionRange = suggestionLocationInFile.intersection(errorRangeInFile)!!
      TextRange((intersectionRange.startOffset - offset).coerceIn(suggestion.indices),
                (intersectionRange.endOffset - offset).coerceIn(1..suggestion.length))
    }
    else {
      null
    }
  }

  private fun findErrorsByKotlinDiagnostics(
    newPsiFile: PsiFile,
    elements: List<PsiElement>,
    textRange: TextRange,
    offset: Int,
    suggestion: String,
    originalFile: PsiFile
  ): List<CorrectnessError> {
    // Both files must be Kotlin files, otherwise no semantic errors are reported.
    val newKtFile = newPsiFile as? KtFile ?: return listOf()
    val originalKtFile = originalFile as? KtFile ?: return listOf()
    val allErrors = mutableSetOf<CorrectnessError>()

    // Diagnostics for the whole file are collected once inside the analysis session and then
    // matched per element. Results go into a set, so an error found through several elements is
    // kept once.
    analyze(newKtFile) {
      val allDiagnostics = newKtFile.collectDiagnostics(KaDiagnosticCheckerFilter.ONLY_COMMON_CHECKERS)
      for (element in elements) {
        // Elements that are not KtElement, such as whitespace, are skipped.
        if (element !is KtElement) {
          continue
        }
        allErrors.addAll(findErrorsForElement(element, textRange, offset, suggestion, allDiagnostics, originalKtFile))
      }
    }
    return allErrors.toList()
  }

  private fun KaSession.findErrorsForElement(
    element: KtElement,
    textRange: TextRange,
    offset: Int,
    suggestion: String,
    allDiagnostics: Collection<KaDiagnosticWithPsi<*>>,
    originalKtFile: KtFile
  ): Set<CorrectnessError> {
    // Combines two sources: file-level diagnostics attached to this exact element, and those the
    // analyzer returns for the element itself. The two sources can overlap, and the result is
    // gathered into a set.
    val diagnostics = allDiagnostics.filter { it.psi == element } +
                      element.diagnostics(KaDiagnosticCheckerFilter.ONLY_COMMON_CHECKERS)
    return diagnostics.mapNotNull { diagnostic ->
      val severity = when (diagnostic.factoryName) {
        FirErrors.UNRESOLVED_REFERENCE.name -> getUnresolvedReferenceSeverity(element, originalKtFile)
        in CRITICAL_ERRORS -> Severity.CRITICAL
        in ACCEPTABLE_ERRORS -> Severity.ACCEPTABLE
        else -> null
      } ?: return@mapNotNull null

      // A diagnostic can cover several ranges. Each range is mapped separately, and those outside
      // the analyzed range are dropped.
      diagnostic.textRanges.mapNotNull { errorTextRange ->
        val range = getLocationInSuggestion(errorTextRange, textRange, offset, suggestion) ?: return@mapNotNull null
        CorrectnessError(
          range,
          severity,
          diagnostic.factoryName ?: "unknown Kotlin diagnostics problem"
        )
      }
    }.flatten().toSet()
  }

  /**
   * Grades an unresolved simple name as acceptable when the import fixer can resolve it by
   * auto-import against the original file, and as critical otherwise. Other elements, or a kit
   * whose fixer is not a KotlinImportFixer, yield null, which drops the diagnostic.
   */
  private fun KaSession.getUnresolvedReferenceSeverity(element: KtElement, originalKtFile: KtFile): Severity? {
    if (element !is KtSimpleNameExpression) return null
    val importFixer = kit.getImportFixer() as? KotlinImportFixer ?: return null
    return if (importFixer.isFixableByAutoImport(element, originalKtFile)) {
      Severity.ACCEPTABLE
    }
    else {
      Severity.CRITICAL
    }
  }

  private companion object {
    private val LOG = logger<KotlinEnrichmentTool>()
    /**
     * Stored as names because diagnostics are matched by factoryName. The list mixes FirErrors and
     * Errors names plus one literal name, and it is built on first use.
     */
    private val CRITICAL_ERRORS by lazy {
      listOf(
        FirErrors.VAL_REASSIGNMENT,
        FirErrors.UNRESOLVED_REFERENCE_WRONG_RECEIVER,
        FirErrors.TOO_MANY_ARGUMENTS,
        FirErrors.TYPE_MISMATCH,
        FirErrors.WRONG_NUMBER_OF_TYPE_ARGUMENTS,
        FirErrors.FINAL_SUPERTYPE,
        FirErrors.NO_CONSTRUCTOR,
        FirErrors.SUPERTYPE_NOT_INITIALIZED,
        FirErrors.CYCLIC_INHERITANCE_HIERARCHY,
        FirErrors.FUNCTION_EXPECTED,
        FirErrors.NO_COMPANION_OBJECT,
        FirErrors.NAMED_PARAMETER_NOT_FOUND,
        FirErrors.NOTHING_TO_OVERRIDE,
        FirErrors.ABSTRACT_SUPER_CALL,
        FirErrors.INAPPLICABLE_CANDIDATE,
        FirErrors.PROJECTION_ON_NON_CLASS_TYPE_ARGUMENT,
        FirErrors.INVISIBLE_REFERENCE,
        FirErrors.INVISIBLE_SETTER,
        FirErrors.ARGUMENT_TYPE_MISMATCH,
        FirErrors.FUNCTION_DECLARATION_WITH_NO_NAME,
        FirErrors.OVERRIDING_FINAL_MEMBER,
        FirErrors.NO_THIS,
        FirErrors.INCOMPATIBLE_ENUM_COMPARISON_ERROR,
        FirErrors.INCOMPATIBLE_TYPES,
        FirErrors.ELSE_MISPLACED_IN_WHEN,
        FirErrors.TYPECHECKER_HAS_RUN_INTO_RECURSIVE_PROBLEM,
        FirErrors.NON_MEMBER_FUNCTION_NO_BODY,
        FirErrors.RESOLUTION_TO_CLASSIFIER,
        FirErrors.CREATING_AN_INSTANCE_OF_ABSTRACT_CLASS,
        FirErrors.INTERFACE_AS_FUNCTION,
        FirErrors.CLASSIFIER_REDECLARATION,
        FirErrors.CONFLICTING_OVERLOADS,
        FirErrors.VIRTUAL_MEMBER_HIDDEN,
        FirErrors.REDECLARATION,
        FirErrors.NO_COMPANION_OBJECT,
        FirErrors.RETURN_TYPE_MISMATCH,
        FirErrors.RETURN_TYPE_MISMATCH_ON_OVERRIDE,
        FirErrors.NEW_INFERENCE_NO_INFORMATION_FOR_PARAMETER,
        FirErrors.WRONG_ANNOTATION_TARGET,
        FirErrors.INITIALIZER_TYPE_MISMATCH
      ).map { it.name } +
      listOf(
        Errors.CONSTANT_EXPECTED_TYPE_MISMATCH,
        Errors.INVISIBLE_MEMBER
      ).map { it.name } +
      listOf("TYPECHECKER_HAS_RUN_INTO_RECURSIVE_PROBLEM_ERROR")
    }

    /**
     * NONE_APPLICABLE is the only name graded acceptable, so such diagnostics are still reported
     * but at the lower severity.
     */
    private val ACCEPTABLE_ERRORS by lazy {
      listOf(
        FirErrors.NONE_APPLICABLE
      ).map { it.name }
    }
  }
}
