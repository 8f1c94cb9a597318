// Stand-in for the JavaScript plug-in's type system: a literal type ("a", 1, true), widened to its primitive type where a
// value of the kind is meant (string, number, boolean).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSLiteralType extends JSSimpleTypeBaseImpl {
  private final Object myValue;
  private final boolean myAllowWidening;

  /** A literal of a string, a number or a boolean; [allowWidening] when it was worked out, not written. */
  public JSLiteralType(JSTypeSource source, Object value, boolean allowWidening) {
    super(source);
    myValue = value;
    myAllowWidening = allowWidening;
  }

  /** A literal as written ([fresh]) or worked out. */
  protected JSLiteralType(Object value, boolean fresh, JSTypeSource source) {
    this(source, value, fresh);
  }

  public Object getLiteral() {
    return myValue;
  }

  public boolean allowWidening() {
    return myAllowWidening;
  }

  /** The primitive type of the literal's kind. */
  public JSType widen(boolean force) {
    String name = myValue instanceof String ? "string" : myValue instanceof Number ? "number" : "boolean";
    return JSNamedTypeFactory.createType(name, getSource(), JSContext.INSTANCE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myValue instanceof String ? "\"" + myValue + "\"" : String.valueOf(myValue);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSLiteralType(source, myValue, myAllowWidening);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSLiteralType && myValue.equals(((JSLiteralType)type).myValue);
  }
}
