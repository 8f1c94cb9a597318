// Stand-in for the JavaScript plug-in's PSI: a decorator declaration (`decorator @d ...`).
package com.intellij.lang.javascript.psi.ecma6

import com.intellij.lang.javascript.psi.JSElement

interface ES6DecoratorDeclaration : JSElement
