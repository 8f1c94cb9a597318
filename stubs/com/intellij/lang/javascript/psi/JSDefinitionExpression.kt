// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): the target of an assignment that defines a name.
package com.intellij.lang.javascript.psi

interface JSDefinitionExpression : JSElement
