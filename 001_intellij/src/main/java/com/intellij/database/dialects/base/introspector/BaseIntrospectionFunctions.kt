package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.Family
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText

object BaseIntrospectionFunctions {
  /** Introspection without the source text of views and routines. */
  @JvmField
  val DEFAULT_OPTIONS: DBIntrospectionOptions = com.intellij.database.introspection.DEFAULT_OPTIONS

  /**
   * E.g. nullize(0, 0) is null and nullize(5, 0) is 5, per the function below.
   */
  @JvmStatic
  fun <E : BasicElement> toList(family: Family<out E>): List<E> = family.toList()

  /** The text as a source of the kind. */
  @JvmStatic
  fun toCompositeText(text: String, kind: CompositeText.Kind): CompositeText = SimpleCompositeText(text, kind)

  /** Null in place of [nullValue], the value otherwise. */
  @JvmStatic
  fun <T> nullize(value: T?, nullValue: T): T? = if (value == nullValue) null else value
}
