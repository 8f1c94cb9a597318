// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a name in an export list.
package com.intellij.lang.ecmascript6.psi

import com.intellij.lang.javascript.psi.JSElement

interface ES6ExportSpecifier : JSElement
