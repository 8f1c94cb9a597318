package com.intellij.swagger.model.api

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.detectSpecificationType

/**
 * An element of the specification model; [sourcePsi] is the YAML/JSON element it was read from, if any.
 */
interface SwModelElement {
  /**
   * Null for elements not read from a file; such elements are never found by walking up the PSI
   * tree.
   */
  val sourcePsi: PsiElement?
    get() = null

  /** The schema the element's content follows; none by default. */
  val schema: SwSchema?
    get() = null

  /** The kind of specification the element was read from. */
  val specificationType: SwSpecificationType
    get() = sourcePsi?.containingFile?.let(::detectSpecificationType) ?: SwSpecificationType.UNKNOWN
}

/**
 * A model element that knows its place in the specification, as a JSON-pointer-like [path].
 */
interface SwMetaHolder : SwModelElement {
  val path: String

  /** The element at the keys [path] below this one, if the specification has it. */
  fun find(vararg path: String): PsiElement?
}

/** A schema; the definitions it names by reference: an array's items, and the alternatives of oneOf, anyOf and allOf. */
interface SwSchema : SwModelElement {
  /**
   * Null when the schema is not an array's; the lists below default to empty, never null.
   */
  val itemTypeDefinition: SwDefinition? get() = null
  val oneOfDefinitions: List<SwDefinition> get() = emptyList()
  val anyOfDefinitions: List<SwDefinition> get() = emptyList()
  val allOfDefinitions: List<SwDefinition> get() = emptyList()
}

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
  /**
   * Redeclared without a getter, so every owner must state its schema instead of inheriting the
   * null default.
   */
  override val schema: SwSchema?
}

/** A parameter of an operation: its name and where it is sent (`query`, `path`, `header`, `cookie`, `body`, ...). */
interface SwParameter : SwModelElement {
  val parameterName: SwLeafElement<String>

  val definedIn: SwLeafElement<String>

  /**
   * Empty string when the parameter has no name; never null.
   */
  val name: String get() = parameterName.value.orEmpty()

  /**
   * An exact, case-sensitive match: "Query" is not a query parameter.
   */
  fun isQueryParameter(): Boolean = definedIn.value == "query"
}

/** Whether the parameter is the request's body (Swagger 2's `in: body`). */
fun isInBody(parameter: SwParameter): Boolean = parameter.definedIn.value == "body"

interface SwResponse : SwModelElement {
  /** The status code it answers, or `default`. */
  val httpCode: SwLeafElement<String>
}
