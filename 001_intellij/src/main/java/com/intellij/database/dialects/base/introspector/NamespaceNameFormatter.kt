/*
 * Maps a namespace to its plain name, adding no prefix or other formatting.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicNamespace

private object NamespaceNameFormatter : (BasicNamespace) -> CharSequence {
  override fun invoke(it: BasicNamespace) = it.name
}
