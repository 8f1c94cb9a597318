/*
 * Wraps a property accessor method of a class for a UML diagram. The property's type, name and
 * deprecation come straight from that method, and the icon is chosen by checking which accessors
 * the owning class has. The static flag is read once in the constructor and later limits the
 * getter and setter lookup to accessors of the same kind.
 */
package com.intellij.uml.components;

import com.intellij.ide.structureView.impl.java.PropertyGroup;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.uml.utils.DiagramIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class UmlClassProperty {
  private final PsiClass myClass;
  private final PsiMethod property;
  private final boolean isStatic;

  public UmlClassProperty(PsiClass psiClass, PsiMethod property) {
    myClass = psiClass;
    this.property = property;
    isStatic = property.hasModifierProperty(PsiModifier.STATIC);
  }

  @Nullable
  public PsiType getType() {
    return PropertyUtil.getPropertyType(property);
  }

  public String getName() {
    final String propertyName = PropertyUtil.getPropertyName(property);
    // A method that does not resolve to a property name yields an empty string rather than null.
    return propertyName == null ? "" : propertyName;
  }

  public Icon getIcon() {
    String name = getName();
    boolean read = PropertyUtil.findPropertyGetter(myClass, name, isStatic, true) != null;
    boolean write = PropertyUtil.findPropertySetter(myClass, name, isStatic, true) != null;

    // Each combination of static, getter and setter maps to its own icon. For example, a static
    // property with a getter but no setter takes the read-static icon. A property with neither
    // accessor falls through to the generic property icon.
    if (isStatic & (read & write)) {
      return PropertyGroup.PROPERTY_READ_WRITE_STATIC_ICON;
    }
    if (isStatic & (read & !write)) {
      return PropertyGroup.PROPERTY_READ_STATIC_ICON;
    }
    if (isStatic & (!read & write)) {
      return PropertyGroup.PROPERTY_WRITE_STATIC_ICON;
    }
    if (!isStatic & (read & write)) {
      return PropertyGroup.PROPERTY_READ_WRITE_ICON;
    }
    if (!isStatic & (read & !write)) {
      return PropertyGroup.PROPERTY_READ_ICON;
    }
    if (!isStatic & (!read & write)) {
      return PropertyGroup.PROPERTY_WRITE_ICON;
    }
    return DiagramIcons.PROPERTY;
  }

  public boolean isDeprecated() {
    return property.isDeprecated();
  }
}
