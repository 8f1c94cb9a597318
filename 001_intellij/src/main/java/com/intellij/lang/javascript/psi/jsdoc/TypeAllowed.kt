/*
 * True when a tag accepts a type, whether optional or required.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object TypeAllowed : (JSDocBlockTags) -> Boolean {
  override fun invoke(it: JSDocBlockTags): Boolean = it.typePart != JSDocBlockTags.Type.NOT_SUPPORTED
}
