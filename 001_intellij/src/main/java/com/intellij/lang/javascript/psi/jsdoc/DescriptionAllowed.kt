/*
 * Tests whether a block tag accepts description text in any form.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object DescriptionAllowed : (JSDocBlockTags) -> Boolean {
  override fun invoke(it: JSDocBlockTags): Boolean = it.descriptionPart != JSDocBlockTags.Description.NOT_SUPPORTED
}
