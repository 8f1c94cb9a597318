// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a property of a TypeScript interface or type literal.
package com.intellij.lang.javascript.psi.ecma6

import com.intellij.lang.javascript.psi.JSElement

interface TypeScriptPropertySignature : JSElement
