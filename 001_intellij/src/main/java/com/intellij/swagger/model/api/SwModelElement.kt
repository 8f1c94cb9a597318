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

  /** The element at the keys [path] below this one, if the specification has it. */
  fun find(vararg path: String): PsiElement?
}

interface SwSchema : SwModelElement

interface SwObjectSchema : SwSchema

/**
 * An element whose properties are described by a schema; null when it declares none.
 */
interface SwPropertiesOwner : SwModelElement {
  val schema: SwSchema?
}

/** A parameter of an operation: its name and where it is sent (`query`, `path`, `header`, `cookie`, `body`, ...). */
interface SwParameter : SwModelElement {
  val parameterName: SwLeafElement<String>

  val definedIn: SwLeafElement<String>

  val name: String get() = parameterName.value.orEmpty()

  fun isQueryParameter(): Boolean = definedIn.value == "query"
}

interface SwResponse : SwModelElement
