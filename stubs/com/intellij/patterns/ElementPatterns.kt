// Stand-in for the platform's element patterns: conditions on an object (a PSI element, a string) that a pattern checks in
// order; a pattern may save the object it matched in the processing context under a key.
package com.intellij.patterns

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.util.ProcessingContext

/**
 * Unlike the platform's patterns, these offer no getCondition for inspecting the conditions they
 * hold.
 */
interface ElementPattern<T> {
  fun accepts(o: Any?): Boolean = accepts(o, ProcessingContext())
  fun accepts(o: Any?, context: ProcessingContext?): Boolean
}

/** A condition named for debugging. */
abstract class PatternCondition<T>(val debugMethodName: String?) {
  abstract fun accepts(t: T, context: ProcessingContext?): Boolean
}

/** The first condition of a pattern: what objects it takes at all (those of a class, by default). */
abstract class InitialPatternCondition<T>(val acceptedClass: Class<T>) {
  open fun accepts(o: Any?, context: ProcessingContext?): Boolean = acceptedClass.isInstance(o)
}

abstract class ObjectPattern<T : Any, Self : ObjectPattern<T, Self>>(private val aClass: Class<T>) : ElementPattern<T> {
  private val conditions = mutableListOf<PatternCondition<in T>>()
  private var initialCondition: InitialPatternCondition<T>? = null

  constructor(condition: InitialPatternCondition<T>) : this(condition.acceptedClass) {
    initialCondition = condition
  }

  override fun accepts(o: Any?, context: ProcessingContext?): Boolean {
    if (!aClass.isInstance(o)) return false
    if (initialCondition?.accepts(o, context) == false) return false
    val t = aClass.cast(o)
    val ctx = context ?: ProcessingContext()
    return conditions.all { it.accepts(t, ctx) }
  }

  /**
   * Adds the condition to this same pattern and returns it. A pattern kept in a field and extended
   * twice therefore carries the conditions of both uses, whereas the platform's with leaves the
   * pattern unchanged and returns a new one.
   */
  @Suppress("UNCHECKED_CAST")
  fun with(condition: PatternCondition<in T>): Self = apply { conditions += condition } as Self

  fun with(pattern: ElementPattern<*>): Self = with(object : PatternCondition<T>("with") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = pattern.accepts(t, context)
  })

  /** The matched object is put in the context under [key]. */
  fun save(key: Any): Self = with(object : PatternCondition<T>("save") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = true.also { context?.put(key, t) }
  })

  fun and(pattern: ElementPattern<*>): Self = with(pattern)

  fun andOr(vararg patterns: ElementPattern<*>): Self = with(StandardPatterns.or(*patterns))

  fun oneOf(vararg values: T): Self = with(object : PatternCondition<T>("oneOf") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = t in values
  })
}

open class StringPattern : ObjectPattern<String, StringPattern>(String::class.java) {
  fun oneOf(values: Collection<String>): StringPattern = oneOf(*values.toTypedArray())

  fun startsWith(prefix: String): StringPattern = with(object : PatternCondition<String>("startsWith") {
    override fun accepts(t: String, context: ProcessingContext?): Boolean = t.startsWith(prefix)
  })
}

open class PsiElementPattern<T : PsiElement, Self : PsiElementPattern<T, Self>> : ObjectPattern<T, Self> {
  constructor(aClass: Class<T>) : super(aClass)

  constructor(condition: InitialPatternCondition<T>) : super(condition)

  /** The name [withName] matches: a named element's. */
  protected open fun getElementName(element: T): String? = (element as? com.intellij.psi.PsiNamedElement)?.name

  fun withElementType(type: IElementType): Self = with(object : PatternCondition<T>("withElementType") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = t.node?.elementType == type
  })

  fun withParent(pattern: ElementPattern<*>): Self = withSuperParent(1, pattern)

  fun withParent(parentClass: Class<out PsiElement>): Self = withParent(PlatformPatterns.psiElement(parentClass))

  /** The ancestor [level] steps up matches (1 is the parent). */
  fun withSuperParent(level: Int, pattern: ElementPattern<*>): Self = with(object : PatternCondition<T>("withSuperParent") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean {
      var element: PsiElement? = t
      repeat(level) { element = element?.parent }
      return element != null && pattern.accepts(element, context)
    }
  })

  /** The element's name (of a named element) matches. */
  fun withName(namePattern: ElementPattern<String>): Self = with(object : PatternCondition<T>("withName") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = namePattern.accepts(getElementName(t), context)
  })

  fun withName(vararg names: String): Self = withName(StandardPatterns.string().oneOf(*names))

  /** One of the element's references is of [referenceClass]. */
  fun withReference(referenceClass: Class<out com.intellij.psi.PsiReference>): Self = with(object : PatternCondition<T>("withReference") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean = t.references.any(referenceClass::isInstance)
  })

  /** An ancestor (the element itself unless [strict]) matches [pattern]. */
  fun inside(strict: Boolean, pattern: ElementPattern<*>): Self = with(object : PatternCondition<T>("inside") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean =
      generateSequence(if (strict) t.parent else t) { it.parent }.any { pattern.accepts(it, context) }
  })

  /** As [inside], looking no higher than an ancestor that matches [stopAt]. */
  fun inside(strict: Boolean, pattern: ElementPattern<*>, stopAt: ElementPattern<*>): Self = with(object : PatternCondition<T>("inside") {
    override fun accepts(t: T, context: ProcessingContext?): Boolean {
      for (element in generateSequence(if (strict) t.parent else t) { it.parent }) {
        if (pattern.accepts(element, context)) return true
        if (stopAt.accepts(element, context)) return false
      }
      return false
    }
  })

  class Capture<T : PsiElement>(aClass: Class<T>) : PsiElementPattern<T, Capture<T>>(aClass)
}

object PlatformPatterns {
  @JvmStatic
  fun psiElement(): PsiElementPattern.Capture<PsiElement> = PsiElementPattern.Capture(PsiElement::class.java)

  @JvmStatic
  fun psiElement(type: IElementType): PsiElementPattern.Capture<PsiElement> = psiElement().withElementType(type)

  @JvmStatic
  fun <T : PsiElement> psiElement(aClass: Class<T>): PsiElementPattern.Capture<T> = PsiElementPattern.Capture(aClass)
}

object StandardPatterns {
  @JvmStatic
  fun string(): StringPattern = StringPattern()

  @JvmStatic
  fun <T> or(vararg patterns: ElementPattern<out T>): ElementPattern<T> = object : ElementPattern<T> {
    override fun accepts(o: Any?, context: ProcessingContext?): Boolean = patterns.any { it.accepts(o, context) }
  }

  @JvmStatic
  fun <T> not(pattern: ElementPattern<T>): ElementPattern<T> = object : ElementPattern<T> {
    override fun accepts(o: Any?, context: ProcessingContext?): Boolean = !pattern.accepts(o, context)
  }
}
