// Stand-in for the web symbols framework's frameworks (registered under com.intellij.webSymbols.framework with their id):
// all of them, one by id, and the one of a location's "framework" context.
package com.intellij.webSymbols.framework;

import com.intellij.idea.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.webSymbols.context.WebSymbolsContext;

import java.util.ArrayList;
import java.util.List;

public abstract class WebSymbolsFramework {
  private static final String EP_NAME = "com.intellij.webSymbols.framework";
  private String id;

  public final String getId() {
    return id;
  }

  /** Sets the id of a framework that is not made from the descriptors. */
  protected void setIdFromAnotherModule(String id) {
    this.id = id;
  }

  public abstract String getDisplayName();

  /** The registered frameworks, each with the id its entry names (a collection, so that a subclass's own list of them may be named the same). */
  public static java.util.Collection<WebSymbolsFramework> getAll() {
    List<WebSymbolsFramework> frameworks = PluginRegistry.INSTANCE.<WebSymbolsFramework>extensions(EP_NAME);
    List<com.intellij.idea.ExtensionEntry> entries = PluginRegistry.INSTANCE.entries(EP_NAME);
    List<WebSymbolsFramework> result = new ArrayList<>();
    for (int i = 0; i < frameworks.size(); i++) {
      WebSymbolsFramework framework = frameworks.get(i);
      if (framework.id == null) framework.id = entries.get(i).getAttributes().get("id");
      result.add(framework);
    }
    return result;
  }

  public static WebSymbolsFramework get(String id) {
    for (WebSymbolsFramework framework : getAll()) {
      if (id.equals(framework.id)) return framework;
    }
    return null;
  }

  /** The framework of the "framework" context at the file; null where there is none. */
  public static WebSymbolsFramework inLocation(VirtualFile context, Project project) {
    String id = WebSymbolsContext.get("framework", context, project);
    return id == null ? null : get(id);
  }

  public static WebSymbolsFramework inLocation(PsiElement context) {
    String id = WebSymbolsContext.get("framework", context);
    return id == null ? null : get(id);
  }
}
