// Stand-in for the JavaScript plug-in's type system: an object type as its members (properties, index signatures).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import java.util.Collections;
import java.util.List;

public interface JSRecordType extends JSType {
  /** The record of no members. */
  JSRecordType EMPTY = new JSRecordType() {
    @Override public List<TypeMember> getTypeMembers() { return Collections.emptyList(); }
    @Override public String getTypeText(TypeTextFormat format) { return "{}"; }
  };

  List<TypeMember> getTypeMembers();

  default PropertySignature findPropertySignature(String name) {
    for (TypeMember member : getTypeMembers()) {
      if (member instanceof PropertySignature && name.equals(((PropertySignature)member).getMemberName())) return (PropertySignature)member;
    }
    return null;
  }

  default IndexSignature findIndexer(IndexSignatureKind kind) {
    for (TypeMember member : getTypeMembers()) {
      if (member instanceof IndexSignature && ((IndexSignature)member).getKind() == kind) return (IndexSignature)member;
    }
    return null;
  }

  enum IndexSignatureKind { STRING, NUMERIC }

  /** The signatures the type may be called with. */
  default List<CallSignature> getCallSignatures() {
    List<CallSignature> result = new java.util.ArrayList<>();
    for (TypeMember member : getTypeMembers()) if (member instanceof CallSignature) result.add((CallSignature)member);
    return result;
  }

  /** Where a member was declared. */
  interface MemberSource {
    List<PsiElement> getAllSourceElements();

    /** The one element the member was declared by; null when there are none or several. */
    default PsiElement getSingleElement() {
      List<PsiElement> elements = getAllSourceElements();
      return elements.size() == 1 ? elements.get(0) : null;
    }
  }

  /** A call signature: the parameters a call of the type takes. */
  interface CallSignature extends TypeMember {
    List<JSParameterTypeDecorator> getParameterTypeDecorators();

    /** A construct signature (`new (a: T): R`). */
    default boolean isConstruct() { return false; }

    /** The signature as a function type; none when it is not kept as one. */
    default JSFunctionType getFunctionType() { return null; }
  }

  /** How the sources of a member that several types declare combine. */
  enum MemberSourceKind { Intersection }

  interface TypeMember {
    MemberSource getMemberSource();
  }

  interface PropertySignature extends TypeMember {
    String getMemberName();
    JSType getType();

    default boolean isOptional() { return false; }

    /** The type, an optional property's included (no undefined is added here). */
    default JSType getJSTypeWithOptionality() { return getType(); }
  }

  /** A method of the type. */
  interface FunctionMember extends PropertySignature {
  }

  /** The property signatures of the type. */
  default List<PropertySignature> getProperties() {
    List<PropertySignature> result = new java.util.ArrayList<>();
    for (TypeMember member : getTypeMembers()) {
      if (member instanceof PropertySignature) result.add((PropertySignature)member);
    }
    return result;
  }

  /** The index signature whose keys are of [keyType]: strings, else numbers. */
  default IndexSignature findIndexer(Class<? extends JSType> keyType) {
    return findIndexer(com.intellij.lang.javascript.psi.types.primitives.JSStringType.class.isAssignableFrom(keyType)
                       ? IndexSignatureKind.STRING : IndexSignatureKind.NUMERIC);
  }

  interface IndexSignature extends TypeMember {
    IndexSignatureKind getKind();
    JSType getMemberType();
  }
}
