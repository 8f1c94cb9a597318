/*
 * Models a property found on a web symbol's record type. The three constructors cover a declared
 * property signature, a string index signature reached under a given name, and a bare name with no
 * type. The source is the member's single declaring element when that is a JSElement, and null
 * otherwise.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.model.Pointer
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.js.WebSymbolJsKind

class JSPropertySymbol private constructor(override val name: String,
                                           override val type: JSType?,
                                           typeMember: JSRecordType.TypeMember?,
                                           private val jsPropertySymbolProvider: WebSymbol,
                                           override val jsKind: WebSymbolJsKind)
  : JSWebSymbolBase<JSElement?>(typeMember?.memberSource?.singleElement as? JSElement) {

  /**
   * Function members become methods, and the type carries the member's optionality.
   */
  constructor(member: JSRecordType.PropertySignature, jsPropertySymbolProvider: WebSymbol) : this(
    member.memberName,
    member.jsTypeWithOptionality,
    member,
    jsPropertySymbolProvider,
    if (member is JSRecordType.FunctionMember) WebSymbolJsKind.Method else WebSymbolJsKind.Property
  )

  /**
   * The caller supplies the name because an index signature has no member name of its own. The
   * result is always a property typed by the signature's member type.
   */
  constructor(name: String, member: JSRecordType.IndexSignature, jsPropertySymbolProvider: WebSymbol) : this(
    name,
    member.memberType,
    member,
    jsPropertySymbolProvider,
    WebSymbolJsKind.Property
  )

  /**
   * This form has neither a type nor a source element, only the name.
   */
  constructor(name: String, jsPropertySymbolProvider: WebSymbol) : this(
    name,
    null,
    null,
    jsPropertySymbolProvider,
    WebSymbolJsKind.Property
  )

  override val kind: String
    get() = "properties"

  override fun createPointer(): Pointer<JSPropertySymbol> {
    // The pointer holds no PSI of its own. It restores the owning symbol and then looks the
    // property up again by name.
    val ptr = jsPropertySymbolProvider.createPointer()
    val name = name
    return Pointer {
      // Gives null if the owner is gone, or if it no longer has a matching property signature or
      // string indexer.
      ptr.dereference()?.resolveJSProperty(listOf(name))
    }
  }
}
