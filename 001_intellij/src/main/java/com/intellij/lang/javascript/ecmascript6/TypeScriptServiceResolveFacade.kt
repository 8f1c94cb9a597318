package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.ResolveResult

/**
 * Resolves a TypeScript reference with the TypeScript service's help when the IDE's own resolve is not to be trusted (an
 * application service: the JavaScript resolve asks it).
 */
interface TypeScriptServiceResolveFacade {
  /** The reference's targets for [referencedName], null when the service has nothing to add. */
  fun doResolve(ref: JSReferenceExpression, referencedName: String, incompleteCode: Boolean): Array<out ResolveResult>?
}
