// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an export default statement.
package com.intellij.lang.ecmascript6.psi

import com.intellij.lang.javascript.psi.JSElement

interface ES6ExportDefaultAssignment : JSElement
