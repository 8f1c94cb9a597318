/*
 * Runs the block behind the given inlay option, or unconditionally when the option id is null.
 */
package com.intellij.sql.inlays

import com.intellij.codeInsight.hints.declarative.InlayTreeSink

fun InlayTreeSink.whenOptionEnabledOrNull(optionId: String?, block: () -> Unit) {
  if (optionId != null) {
    whenOptionEnabled(optionId, block)
  }
  else {
    block()
  }
}
