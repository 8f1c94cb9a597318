package com.intellij.swagger.core.index

import com.intellij.psi.PsiFile

/**
 * A `$ref` to another file: the target's path relative to the referencing file, the offset of the reference value,
 * and whether it names the whole file rather than an object inside it.
 */
data class SwReferenceData(val targetFileRelativePath: String, val offset: Int, val referencesEntireFile: Boolean)

/**
 * Pairs reference data, which holds no source of its own, with the file it was read from.
 */
data class SwReferenceDataWithSource(val sourcePsiFile: PsiFile, val referenceData: SwReferenceData)
