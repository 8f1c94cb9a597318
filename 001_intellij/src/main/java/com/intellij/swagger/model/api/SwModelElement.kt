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

/** An object's schema: its type, the names of its required properties and its properties. */
interface SwObjectSchema : SwSchema {
  val type: SwLeafElement<String>

  val requiredProperties: List<SwLeafElement<String>>

  val childrenProperties: List<SwSchemaProperty>
}

/** A property of a schema: its name and type. */
interface SwSchemaProperty : SwModelElement {
  val name: SwLeafElement<String>

  val type: SwLeafElement<String>
}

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

interface SwResponse : SwModelElement {
  /** The status code it answers, or `default`. */
  val httpCode: SwLeafElement<String>
}
