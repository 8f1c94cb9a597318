/*
 * Selects map entries whose tag has an ENUM description part, which only access has.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object EnumTags : (Map.Entry<String, @JvmWildcard JSDocBlockTags>) -> Boolean {
  override fun invoke(it: Map.Entry<String, @JvmWildcard JSDocBlockTags>) = it.value.descriptionPart == JSDocBlockTags.Description.ENUM
}
