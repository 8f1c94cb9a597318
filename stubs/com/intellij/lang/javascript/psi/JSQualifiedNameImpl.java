// Stand-in for the JavaScript plug-in's PSI: a dotted name made from its text or from its last part and parent.
package com.intellij.lang.javascript.psi;

import java.util.Objects;

public final class JSQualifiedNameImpl implements JSQualifiedName {
  private final String myName;
  private final JSQualifiedName myParent;

  private JSQualifiedNameImpl(String name, JSQualifiedName parent) {
    myName = name;
    myParent = parent;
  }

  public static JSQualifiedNameImpl create(String name, JSQualifiedName parent) {
    return new JSQualifiedNameImpl(name, parent);
  }

  /** The name of "a.b.c"; null for an empty text. */
  public static JSQualifiedNameImpl fromQualifiedName(String qName) {
    if (qName == null || qName.isEmpty()) return null;
    JSQualifiedNameImpl result = null;
    for (String part : qName.split("\\.")) {
      result = new JSQualifiedNameImpl(part, result);
    }
    return result;
  }

  /** The qualified name of a declaration: its namespace and its name. */
  public static JSQualifiedNameImpl fromQualifiedNamedElement(JSElementBase element) {
    return create(element.getName(), element.getNamespace());
  }

  /** A JSDoc name path ("a.b#c", "a~b"): its instance and inner separators read as dots. */
  public static JSQualifiedNameImpl fromNamepath(String namepath) {
    return fromQualifiedName(namepath.replace('#', '.').replace('~', '.'));
  }

  @Override
  public String getName() { return myName; }

  @Override
  public JSQualifiedName getParent() { return myParent; }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSQualifiedName && getQualifiedName().equals(((JSQualifiedName)o).getQualifiedName());
  }

  @Override
  public int hashCode() { return Objects.hash(getQualifiedName()); }

  @Override
  public String toString() { return getQualifiedName(); }
}
