/*
 * Project-level service that persists TypeScript options to typescript-settings.xml. The platform
 * reads and replaces the mutable TypeScriptSettingsState through getState and loadState, and each
 * accessor reads or writes a field of whatever state object is current at that moment.
 */
package com.intellij.lang.typescript;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashSet;
import java.util.Set;

@Service(Service.Level.PROJECT)
@State(name = "TypeScriptSettings", storages = @Storage("typescript-settings.xml"))
public final class TypeScriptSettings implements PersistentStateComponent<TypeScriptSettings.TypeScriptSettingsState> {

  @Nullable
  public static TypeScriptSettings getSettings(Project project) {
    return project.getService(TypeScriptSettings.class);
  }

  /**
   * The public fields are the persisted values; the defaults are two true flags and an empty
   * package set.
   */
  static final class TypeScriptSettingsState  {
    public boolean isCheckReferencePath = true;
    public boolean isAutoIncludeConfigPaths = true;
    public Set<String> includedJSSourcePackages = new HashSet<>();
  }

  private TypeScriptSettingsState myState = new TypeScriptSettingsState();

  @Override
  public @Nullable TypeScriptSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull TypeScriptSettingsState state) {
    // Replaces the whole state object, so later accessor calls see only the loaded values.
    myState = state;
  }

  public boolean isCheckReferencePaths() {
    return myState.isCheckReferencePath;
  }

  public void setAutoIncludeConfigPaths(final boolean autoIncludeConfigPaths) {
    myState.isAutoIncludeConfigPaths = autoIncludeConfigPaths;
  }

  public boolean isAutoIncludeConfigPaths() {
    return myState.isAutoIncludeConfigPaths;
  }

  public @NotNull Set<String> getIncludedJSSourcePackages() {
    // Returns the stored set itself, so changes to it change the persisted state directly.
    return myState.includedJSSourcePackages;
  }

  public void setIncludedJSSourcePackages(@NotNull Set<String> packages) {
    // Stores the given set reference as is.
    myState.includedJSSourcePackages = packages;
  }
}
