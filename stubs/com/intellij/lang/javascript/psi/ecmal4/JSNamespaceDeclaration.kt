// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an ActionScript namespace declaration.
package com.intellij.lang.javascript.psi.ecmal4

interface JSNamespaceDeclaration : JSQualifiedNamedElement
