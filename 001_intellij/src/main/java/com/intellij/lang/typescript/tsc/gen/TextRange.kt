package com.intellij.lang.typescript.tsc.gen

/** A range of a file's text that is no node, such as a reference directive. */
interface TextRange : ReadonlyTextRange
