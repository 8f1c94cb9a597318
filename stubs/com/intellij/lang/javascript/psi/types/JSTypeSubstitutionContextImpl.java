// Stand-in for the JavaScript plug-in's type system: the state of one substitution, at a location or in a comparison's context.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class JSTypeSubstitutionContextImpl extends UserDataHolderBase implements JSTypeSubstitutionContext {
  private final Set<JSType> myVisited = Collections.newSetFromMap(new IdentityHashMap<>());

  public JSTypeSubstitutionContextImpl(ProcessingContext context) {
    if (context != null) {
      putUserData(JSTypeComparingContextService.NULL_CHECKS, context.get(JSTypeComparingContextService.NULL_CHECKS));
      putUserData(JSTypeComparingContextService.LOCATION, context.get(JSTypeComparingContextService.LOCATION));
    }
  }

  public JSTypeSubstitutionContextImpl(PsiElement location) {
    putUserData(JSTypeComparingContextService.LOCATION, location);
  }

  @Override
  public boolean add(JSType type) {
    return myVisited.add(type);
  }

  @Override
  public boolean isVisited(JSType type) {
    return myVisited.contains(type);
  }

  @Override
  public boolean canCache() {
    return true;
  }

  @Override
  public boolean canCacheNull() {
    return true;
  }
}
