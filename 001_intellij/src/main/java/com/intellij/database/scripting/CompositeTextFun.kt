/*
 * Extension helpers for CompositeText: copy into a SimpleCompositeText, remap fragment kinds with
 * PLAIN_TEXT passed as a fallback, and look up a Kind by its code.
 */
@file:JvmName("CompositeTextFun")

package com.intellij.database.scripting

import com.intellij.database.scripting.CompositeText.Kind

/**
 * An input that is already a SimpleCompositeText is returned as is, so no new object is made for
 * it.
 */
fun CompositeText.copy(): SimpleCompositeText = when (this) {
  is SimpleCompositeText -> this
  else -> SimpleCompositeText(this)
}

fun CompositeText.remapFragmentKinds(map: Map<CompositeText.Kind, CompositeText.Kind>): CompositeText =
  SimpleCompositeText(this, map, Kind.PLAIN_TEXT)

@JvmField
val FragmentKindsByCodes = mapOf(
 Kind.PLAIN_TEXT.code to Kind.PLAIN_TEXT,
 Kind.FIXED_TEXT.code to Kind.FIXED_TEXT,
 Kind.ORIGINAL_TEXT.code to Kind.ORIGINAL_TEXT,
 Kind.DECOMPILED_TEXT.code to Kind.DECOMPILED_TEXT,
 Kind.SPECIFICATION_TEXT.code to Kind.SPECIFICATION_TEXT,
 Kind.SQL_DELIMITER.code to Kind.SQL_DELIMITER
)
