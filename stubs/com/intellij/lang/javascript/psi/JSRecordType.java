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

  /** Where a member was declared. */
  interface MemberSource {
    List<PsiElement> getAllSourceElements();
  }

  interface TypeMember {
    MemberSource getMemberSource();
  }

  interface PropertySignature extends TypeMember {
    String getMemberName();
    JSType getType();
  }

  interface IndexSignature extends TypeMember {
    IndexSignatureKind getKind();
    JSType getMemberType();
  }
}
