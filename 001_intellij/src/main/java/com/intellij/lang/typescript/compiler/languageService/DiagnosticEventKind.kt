package com.intellij.lang.typescript.compiler.languageService

/**
 * The diagnostics events the server sends after "geterr", one of each kind per file, named as the events are.
 */
enum class DiagnosticEventKind { syntaxDiag, semanticDiag, suggestionDiag }
