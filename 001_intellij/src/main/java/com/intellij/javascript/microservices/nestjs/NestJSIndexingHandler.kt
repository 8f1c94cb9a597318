/*
 * Tells the JavaScript indexer which NestJS constructs to record. A class with a decorator named
 * Controller gets the "NESTJS_CONTROLLER_CLASS" marker. Stubs are kept for unqualified decorator
 * calls named Controller or any NestJSMethodDecorator name, and for literals passed directly to
 * such calls. The literal check walks up from the literal to its argument list and then to the
 * call, and reuses the call check. That check requires the call's parent to be a decorator node
 * and its callee to be a plain reference.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.impl.JSCallExpressionImpl
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

class NestJSIndexingHandler : FrameworkIndexingHandler() {

  override fun getMarkers(elementToIndex: PsiElement): List<String> {
    // This string must equal the constant that NestJSIndexingHandlerKt.kt uses to query
    // JSFrameworkMarkersIndex, or controllers are never found.
    return if (isNestJSControllerClass(elementToIndex)) listOf("NESTJS_CONTROLLER_CLASS")
    else super.getMarkers(elementToIndex)
  }

  override fun shouldCreateStubForCallExpression(node: ASTNode): Boolean = isMappingDecoratorCall(node)

  override fun shouldCreateStubForLiteral(node: ASTNode): Boolean = isDecoratorArgument(node)

  private fun isDecoratorArgument(literalExpressionNode: ASTNode): Boolean {
    val treeParent = literalExpressionNode.treeParent ?: return false
    val elementType: IElementType = treeParent.getElementType() ?: return false
    // Only a literal whose parent is the argument list qualifies, so @Get('users') is kept while
    // the literal in @Get({ path: 'users' }) is not.
    if (elementType == JSElementTypes.ARGUMENT_LIST) {
      val argumentListParent: ASTNode = treeParent.treeParent
      if (isMappingDecoratorCall(argumentListParent)) {
        return true
      }
    }
    return false
  }

  private fun isMappingDecoratorCall(callNode: ASTNode): Boolean {
    val treeParent = callNode.treeParent
    // A qualified callee such as @nest.Get() is rejected because hasQualifier is true.
    return treeParent?.getElementType() == JSElementTypes.ES6_DECORATOR
           && checkCallExpression(callNode) { name, hasQualifier -> !hasQualifier && isMappingDecorator(name) }
  }

  private fun isMappingDecorator(referenceName: String): Boolean {
    return referenceName == "Controller"
           || NestJSMethodDecorator.entries.map { it.decoratorName }.contains(referenceName)
  }

  private fun checkCallExpression(callNode: ASTNode, check: (String, Boolean) -> Boolean): Boolean {
    if (callNode.getElementType() != JSElementTypes.CALL_EXPRESSION) {
      return false
    }

    val methodExpression: ASTNode? = JSCallExpressionImpl.getMethodExpression(callNode)
    // Calls without a callee node are rejected here, before the reference name is read.
    val elementType: IElementType = methodExpression?.elementType ?: return false

    if (elementType == JSElementTypes.REFERENCE_EXPRESSION) {
      val referenceName: String = JSReferenceExpressionImpl.getReferenceName(methodExpression) ?: return false
      val hasQualifier = JSReferenceExpressionImpl.getQualifierNode(methodExpression) != null
      return check(referenceName, hasQualifier)
    }

    return false
  }

  /**
   * Matches on the decorator name alone. Non-TypeScript elements and classes without an attribute
   * list give false.
   */
  private fun isNestJSControllerClass(psiElement: PsiElement): Boolean {
    return (psiElement as? TypeScriptClass)
             ?.attributeList
             ?.decorators
             ?.any { it.decoratorName == "Controller" }
           ?: false
  }

}
