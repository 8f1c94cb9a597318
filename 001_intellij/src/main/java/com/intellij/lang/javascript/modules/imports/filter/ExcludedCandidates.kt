package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate

/** A candidate that a module import cannot bring in by its name: an element of a TypeScript internal module (a namespace). */
internal fun isExcludedCandidate(candidate: JSImportCandidate): Boolean =
  candidate.element?.let { isFromInternalModule(it) } == true
