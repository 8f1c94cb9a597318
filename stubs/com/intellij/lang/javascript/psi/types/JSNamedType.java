// Stand-in for the JavaScript plug-in's type system: a type named by a qualified name, on its static or instance side.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSType;
import java.text.CharacterIterator;

public abstract class JSNamedType extends JSSimpleTypeBaseImpl implements JSNamespace {
  private final JSTypeContext myTypeContext;

  protected JSNamedType(JSTypeSource source, JSTypeContext typeContext) {
    super(source);
    myTypeContext = typeContext;
  }

  protected JSNamedType(JSTypeSource source, CharacterIterator inputStream) {
    this(source, JSTypeContext.values()[JSTypeSerializer.readInt(inputStream)]);
  }

  @Override
  public void serialize(StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeInt(myTypeContext.ordinal(), outputStream);
  }

  public JSTypeContext getTypeContext() {
    return myTypeContext;
  }

  public JSContext isStaticOrInstance() {
    return myTypeContext.toJSContext();
  }

  public JSContext getJSContext() {
    return myTypeContext.toJSContext();
  }

  public abstract JSNamespace copyWithTypeContext(JSTypeContext typeContext);

  public JSNamespace copyWithJSContext(JSContext context) {
    return copyWithTypeContext(JSTypeContext.fromJSContext(context));
  }

  public boolean inheritsFunction() {
    return false;
  }

  public static String appendStaticSuffix(String typeName) {
    return typeName + JSNamedTypeFactory.STATIC_SUFFIX;
  }

  public static JSType createType(String typeName, JSTypeSource source, JSContext context) {
    return JSNamedTypeFactory.createType(typeName, source, context);
  }
}
