// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an ActionScript package block.
package com.intellij.lang.javascript.psi.ecmal4

import com.intellij.lang.javascript.psi.JSElement

interface JSPackageStatement : JSElement
