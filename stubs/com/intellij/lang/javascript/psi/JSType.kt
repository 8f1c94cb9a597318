// Stand-in for the JavaScript plug-in's type system (JSType and its hierarchy of evaluated JavaScript/TypeScript types):
// not in the repository and larger than all its callers; here only the type itself, which the code hands on.
package com.intellij.lang.javascript.psi

interface JSType
