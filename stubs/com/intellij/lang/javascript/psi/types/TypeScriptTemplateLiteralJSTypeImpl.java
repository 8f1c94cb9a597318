// Stand-in for the JavaScript plug-in's type system: a template literal type (`prefix-${string}`), kept as its text.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class TypeScriptTemplateLiteralJSTypeImpl extends JSSimpleTypeBaseImpl {
  private final String myText;

  public TypeScriptTemplateLiteralJSTypeImpl(String text, JSTypeSource source) {
    super(source);
    myText = text;
  }

  /** The type of the texts around the types (`a${T}b`). */
  public static JSType createType(java.util.List<String> texts, java.util.List<JSType> types, boolean fresh, JSTypeSource source) {
    StringBuilder text = new StringBuilder("`");
    for (int i = 0; i < texts.size(); i++) {
      text.append(texts.get(i));
      if (i < types.size()) text.append("${").append(types.get(i).getTypeText(TypeTextFormat.PRESENTABLE)).append("}");
    }
    return new TypeScriptTemplateLiteralJSTypeImpl(text.append("`").toString(), source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myText;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptTemplateLiteralJSTypeImpl(myText, source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof TypeScriptTemplateLiteralJSTypeImpl && myText.equals(((TypeScriptTemplateLiteralJSTypeImpl)type).myText);
  }
}
