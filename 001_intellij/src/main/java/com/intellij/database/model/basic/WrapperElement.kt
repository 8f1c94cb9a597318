package com.intellij.database.model.basic

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.util.containers.JBIterable

/**
 * An object of an editor's model that is no database object: it carries a [delegate] (an import source, a
 * mapping, ...) whose properties its meta object reads and writes.
 */
class WrapperElement<T : Any>(val delegate: T,
                              override val metaObject: BasicMetaObject<WrapperElement<T>>,
                              override val parent: BasicElement? = null) : BasicModNamedElement {
  /**
   * Starts unset and is kept only in the wrapper, not in the delegate.
   */
  private var name: String = ""

  /**
   * A wrapper never has children, so tree walks stop at it.
   */
  override fun getChildren(): JBIterable<BasicElement> = JBIterable.empty()

  override fun getName(): String = name

  override fun setName(name: String) {
    this.name = name
  }

  override fun getKind(): ObjectKind = metaObject.kind

  /**
   * For example, the kind's code followed by the name.
   */
  override fun toString(): String = "${kind.code()} $name"
}

/**
 * Null for a null element, for an element that is no wrapper, and for a delegate of another class.
 */
object WrapperElementFactory {
  /** The delegate of the element when it wraps one of the class, else null. */
  @JvmStatic
  fun <T : Any> getDelegate(element: BasicElement?, cls: Class<T>): T? =
    (element as? WrapperElement<*>)?.delegate?.let { if (cls.isInstance(it)) cls.cast(it) else null }
}
