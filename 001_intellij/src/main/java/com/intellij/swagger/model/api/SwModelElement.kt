package com.intellij.swagger.model.api

import com.intellij.psi.PsiElement

/**
 * An element of the specification model; [sourcePsi] is the YAML/JSON element it was read from, if any.
 */
interface SwModelElement {
  val sourcePsi: PsiElement?
    get() = null
}

/**
 * A model element that knows its place in the specification, as a JSON-pointer-like [path].
 */
interface SwMetaHolder : SwModelElement {
  val path: String
}

interface SwSchema : SwModelElement

interface SwObjectSchema : SwSchema

/**
 * An element whose properties are described by a schema; null when it declares none.
 */
interface SwPropertiesOwner : SwModelElement {
  val schema: SwSchema?
}

interface SwParameter : SwModelElement

interface SwResponse : SwModelElement
