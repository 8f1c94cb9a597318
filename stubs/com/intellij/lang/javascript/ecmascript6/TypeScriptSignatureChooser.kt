// Stand-in for the JavaScript plug-in's signature choice: the functions a call may go to (what its callee resolves to) and
// the overload its arguments fit.
package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSReferenceExpression

object TypeScriptSignatureChooser {
  /** The function the callee's reference resolves to; none for anything else. */
  @JvmStatic
  fun resolveFunctions(call: JSCallLikeExpression?): List<JSFunctionItem> {
    val callee = call?.methodExpression as? JSReferenceExpression ?: return emptyList()
    return listOfNotNull(callee.resolve() as? JSFunctionItem)
  }

  /** The first overload that takes the call's number of arguments (its required ones at most, all or a rest one at least). */
  @JvmStatic
  fun resolveOverloads(call: JSCallLikeExpression, functions: List<JSFunctionItem>): JSFunctionItem? {
    val count = call.arguments.size
    return functions.firstOrNull { function ->
      val parameters = function.parameters
      val required = parameters.count { !it.isOptional && !it.isRest }
      count >= required && (count <= parameters.size || parameters.any { it.isRest })
    }
  }
}
