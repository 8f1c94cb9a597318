/*
 * Holds the inlay-hint preferences passed with the configure request's arguments. Every field
 * starts null and stays null until its setter runs, so an unset preference is distinct from an
 * explicit false. Setters take primitive booleans that box into the `Boolean` fields. `equals` and
 * `hashCode` cover the same nine fields, so two instances with the same settings compare equal and
 * hash alike.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import java.util.Objects;

/**
 * The server's user preferences that the IDE sets: which inlay hints it computes. Compared by value, so the same
 * preferences are not sent twice.
 */
public final class UserPreferences {
  /**
   * A string rather than a flag, so it carries a named setting; it is null when never set.
   */
  private String includeInlayParameterNameHints;
  /**
   * Like the other `Boolean` fields, null means never set, which is not the same as false.
   */
  private Boolean includeInlayParameterNameHintsWhenArgumentMatchesName;
  private Boolean includeInlayFunctionParameterTypeHints;
  private Boolean includeInlayVariableTypeHints;
  private Boolean includeInlayVariableTypeHintsWhenTypeMatchesName;
  private Boolean includeInlayPropertyDeclarationTypeHints;
  private Boolean includeInlayFunctionLikeReturnTypeHints;
  private Boolean includeInlayEnumMemberValueHints;
  private Boolean interactiveInlayHints;

  /**
   * Stores the value as given, null included, so only this preference can be reset to unset.
   */
  public void setIncludeInlayParameterNameHints(String value) { includeInlayParameterNameHints = value; }
  /**
   * The primitive parameter means that, once this setter runs, the field cannot become null again
   * through it.
   */
  public void setIncludeInlayParameterNameHintsWhenArgumentMatchesName(boolean value) { includeInlayParameterNameHintsWhenArgumentMatchesName = value; }
  public void setIncludeInlayFunctionParameterTypeHints(boolean value) { includeInlayFunctionParameterTypeHints = value; }
  public void setIncludeInlayVariableTypeHints(boolean value) { includeInlayVariableTypeHints = value; }
  public void setIncludeInlayVariableTypeHintsWhenTypeMatchesName(boolean value) { includeInlayVariableTypeHintsWhenTypeMatchesName = value; }
  public void setIncludeInlayPropertyDeclarationTypeHints(boolean value) { includeInlayPropertyDeclarationTypeHints = value; }
  public void setIncludeInlayFunctionLikeReturnTypeHints(boolean value) { includeInlayFunctionLikeReturnTypeHints = value; }
  public void setIncludeInlayEnumMemberValueHints(boolean value) { includeInlayEnumMemberValueHints = value; }
  public void setInteractiveInlayHints(boolean value) { interactiveInlayHints = value; }

  @Override
  public boolean equals(Object o) {
    // The pattern-matching `instanceof` rejects null and other types. `Objects.equals` makes two
    // unset fields equal but keeps null and false apart.
    return o instanceof UserPreferences p &&
           Objects.equals(includeInlayParameterNameHints, p.includeInlayParameterNameHints) &&
           Objects.equals(includeInlayParameterNameHintsWhenArgumentMatchesName, p.includeInlayParameterNameHintsWhenArgumentMatchesName) &&
           Objects.equals(includeInlayFunctionParameterTypeHints, p.includeInlayFunctionParameterTypeHints) &&
           Objects.equals(includeInlayVariableTypeHints, p.includeInlayVariableTypeHints) &&
           Objects.equals(includeInlayVariableTypeHintsWhenTypeMatchesName, p.includeInlayVariableTypeHintsWhenTypeMatchesName) &&
           Objects.equals(includeInlayPropertyDeclarationTypeHints, p.includeInlayPropertyDeclarationTypeHints) &&
           Objects.equals(includeInlayFunctionLikeReturnTypeHints, p.includeInlayFunctionLikeReturnTypeHints) &&
           Objects.equals(includeInlayEnumMemberValueHints, p.includeInlayEnumMemberValueHints) &&
           Objects.equals(interactiveInlayHints, p.interactiveInlayHints);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that `equals` compares, so equal instances get equal hashes;
    // `Objects.hash` counts a null field as zero.
    return Objects.hash(includeInlayParameterNameHints, includeInlayParameterNameHintsWhenArgumentMatchesName,
                        includeInlayFunctionParameterTypeHints, includeInlayVariableTypeHints,
                        includeInlayVariableTypeHintsWhenTypeMatchesName, includeInlayPropertyDeclarationTypeHints,
                        includeInlayFunctionLikeReturnTypeHints, includeInlayEnumMemberValueHints, interactiveInlayHints);
  }
}
