// Stand-in for the JavaScript plug-in's type system: a union of types (A | B).
package com.intellij.lang.javascript.psi.types;

public interface JSUnionType extends JSUnionOrIntersectionType {
}
