// Stand-in for the JavaScript plug-in's type system: the union of what a name stands for in its several declarations
// (a class and a namespace of the same name), each used where its context fits.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public class JSContextualUnionTypeImpl extends JSCompositeTypeImpl {
  public JSContextualUnionTypeImpl(JSTypeSource source, List<JSType> types) {
    super(source, types);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSContextualUnionTypeImpl(source, getTypes());
  }
}
