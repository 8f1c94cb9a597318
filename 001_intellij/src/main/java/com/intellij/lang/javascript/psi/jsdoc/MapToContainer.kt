/*
 * Turns a map entry into every name of its tag: the synonym keys plus the entry key, e.g. arg,
 * argument, param.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object MapToContainer : (Map.Entry<String, @JvmWildcard JSDocBlockTags>) -> Set<String> {
  override fun invoke(it: Map.Entry<String, @JvmWildcard JSDocBlockTags>) = it.value.synonyms.keys + it.key
}
