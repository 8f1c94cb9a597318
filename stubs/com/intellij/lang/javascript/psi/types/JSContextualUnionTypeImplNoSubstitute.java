// Stand-in for the JavaScript plug-in's type system: a contextual union whose members are final (not substituted again).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import java.util.List;

public class JSContextualUnionTypeImplNoSubstitute extends JSContextualUnionTypeImpl {
  public JSContextualUnionTypeImplNoSubstitute(JSTypeSource source, List<JSType> types) {
    super(source, types);
  }

  @Override
  protected JSType substituteImpl(JSTypeSubstitutionContext context) {
    return this;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSContextualUnionTypeImplNoSubstitute(source, getTypes());
  }
}
