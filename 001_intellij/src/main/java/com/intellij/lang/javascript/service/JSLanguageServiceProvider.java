/*
 * Gathers the JavaScript language services that providers registered on a project-level extension
 * point contribute. A null or default project gets no providers and so no services. Providers that
 * override nothing contribute no services and no per-file service.
 */
package com.intellij.lang.javascript.service;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceProvider {
  /**
   * Providers are looked up per project.
   */
  ExtensionPointName<JSLanguageServiceProvider> EP = ExtensionPointName.create("JavaScript.languageServiceProvider");

  /**
   * Concatenates every provider's services in provider order; duplicates are not removed.
   */
  static @NotNull List<JSLanguageService> getLanguageServices(@Nullable Project project) {
    List<JSLanguageServiceProvider> providers = getProviders(project);
    // Returns early without allocating when there are no providers.
    if(providers.isEmpty())
      return ContainerUtil.emptyList();
    List<JSLanguageService> services = new ArrayList<>();
    for (JSLanguageServiceProvider provider : providers) {
      services.addAll(provider.getAllServices());
    }
    return services;
  }

  static @NotNull List<JSLanguageServiceProvider> getProviders(@Nullable Project project) {
    if(project == null || project.isDefault()) return Collections.emptyList();
    return EP.getExtensionsIfPointIsRegistered(project);
  }

  default @NotNull List<JSLanguageService> getAllServices() {
    return Collections.emptyList();
  }

  default @Nullable JSLanguageService getService(@NotNull VirtualFile file) {
    return null;
  }

  /**
   * The only method an implementation must provide.
   */
  boolean isHighlightingCandidate(@NotNull VirtualFile file);
}
