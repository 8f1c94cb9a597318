/*
 * True when a tag accepts a namepath, whether optional or required.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object NamePathAllowed : (JSDocBlockTags) -> Boolean {
  override fun invoke(it: JSDocBlockTags): Boolean = it.namepathPart != JSDocBlockTags.Namepath.NOT_SUPPORTED
}
