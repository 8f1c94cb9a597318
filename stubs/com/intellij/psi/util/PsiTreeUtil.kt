// Stand-in for the platform's PsiTreeUtil and PSI helpers: walks over the PSI tree.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.PsiComment
import com.intellij.psi.tree.IElementType

object PsiTreeUtil {
  /** The element itself or its nearest parent of the class. */
  @JvmStatic
  fun <T : PsiElement> getNonStrictParentOfType(element: PsiElement?, aClass: Class<T>): T? = getParentOfType(element, aClass, false)

  /** The element's descendants of the class, depth first. */
  @JvmStatic
  fun <T : PsiElement> findChildrenOfType(element: PsiElement?, aClass: Class<T>): Collection<T> {
    fun all(e: PsiElement): Sequence<PsiElement> = e.children.asSequence().flatMap { sequenceOf(it) + all(it) }
    return element?.let { all(it).filter { c -> aClass.isInstance(c) }.map { c -> aClass.cast(c) }.toList() } ?: emptyList()
  }
  /** The nearest of the element's parents (the element's context) of the class. */
  @JvmStatic
  fun <T : PsiElement> getContextOfType(element: PsiElement?, aClass: Class<T>): T? =
    generateSequence(element?.parent) { it.parent }.firstOrNull { aClass.isInstance(it) }?.let { aClass.cast(it) }
  @JvmStatic
  fun getDeepestFirst(element: PsiElement): PsiElement = generateSequence(element) { it.firstChild }.last()

  @JvmStatic
  fun getDeepestLast(element: PsiElement): PsiElement = generateSequence(element) { it.lastChild }.last()

  @JvmStatic
  fun nextLeaf(element: PsiElement): PsiElement? {
    var current: PsiElement? = element
    while (current != null) {
      current.nextSibling?.let { return getDeepestFirst(it) }
      current = current.parent
    }
    return null
  }

  @JvmStatic
  fun nextLeaf(element: PsiElement, skipEmptyElements: Boolean): PsiElement? {
    var leaf = nextLeaf(element)
    while (skipEmptyElements && leaf != null && leaf.textLength == 0) leaf = nextLeaf(leaf)
    return leaf
  }

  @JvmStatic
  fun prevLeaf(element: PsiElement): PsiElement? {
    var current: PsiElement? = element
    while (current != null) {
      current.prevSibling?.let { return getDeepestLast(it) }
      current = current.parent
    }
    return null
  }

  @JvmStatic
  fun findSiblingForward(element: PsiElement?, elementType: IElementType, strict: Boolean, stopAt: Any?): PsiElement? =
    generateSequence(if (strict) element?.nextSibling else element) { it.nextSibling }.firstOrNull { it.node.elementType == elementType }

  @JvmStatic
  fun findSiblingBackward(element: PsiElement?, elementType: IElementType, strict: Boolean, stopAt: Any?): PsiElement? =
    generateSequence(if (strict) element?.prevSibling else element) { it.prevSibling }.firstOrNull { it.node.elementType == elementType }

  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean): T? =
    generateSequence(if (strict) element?.parent else element) { it.parent }.filterIsInstance(aClass).firstOrNull()

  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>): T? = getParentOfType(element, aClass, true)

  /** The nearest parent of the class, none when a parent of one of the [stopAt] classes comes first. */
  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean, vararg stopAt: Class<out PsiElement>): T? {
    for (e in generateSequence(if (strict) element?.parent else element) { it.parent }) {
      if (aClass.isInstance(e)) return aClass.cast(e)
      if (stopAt.any { it.isInstance(e) }) return null
    }
    return null
  }

  /** As [getParentOfType] with stop classes, through the elements' contexts (here their parents). */
  @JvmStatic
  fun <T : PsiElement> getContextOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean, vararg stopAt: Class<out PsiElement>): T? =
    getParentOfType(element, aClass, strict, *stopAt)

  @JvmStatic
  fun <T : PsiElement> getChildOfType(element: PsiElement?, aClass: Class<T>): T? =
    element?.children?.firstOrNull { aClass.isInstance(it) }?.let { aClass.cast(it) }

  @JvmStatic
  fun <T : PsiElement> getChildrenOfTypeAsList(element: PsiElement?, aClass: Class<T>): List<T> =
    element?.children?.filter { aClass.isInstance(it) }?.map { aClass.cast(it) } ?: emptyList()

  /** The children of [aClass], or null when there are none. */
  @JvmStatic
  fun <T : PsiElement> getChildrenOfType(element: PsiElement?, aClass: Class<T>): Array<T>? {
    val children = getChildrenOfTypeAsList(element, aClass).takeIf { it.isNotEmpty() } ?: return null
    @Suppress("UNCHECKED_CAST")
    val array = java.lang.reflect.Array.newInstance(aClass, children.size) as Array<T>
    children.forEachIndexed { i, child -> array[i] = child }
    return array
  }

  @JvmStatic
  fun <T : PsiElement> getPrevSiblingOfType(element: PsiElement?, aClass: Class<T>): T? =
    generateSequence(element?.prevSibling) { it.prevSibling }.filterIsInstance(aClass).firstOrNull()

  @JvmStatic
  fun <T : PsiElement> getNextSiblingOfType(element: PsiElement?, aClass: Class<T>): T? =
    generateSequence(element?.nextSibling) { it.nextSibling }.filterIsInstance(aClass).firstOrNull()

  /** The first descendant of [aClass], depth first. */
  @JvmStatic
  fun <T : PsiElement> findChildOfType(element: PsiElement?, aClass: Class<T>): T? =
    element?.children?.firstNotNullOfOrNull { if (aClass.isInstance(it)) aClass.cast(it) else findChildOfType(it, aClass) }

  /** Like the two-argument form; a non-strict search may give the element itself. */
  @JvmStatic
  fun <T : PsiElement> findChildOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean): T? =
    if (!strict && aClass.isInstance(element)) aClass.cast(element) else findChildOfType(element, aClass)

  @JvmStatic
  fun isAncestor(ancestor: PsiElement?, element: PsiElement, strict: Boolean): Boolean =
    ancestor != null && generateSequence(if (strict) element.parent else element) { it.parent }.any { it == ancestor }

  @JvmStatic
  fun skipWhitespacesAndCommentsForward(element: PsiElement?): PsiElement? =
    generateSequence(element?.nextSibling) { it.nextSibling }.firstOrNull { it !is PsiWhiteSpace && it !is PsiComment }

  @JvmStatic
  fun skipWhitespacesAndCommentsBackward(element: PsiElement?): PsiElement? =
    generateSequence(element?.prevSibling) { it.prevSibling }.firstOrNull { it !is PsiWhiteSpace && it !is PsiComment }

  /** The next leaf after [element] that is neither whitespace nor a comment. */
  @JvmStatic
  fun nextCodeLeaf(element: PsiElement): PsiElement? =
    generateSequence(nextLeaf(element)) { nextLeaf(it) }.firstOrNull { it !is PsiWhiteSpace && it !is PsiComment }

  /** The nearest element that holds all [elements]; null when one of them is null. */
  @JvmStatic
  fun findCommonParent(vararg elements: PsiElement?): PsiElement? =
    if (elements.any { it == null }) null else findCommonParent(elements.filterNotNull())

  @JvmStatic
  fun findCommonParent(elements: List<PsiElement>): PsiElement? {
    if (elements.isEmpty()) return null
    val first = generateSequence(elements.first()) { it.parent }.toList()
    return first.firstOrNull { candidate -> elements.all { isAncestor(candidate, it, false) } }
  }
}

fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> = generateSequence(if (withSelf) this else parent) { it.parent }

val PsiElement.elementType: IElementType? get() = node?.elementType

val PsiElement.startOffset: Int get() = textRange.startOffset

val PsiElement.endOffset: Int get() = textRange.endOffset

@JvmName("endOffsetOf")
fun PsiElement.getEndOffset(): Int = textRange.endOffset

/** The element and all under it, depth first. */
/** The leaves under the element, in order. */
fun PsiElement.childLeafs(): Sequence<PsiElement> = children.asSequence().flatMap { if (it.children.isEmpty()) sequenceOf(it) else it.childLeafs() }

fun PsiElement.descendants(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.descendants() }

/** The nearest [T] above this element (or this element itself, [withSelf]). */
inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  PsiTreeUtil.getParentOfType(this, T::class.java, !withSelf)

/** The element's children of the type. */
inline fun <reified T : com.intellij.psi.PsiElement> com.intellij.psi.PsiElement.childrenOfType(): List<T> = children.filterIsInstance<T>()

/** The nearest element above this one (or this one itself, [withSelf]) that is of one of the [classes]. */
fun <T : PsiElement> PsiElement.parentOfTypes(vararg classes: kotlin.reflect.KClass<out T>, withSelf: Boolean = false): T? {
  @Suppress("UNCHECKED_CAST")
  return parents(withSelf).firstOrNull { element -> classes.any { it.isInstance(element) } } as T?
}
