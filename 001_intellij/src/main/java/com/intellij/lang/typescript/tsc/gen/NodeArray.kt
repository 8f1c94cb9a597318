package com.intellij.lang.typescript.tsc.gen

/** The nodes of a list in the syntax tree, with the list's own text range. */
interface NodeArray<out T> : List<T>, ReadonlyTextRange
