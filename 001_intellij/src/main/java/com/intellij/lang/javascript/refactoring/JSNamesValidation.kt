package com.intellij.lang.javascript.refactoring

import com.intellij.psi.PsiElement

/** Whether a name may be declared: an identifier that is no reserved word; a class member may also be a reserved word. */
object JSNamesValidation {
  /**
   * The first character must be a letter, letter number, $ or _. Later ones may also be combining
   * marks, digits or connector punctuation. Backslash escapes never match.
   */
  private val IDENTIFIER = Regex("[\\p{L}\\p{Nl}\$_][\\p{L}\\p{Nl}\\p{Mn}\\p{Mc}\\p{Nd}\\p{Pc}\$]*")
  private val RESERVED = setOf(
    "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else", "enum", "export",
    "extends", "false", "finally", "for", "function", "if", "import", "in", "instanceof", "new", "null", "return", "super",
    "switch", "this", "throw", "true", "try", "typeof", "var", "void", "while", "with", "yield", "let", "static",
    "implements", "interface", "package", "private", "protected", "public", "await")

  /**
   * The whole name must match. [context] does not change the answer.
   */
  @JvmStatic
  fun isIdentifier(name: String, context: PsiElement?): Boolean = IDENTIFIER.matches(name) && name !in RESERVED

  /** A class member's name: any identifier name, reserved words too, but not `constructor`. */
  @JvmStatic
  fun isClassMemberName(name: String, context: PsiElement?): Boolean = IDENTIFIER.matches(name) && name != "constructor"
}
