package com.intellij.lang.javascript.refactoring.extractMethod

/** How an extracted function is declared: `function name() {}` or `const name = () => {}`. */
enum class FunctionDeclarationType { FUNCTION, ARROW_FUNCTION }
