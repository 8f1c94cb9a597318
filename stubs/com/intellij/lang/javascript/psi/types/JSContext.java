// Stand-in for the JavaScript plug-in's type system: whether a name means the static side (the class or function itself)
// or an instance.
package com.intellij.lang.javascript.psi.types;

public enum JSContext { STATIC, INSTANCE }
