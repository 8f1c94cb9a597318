package com.intellij.swagger.core.traverser

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.detectSpecificationType
import com.intellij.swagger.model.api.SwModelElement

/**
 * Finds the model elements of a specification that PSI elements were read into, walking up the PSI tree.
 */
object SwTreeUtil {
  /**
   * The innermost model element of [clazz] read from [element] or one of its parents. A [strict] walk starts at the
   * parent, except at a file, which is the top of its own model.
   */
  fun <T> getParentOfType(element: PsiElement?, clazz: Class<T>, strict: Boolean): T? =
    modelElementsUp(element, strict).firstNotNullOfOrNull { elements -> elements.firstOrNull(clazz::isInstance)?.let(clazz::cast) }

  inline fun <reified T> getParentOfType(element: PsiElement?, strict: Boolean): T? = getParentOfType(element, T::class.java, strict)

  /** The model elements of any of [classes] read from [element] and its parents, outermost first. */
  fun getParentsOfTypes(element: PsiElement, vararg classes: Class<*>): List<SwModelElement> =
    modelElementsUp(element, false).toList().asReversed().flatten().filter { modelElement -> classes.any { it.isInstance(modelElement) } }.toList()

  /**
   * Yields, from the start element up to the file, the model elements read from each PSI element;
   * PSI elements that no model element came from are skipped. The model is rebuilt from the file
   * on every call.
   */
  private fun modelElementsUp(element: PsiElement?, strict: Boolean): Sequence<List<SwModelElement>> {
    if (element == null) return emptySequence()
    val file = element.containingFile
    val model = SwSpecificationFile.create(file, detectSpecificationType(file)) ?: return emptySequence()
    // Several model elements can come from one PSI element, so they are grouped; each group keeps
    // the order of allElements, and getParentOfType takes the first match in it.
    val bySource = allElements(model).filter { it.sourcePsi != null }.groupBy { it.sourcePsi!! }
    // A strict walk from a file still starts at the file, so the file's own model stays reachable.
    val start = if (strict && element !is PsiFile) element.parent else element
    return generateSequence(start) { it.parent }.mapNotNull { bySource[it] }
  }

  private fun allElements(model: SwSpecificationFile): List<SwModelElement> {
    val urls = model.urls
    // Order matters: the root first, then base paths, paths, operations and definitions.
    return listOf(model) + model.basePaths + urls + urls.flatMap { it.supportedOperations } + model.allLocalObjectDefinitions
  }
}
