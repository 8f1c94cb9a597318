package com.intellij.swagger.core.reference.definitions

import com.intellij.openapi.util.TextRange

/**
 * Where a `$ref` points: a document ([uriValue], empty for the current one) and a JSON pointer inside it
 * ([pointerValue], null when the whole document is meant).
 */
class SwObjectCoordinates(val uriValue: String?, val pointerValue: String?) {
  /** The document is a file path, not an absolute URL such as `https://...`. */
  val isLocalPathCoordinates: Boolean
    get() = uriValue == null || !Regex("^[a-zA-Z][a-zA-Z0-9+.-]+:").containsMatchIn(uriValue)

  /**
   * `file.yaml#` gives an empty pointer, which also means the whole file.
   */
  fun referencesEntireFile(): Boolean = pointerValue.isNullOrEmpty()
}

/**
 * Splits the reference text in [range] of [text] at its `#` into document and pointer.
 */
fun parseObjectCoordinates(text: String, range: TextRange): SwObjectCoordinates {
  val reference = range.substring(text)
  // Splits at the first `#`. `other.yaml#/definitions/Pet` gives `other.yaml` and
  // `/definitions/Pet`, and `#/definitions/Pet` an empty document.
  val hash = reference.indexOf('#')
  return if (hash < 0) SwObjectCoordinates(reference, null)
  else SwObjectCoordinates(reference.substring(0, hash), reference.substring(hash + 1))
}
