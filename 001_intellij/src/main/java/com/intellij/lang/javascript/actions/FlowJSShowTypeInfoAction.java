/*
 * Shows JavaScript type information from a Flow server when one serves the file and other Flow
 * services are enabled in settings, and otherwise falls back to the inherited behaviour.
 * useService is the shared gate for both overrides.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.lang.javascript.flow.FlowJSServerManager;
import com.intellij.lang.javascript.flow.FlowJSServerService;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FlowJSShowTypeInfoAction extends JSShowTypeInfoAction {
  @NotNull
  @Override
  public String getInformationHint(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (useService(file)) {
      FlowJSServerService flowJSServerService = FlowJSServerManager.getService(file);
      if (flowJSServerService != null) {
        // Unsaved files are saved synchronously before the query, so the server sees the current
        // editor text.
        FlowJSServerService.saveSyncAllUnsavedFiles(file);
        Document document = file.getViewProvider().getDocument();
        if (document != null) {
          return flowJSServerService.getTypeOfElement(element, file.getVirtualFile(), document);
        }
      }
    }
    // This line is reached when the service is off, when the second lookup returns null, or when
    // the file has no document. Non-JS elements then get the literal placeholder.
    return element instanceof JSElement ? super.getInformationHint(element) : "<unknown type>";
  }

  @NotNull
  @Override
  public List<PsiElement> getExpressionsAt(@NotNull PsiElement elementAt) {
    if (useService(elementAt.getContainingFile())) {
      // While the server is in use, the element itself is the only candidate, not the list the
      // inherited method builds.
      return Collections.singletonList(elementAt);
    }
    return super.getExpressionsAt(elementAt);
  }

  private static boolean useService(@NotNull PsiFile file) {
    return
      FlowJSServerManager.getService(file) != null && FlowJSSettingsManager.areOtherServicesEnabled(file);
  }
}
