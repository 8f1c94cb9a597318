package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * A text range in a file, from start to end.
 */
data class Range(val start: Position, val end: Position)
