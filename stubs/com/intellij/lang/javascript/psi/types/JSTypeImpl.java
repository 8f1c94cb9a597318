// Stand-in for the JavaScript plug-in's type system: a type named by its text (a class, interface or built-in name).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSTypeImpl extends JSNamedType {
  private final String myTypeText;
  private final boolean myFunction;
  private final boolean myWidened;

  public JSTypeImpl(String typeText, JSTypeSource source, JSTypeContext typeContext, boolean function, boolean widened) {
    super(source, typeContext);
    myTypeText = typeText;
    myFunction = function;
    myWidened = widened;
  }

  /** The instance type of the name the declarations declare (interfaces, enums, type aliases of one name). */
  public static JSTypeImpl fromDeclarations(String name, java.util.Set<? extends com.intellij.psi.PsiElement> declarations) {
    return new JSTypeImpl(name, JSTypeSourceFactory.createTypeSource(declarations.isEmpty() ? null : declarations.iterator().next(), true));
  }

  public JSTypeImpl(String typeText, JSTypeSource source) {
    this(typeText, source, JSTypeContext.INSTANCE, false, false);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myTypeText;
  }

  @Override
  public JSQualifiedName getQualifiedName() {
    return JSQualifiedNameImpl.fromQualifiedName(myTypeText);
  }

  @Override
  public boolean inheritsFunction() {
    return myFunction;
  }


  @Override
  public JSNamespace copyWithTypeContext(JSTypeContext typeContext) {
    return new JSTypeImpl(myTypeText, getSource(), typeContext, myFunction, myWidened);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSTypeImpl(myTypeText, source, getTypeContext(), myFunction, myWidened);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSTypeImpl && myTypeText.equals(((JSTypeImpl)type).myTypeText) &&
           getTypeContext() == ((JSTypeImpl)type).getTypeContext();
  }

  @Override
  protected int hashCodeImpl() {
    return myTypeText.hashCode();
  }
}
