// Stand-in for the JavaScript plug-in's type system: a cached transformation that keeps a type unchanged when nothing in it changes.
package com.intellij.lang.javascript.psi.types;

public abstract class JSCacheableTypeTransformerResolvedIdBase extends JSCacheableTypeTransformerBase {
}
