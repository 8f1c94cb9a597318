@file:JvmName("ProducerFun")

package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.scripting.CompositeText

/** "or replace" where the options and the product allow it for the element's kind. */
fun CreateProducer<*>.orReplace(): String? =
  "or replace".takeIf { context[ScriptingOptionStatic.CREATE_OR_REPLACE] && element.kind in helper.supportsCreateOrReplace }

/** "if not exists" where the producer, the options and the product allow it for the element's kind. */
fun CreateProducer<*>.ifNotExists(allowed: Boolean): String? = ifNotExists(element.kind, allowed)

/**
 * The source text the server stored for the element, as it is; without one, the block writes
 * the statement's body around the missing text.
 */
fun ScriptingContext.NewCodingAdapter.sourceOr(element: BasicSourceAware, orElse: ScriptingContext.NewCodingAdapter.(CompositeText?) -> Unit) {
  // With a stored source, orElse is never called.
  val text = element.sourceText
  // orElse always gets null, so it must build the body from the model alone.
  if (text != null) source(text) else orElse(null)
}

/** The whole statement the server gave for the element (its stored source starts with CREATE): it is written as it is. */
fun extractContent(element: BasicSourceAware): CharSequence? =
  element.sourceText?.text?.takeIf { it.trimStart().startsWith("create", ignoreCase = true) }

/** The element's defining query: its stored source, unless that is the whole statement. */
fun compactDefinition(element: BasicSourceAware): CharSequence? =
  element.sourceText?.text?.takeIf { extractContent(element) == null }
