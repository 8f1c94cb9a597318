/*
 * Test helper that suppresses service restarts on context changes while the given block runs, and
 * clears the flag even if the block throws.
 */
@file:JvmName("TypeScriptServiceWebSymbolContextChangeListenerKt")

package com.intellij.lang.typescript.compiler

import org.jetbrains.annotations.TestOnly

@TestOnly
fun preventTypeScriptServiceRestartOnContextChange(runnable: () -> Unit) {
  preventTypeScriptServiceRestartOnContextChange = true
  try {
    runnable.invoke()
  }
  finally {
    preventTypeScriptServiceRestartOnContextChange = false
  }
}

/**
 * A single global flag, so a nested call clears it when the inner block ends, even though the
 * outer block is still running.
 */
internal var preventTypeScriptServiceRestartOnContextChange: Boolean = false
