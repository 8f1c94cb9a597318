// Stand-in for the JavaScript plug-in's type system: the side of a named type: static, instance, or its prototype.
package com.intellij.lang.javascript.psi.types;

public enum JSTypeContext {
  STATIC, INSTANCE, PROTOTYPE;

  public static JSTypeContext fromJSContext(JSContext context) {
    return context == JSContext.STATIC ? STATIC : INSTANCE;
  }

  public static JSTypeContext fromJSContext(JSContext context, boolean explicitlyDeclared) {
    return fromJSContext(context);
  }

  /** The prototype is an instance. */
  public JSContext toJSContext() {
    return this == STATIC ? JSContext.STATIC : JSContext.INSTANCE;
  }
}
