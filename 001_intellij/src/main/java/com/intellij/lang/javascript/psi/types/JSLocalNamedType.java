/*
 * Names a type by a stored qualified name plus a flag for whether it inherits function, and always
 * reports itself as local. Its text is the qualified name whatever format is requested.
 * Equivalence needs another instance of this class with an equal name and the same flag, and it
 * ignores source and type context. The two copy methods each replace either the source or the type
 * context while keeping name and flag. The stream constructor reads the name and flag after the
 * superclass fields, in the order serialize writes them.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.readBoolean;
import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.readString;
import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.writeBoolean;
import static com.intellij.lang.javascript.psi.types.JSTypeSerializer.writeString;

public class JSLocalNamedType extends JSNamedType {
  @NotNull
  private final JSQualifiedName myName;
  private final boolean myInheritsFunction;

  protected JSLocalNamedType(@NotNull JSQualifiedName qualifiedName,
                             @NotNull JSTypeSource source,
                             @NotNull JSTypeContext jsTypeContext,
                             boolean inheritsFunction) {
    super(source, jsTypeContext);

    myName = qualifiedName;
    myInheritsFunction = inheritsFunction;
  }

  protected JSLocalNamedType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);

    // The name travels as its qualified-name string and is rebuilt with fromQualifiedName. This
    // read order must match serialize.
    myName = JSQualifiedNameImpl.fromQualifiedName(readString(inputStream));
    myInheritsFunction = readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);

    writeString(myName.getQualifiedName(), outputStream);
    writeBoolean(myInheritsFunction, outputStream);
  }

  @Override
  protected boolean isEquivalentToImpl(@NotNull JSType type,
                                       ProcessingContext context,
                                       boolean allowResolve) {
    // Source and type context play no part here, so copies made by copyWithNewSource or
    // copyWithTypeContext stay equivalent to the original.
    return type instanceof JSLocalNamedType &&
           myName.equals(((JSLocalNamedType)type).myName) &&
           myInheritsFunction == ((JSLocalNamedType)type).myInheritsFunction;
  }

  @NotNull
  @Override
  public JSQualifiedName getQualifiedName() {
    return myName;
  }

  @NotNull
  @Override
  public String getTypeText(TypeTextFormat format) {
    return myName.getQualifiedName();
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSLocalNamedType(myName, source, getTypeContext(), myInheritsFunction);
  }

  @NotNull
  @Override
  public JSNamespace copyWithTypeContext(@NotNull JSTypeContext typeContext) {
    return new JSLocalNamedType(myName, getSource(), typeContext, myInheritsFunction);
  }

  @Override
  public boolean inheritsFunction() {
    return myInheritsFunction;
  }

  @Override
  public boolean isLocal() {
    return true;
  }
}
