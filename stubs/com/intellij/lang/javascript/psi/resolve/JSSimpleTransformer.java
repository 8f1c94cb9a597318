// Stand-in for the JavaScript plug-in's type system: a transformation that needs no evaluation context.
package com.intellij.lang.javascript.psi.resolve;

public interface JSSimpleTransformer {
}
