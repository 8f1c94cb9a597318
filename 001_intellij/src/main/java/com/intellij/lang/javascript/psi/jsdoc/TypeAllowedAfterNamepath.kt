/*
 * True when a tag takes a type and also allows it after the namepath.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object TypeAllowedAfterNamepath : (JSDocBlockTags) -> Boolean {
  override fun invoke(it: JSDocBlockTags): Boolean = it.typePart != JSDocBlockTags.Type.NOT_SUPPORTED && it.allowTypeAfterNamepath
}
