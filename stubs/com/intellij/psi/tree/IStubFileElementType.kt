// Stand-in for the platform's stub file element type.
package com.intellij.psi.tree

/**
 * Not an IElementType here, unlike the platform's file element types.
 */
open class IStubFileElementType<T>(val externalId: String, val stubVersion: Int)
