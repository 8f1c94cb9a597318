package com.intellij.ml.inline.completion.impl.postprocessing.features

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector.ExtendedScopeFeatures
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector.ReferenceFeatures
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.util.PsiTreeUtil

/**
 * The features that follow from a language's PSI kinds: its import elements ([importElements]), the ids
 * of its keywords ([keywordIds]), the libraries counted as popular ([popularLibraries], matched by name
 * or package prefix) and its scopes ([scopeAnalyzer]).
 */
abstract class MLCompletionFeaturesCollectorBase(
  private val importElements: List<Class<out PsiElement>>,
  private val keywordIds: Map<String, Int>,
  private val popularLibraries: Set<String>,
  private val scopeAnalyzer: MLCompletionScopeAnalyzer,
) : MLCompletionFeaturesCollector {
  /**
   * The kinds used to find the function and class that hold a reference and those that hold its
   * target.
   */
  protected abstract val classElement: Class<out PsiElement>
  protected abstract val funcElement: Class<out PsiElement>

  abstract fun isClass(element: PsiElement): Boolean
  abstract fun isFunc(element: PsiElement): Boolean

  /** The elements that are references, each with what it resolves to. */
  protected abstract fun List<PsiElement>.withResolvedReference(): List<Pair<PsiElement, PsiElement>>

  /** Whether [element] stands in the body of an abstract method, or null when the language does not tell. */
  abstract fun isInAbstractMethodBody(element: PsiElement): Boolean?

  /** The class of the receiver [element] is called on, or null. */
  protected abstract fun doGetReceiverClassElement(element: PsiElement): PsiElement?

  /** What an import element imports, resolved. */
  protected abstract fun getImportTarget(element: PsiElement): PsiElement?

  /** The name an import element imports from (a package or module). */
  protected abstract fun PsiElement.getImportSource(): String?

  /** The id of a keyword, or null when [text] is no keyword. */
  protected open fun getKeywordId(text: String): Int? = keywordIds[text]

  /** How many blocks of [blockClass] hold [element]. */
  protected fun getBlockStatementLevel(element: PsiElement, blockClass: Class<out PsiElement>): Int =
    generateSequence(element.parent) { it.parent }.count { blockClass.isInstance(it) }

  /**
   * Walks the whole tree, so imports nested anywhere count, in tree order.
   */
  override fun getAllImports(file: PsiFile): List<PsiElement> =
    SyntaxTraverser.psiTraverser(file).filter { element -> importElements.any { it.isInstance(element) } }.toList()

  /**
   * Imports with no source name are dropped, so the result may be shorter than [imports].
   */
  override fun getSourceNames(imports: List<PsiElement>): List<String> = imports.mapNotNull { it.getImportSource() }

  /** No topics are known by default. */
  override fun classifyByImportsToTopics(importsNames: List<String>): Map<String, Boolean> = emptyMap()

  /**
   * With "numpy" popular, "numpy" and "numpy.linalg" count but "numpyx" does not. Each name counts
   * once, however many entries match it.
   */
  override fun countPopularLibraries(importsNames: List<String>): Int =
    importsNames.count { name -> popularLibraries.any { name == it || name.startsWith("$it.") } }

  /** The imports whose target lies outside the project; null when no import resolves. */
  override fun countLibraries(project: Project, imports: List<PsiElement>): Int? =
    imports.mapNotNull { getImportTarget(it) }.takeIf { it.isNotEmpty() }?.count { isInLibrary(project, it) }

  /**
   * No line limit: the walk goes back through the file until two keywords are found.
   */
  override fun getPrevNeighboursKeywordIds(element: PsiElement): List<Int> = prevKeywordIds(element) { true }

  override fun getPrevKeywordsIdsInTheSameLine(element: PsiElement): List<Int> {
    val document = element.containingFile.fileDocument
    val line = document.getLineNumber(element.textRange.startOffset)
    // The walk stops at the first leaf on another line, so keywords of earlier lines are never
    // reached.
    return prevKeywordIds(element, stopAtOtherLine = true) { document.getLineNumber(it.textRange.startOffset) == line }
  }

  /** Keywords of earlier lines that start at the column where [element]'s line starts its text. */
  override fun getPrevKeywordsIdsInTheSameColumn(element: PsiElement): List<Int> {
    val document = element.containingFile.fileDocument
    val line = document.getLineNumber(element.textRange.startOffset)
    val lineStart = document.getLineStartOffset(line)
    // Column of the line's first non-blank symbol, such as 4 for `    if`. A blank line gives -1,
    // raised to 0.
    val column = document.text.substring(lineStart, document.getLineEndOffset(line)).indexOfFirst { !it.isWhitespace() }.coerceAtLeast(0)
    return prevKeywordIds(element) {
      val start = it.textRange.startOffset
      // Only leaves on earlier lines whose start sits at that same column.
      start < lineStart && start - document.getLineStartOffset(document.getLineNumber(start)) == column
    }
  }

  /** The ids of the first two keywords before [element] that [accept] takes, nearest first. */
  private fun prevKeywordIds(element: PsiElement, stopAtOtherLine: Boolean = false, accept: (PsiElement) -> Boolean): List<Int> =
    generateSequence(PsiTreeUtil.prevLeaf(element)) { PsiTreeUtil.prevLeaf(it) }
      .takeWhile { !stopAtOtherLine || accept(it) }
      .filter(accept)
      .mapNotNull { getKeywordId(it.text) }
      .take(2)
      .toList()

  override fun getExtendedScopeFeatures(file: PsiFile, offset: Int): ExtendedScopeFeatures = scopeAnalyzer.getExtendedScopeFeatures(file, offset)

  /**
   * What the names of an analyzed proposal refer to, read in the file with the proposal inserted.
   * A proposal not analyzed yet has none.
   */
  override fun getSuggestionReferenceFeatures(proposal: AnalyzedMLCompletionProposal): List<ReferenceFeatures> {
    // Only the analyzed state holds the file with the proposal inserted and the proposal's range
    // in it.
    val enrichment = (proposal.correctnessState as? CorrectnessAnalysisState.Analyzed)?.enrichment ?: return emptyList()
    val elements = SyntaxTraverser.psiTraverser(enrichment.file).onRange(enrichment.range).toList()
    return elements.withResolvedReference().map { (element, target) ->
      val function = PsiTreeUtil.getParentOfType(element, funcElement)
      val klass = PsiTreeUtil.getParentOfType(element, classElement)
      val targetFunction = PsiTreeUtil.getParentOfType(target, funcElement)
      val targetClass = PsiTreeUtil.getParentOfType(target, classElement)
      ReferenceFeatures(
        fromLibrary = isInLibrary(enrichment.file.project, target),
        inSameFile = target.containingFile == enrichment.file,
        inFunction = targetFunction != null,
        inClass = targetClass != null,
        inSameFunction = targetFunction != null && targetFunction == function,
        inSameClass = targetClass != null && targetClass == klass,
        isFunction = isFunc(target),
        isClass = isClass(target),
      )
    }
  }

  /**
   * Decided by path prefix alone. A target with no file on disk, or any target when the project
   * has no base path, counts as project code.
   */
  private fun isInLibrary(project: Project, element: PsiElement): Boolean {
    val path = element.containingFile?.virtualFile?.path ?: return false
    return project.basePath?.let { !path.startsWith(it) } ?: false
  }
}
