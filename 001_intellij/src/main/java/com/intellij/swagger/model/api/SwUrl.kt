package com.intellij.swagger.model.api

/**
 * A path of the specification (a key of `paths`, or a base path) with the operations declared on it.
 */
interface SwUrl : SwModelElement {
  val urlValue: SwLeafElement<String>

  val urlString: String get() = urlValue.value.orEmpty()

  val supportedOperations: List<SwHttpOperation>

  /** The methods of its operations, upper-cased, in their order. */
  fun httpMethodUppercase(): Set<String> = supportedOperations.mapNotNullTo(LinkedHashSet()) { it.httpMethod.value?.uppercase() }
}

/** A scheme the API is served over, such as `https`. */
interface SwScheme : SwModelElement {
  val schemaValue: SwLeafElement<String>
}
