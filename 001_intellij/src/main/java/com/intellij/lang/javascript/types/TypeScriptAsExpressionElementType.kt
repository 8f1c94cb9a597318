/*
 * Element type for TypeScript `as` expressions, linking their three forms: createStub builds a
 * stub from a parsed element, deserialize rebuilds a stub from the stub stream, and construct
 * wraps an AST node in the PSI implementation.
 */
package com.intellij.lang.javascript.types

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSStubElementType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptAsExpressionImpl
import com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptAsExpressionStubImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream

class TypeScriptAsExpressionElementType: JSStubElementType<TypeScriptAsExpressionStub, TypeScriptAsExpression>("TYPE_AS_EXPRESSION") {

  override fun createStub(psi: TypeScriptAsExpression, parentStub: StubElement<*>?): TypeScriptAsExpressionStub {
    return TypeScriptAsExpressionStubImpl(psi, parentStub, this)
  }

  /**
   * Passes the stream straight to the stub constructor, which reads the stub's fields from it.
   */
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): TypeScriptAsExpressionStub {
    return TypeScriptAsExpressionStubImpl(dataStream, parentStub, this)
  }

  /**
   * Used when the element is built from the AST rather than from a stub.
   */
  override fun construct(node: ASTNode): PsiElement {
    return TypeScriptAsExpressionImpl(node)
  }
}
