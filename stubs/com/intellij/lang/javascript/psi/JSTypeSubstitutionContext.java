// Stand-in for the JavaScript plug-in's type system: the state of one substitution (types met, flags of the caller).
package com.intellij.lang.javascript.psi;

import com.intellij.openapi.util.UserDataHolder;

public interface JSTypeSubstitutionContext extends UserDataHolder {
  /** Marks the type as being substituted; false when it is already. */
  boolean add(JSType type);

  boolean isVisited(JSType type);

  boolean canCache();

  boolean canCacheNull();

  /** Where the types are substituted (the evaluation location), if known. */
  default com.intellij.psi.PsiElement getLocation() {
    return getUserData(com.intellij.lang.javascript.psi.types.JSTypeComparingContextService.LOCATION);
  }
}
