// Stand-in for the JavaScript plug-in's type evaluator: an element (call, new expression) whose context a type is applied in.
package com.intellij.lang.javascript.psi.resolve.context

interface JSApplyContextElement
