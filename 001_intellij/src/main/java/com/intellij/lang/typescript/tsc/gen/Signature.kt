/*
 * Declares a call or construct signature and the enum of keys its data map uses. SignatureImpl
 * reads each member from that map on every access. SignatureObjectFactory wraps the map of a
 * Signature-kind object in a SignatureImpl.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/** A call or construct signature: its declaration, parameters, type parameters and return type. */
interface Signature {
  val declaration: Node?
  val parameters: List<Symbol>
  val typeParameters: List<TypeParameter>?
  val resolvedReturnType: Type?
}

/** Keys of a signature's data map. */
@Suppress("EnumEntryName")
enum class SignatureObjectProperty : TscObjectProperty {
  declaration,
  parameters,
  resolvedReturnType,
  typeParameters;
}

@Suppress("UNCHECKED_CAST")
class SignatureImpl(data: EnumMap<SignatureObjectProperty, Any>) : TscObject<SignatureObjectProperty>(data), Signature {
  override val declaration: Node?
    get() = data[SignatureObjectProperty.declaration] as Node?
  override val parameters: List<Symbol>
    get() = data[SignatureObjectProperty.parameters] as List<Symbol>? ?: emptyList()
  /**
   * A missing parameters entry falls back to an empty list, but a missing typeParameters entry
   * reads as null.
   */
  override val typeParameters: List<TypeParameter>?
    get() = data[SignatureObjectProperty.typeParameters] as List<TypeParameter>?
  override val resolvedReturnType: Type?
    get() = data[SignatureObjectProperty.resolvedReturnType] as Type?
}

object SignatureObjectFactory : TscObjectFactory<SignatureObjectProperty>(SignatureObjectProperty::class) {
  override fun createObject(data: EnumMap<SignatureObjectProperty, Any>): TscObject<SignatureObjectProperty> = SignatureImpl(data)
}
