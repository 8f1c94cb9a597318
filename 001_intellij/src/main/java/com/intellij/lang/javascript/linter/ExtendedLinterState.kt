package com.intellij.lang.javascript.linter

/** A linter's options together with whether the linter is on. */
data class ExtendedLinterState<T>(val isEnabled: Boolean, val state: T)
