package com.intellij.swagger.core.index

/**
 * A key found by the lexer-based search, its textual value and the offset of that value in the file.
 */
data class SwTokenSearchResult(val keyText: String, val valueText: String, val offset: Int)
