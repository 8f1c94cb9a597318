package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * A place in a file: a zero-based line and the zero-based column on it.
 */
data class Position(val line: Int, val character: Int)
