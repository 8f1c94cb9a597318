/*
 * Labels a namespace on a new tab-indented line as its kind code, then a space and its display
 * name; Locale.ROOT keeps the lowercasing independent of the default locale.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicNamespace
import java.util.Locale

private object NamespaceKindLabel : (BasicNamespace) -> CharSequence {
  override fun invoke(it: BasicNamespace) = "\n\t" + it.kind.code().lowercase(Locale.ROOT) + " " + it.displayName
}
