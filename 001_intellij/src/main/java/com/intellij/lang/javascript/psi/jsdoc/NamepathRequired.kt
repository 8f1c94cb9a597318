/*
 * True only when a tag's namepath must be given, not merely allowed.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object NamepathRequired : (JSDocBlockTags) -> Boolean {
  override fun invoke(it: JSDocBlockTags): Boolean = it.namepathPart == JSDocBlockTags.Namepath.REQUIRED
}
