// Stand-in for the JavaScript plug-in's type system: what a type resolved to (nothing here reads its name or declarations).
package com.intellij.lang.javascript.psi.types;

public interface JSResolvedTypeInfo {
}
