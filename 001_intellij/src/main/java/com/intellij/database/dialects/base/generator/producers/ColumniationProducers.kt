/*
 * Shared helpers for column-list producers: a flag read from the registry, and a routine that
 * writes either an element's or a name's script text.
 */
@file:JvmName("ColumniationProducers")

package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement
import com.intellij.openapi.util.registry.Registry

/**
 * True unless the registry key database.script.generator.separate.disable is set, so inline
 * placement is the default.
 */
val allowToPlaceDisablingClauseInline: Boolean
  get() {
    return !Registry.`is`("database.script.generator.separate.disable")
  }

// a name prefixed with the \e char is emitted verbatim, without quoting
fun ScriptingContext.NewCodingAdapter.scriptResolved(obj: BasicElement?, name: String?) {
  // A non-null element wins over the name. A null or unprefixed name goes through scr(name, true).
  if (obj != null) {
    + scr(obj)
  } else if (name != null && name.getOrNull(0) == '\u001b') {
    + name.substring(1)
  }
  else {
    + scr(name, true)
  }
}
