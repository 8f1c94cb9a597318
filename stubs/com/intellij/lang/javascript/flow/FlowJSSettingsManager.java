// Stand-in for the JavaScript plug-in's Flow settings: whether Flow's own services (type info, errors) are on; without a
// Flow server they are not.
package com.intellij.lang.javascript.flow;

import com.intellij.psi.PsiFile;

public final class FlowJSSettingsManager {
  private FlowJSSettingsManager() {}

  public static boolean areOtherServicesEnabled(PsiFile file) {
    return FlowJSServerManager.getService(file) != null;
  }
}
