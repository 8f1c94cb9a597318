/*
 * Keeps the data-view settings in one application-wide service whose saved state is the service
 * object itself. Formats sit in public fields, each custom pattern paired with a flag that
 * switches it on. Grid and link switches sit in private fields behind getters and setters.
 * getSettings finds the shared instance, and getDefaultExecOption reads through it.
 */
package com.intellij.database.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The database tools' settings of the data views: how values are shown and edited in the grid, and which links a click
 * opens. A custom pattern is used only while its "enabled" flag is set. Kept for the next start.
 */
@Service
@State(name = "DatabaseSettings")
public final class DatabaseSettings implements PersistentStateComponent<DatabaseSettings> {
  public @NotNull String decimalSeparator = ".";
  public boolean numberGroupingEnabled;
  public @NotNull String numberGroupingSeparator = ",";
  public @NotNull String infinity = "Infinity";
  public @NotNull String nan = "NaN";
  public boolean numberPatternEnabled;
  /**
   * As a DecimalFormat pattern, "#.#" keeps at most one fractional digit and no forced leading
   * zero: 3.14 shows as "3.1" and 0.5 as ".5".
   */
  public @Nullable String numberPattern = "#.#";

  public boolean dateTimePatternEnabled;
  /**
   * In DateTimeFormatter letters, MM is the month and mm the minute, and HH counts hours 0 to 23.
   */
  public @Nullable String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
  public boolean zonedDateTimePatternEnabled;
  /**
   * XXX prints the offset as +hh:mm, or Z when it is zero, so this pattern fails on a value that
   * carries no offset.
   */
  public @Nullable String zonedDateTimePattern = "yyyy-MM-dd HH:mm:ss XXX";
  public boolean timePatternEnabled;
  public @Nullable String timePattern = "HH:mm:ss";
  public boolean zonedTimePatternEnabled;
  public @Nullable String zonedTimePattern = "HH:mm:ss XXX";
  public boolean datePatternEnabled;
  public @Nullable String datePattern = "yyyy-MM-dd";

  /**
   * Defaults: the floating toolbar is not disabled and can be customized, local filtering and
   * in-editor paging start on, and immediate completion in cells starts off.
   */
  private boolean myDisableGridFloatingToolbar;
  private boolean myFloatingToolbarCustomizable = true;
  private boolean myEnableLocalFilterByDefault = true;
  private boolean myEnablePagingInInEditorResultsByDefault = true;
  private boolean myEnableImmediateCompletionInGridCells;

  /**
   * Of clicked links, only https opens by default; http, local file URLs and reading a bare
   * address as http stay off until set.
   */
  private boolean myOpeningOfHttpsLinksAllowed = true;
  private boolean myOpeningOfHttpLinksAllowed;
  private boolean myOpeningOfLocalFileUrlsAllowed;
  private boolean myWebUrlWithoutProtocolAssumedHttp;

  /** What a run takes from an editor without a selection: the statement at the caret, or the whole script. */
  public enum ExecOption { STATEMENT, SCRIPT }

  public @NotNull ExecOption defaultExecOption = ExecOption.STATEMENT;

  public static @NotNull ExecOption getDefaultExecOption() {
    return getSettings().defaultExecOption;
  }

  /**
   * Hands back the live object rather than a copy, so what is saved is exactly what the fields
   * hold at that moment.
   */
  @Override
  public DatabaseSettings getState() {
    return this;
  }

  /** The store reads the stored values into this object itself. */
  @Override
  public void loadState(@NotNull DatabaseSettings state) {
  }

  /**
   * A light service is created on first request and shared afterwards, so every caller reads and
   * writes the same fields.
   */
  public static @NotNull DatabaseSettings getSettings() {
    return ApplicationManager.getApplication().getService(DatabaseSettings.class);
  }

  public boolean isDisableGridFloatingToolbar() { return myDisableGridFloatingToolbar; }
  public void setDisableGridFloatingToolbar(boolean value) { myDisableGridFloatingToolbar = value; }

  public boolean isFloatingToolbarCustomizable() { return myFloatingToolbarCustomizable; }
  public void setFloatingToolbarCustomizable(boolean value) { myFloatingToolbarCustomizable = value; }

  public boolean isEnableLocalFilterByDefault() { return myEnableLocalFilterByDefault; }
  public void setEnableLocalFilterByDefault(boolean value) { myEnableLocalFilterByDefault = value; }

  public boolean isEnablePagingInInEditorResultsByDefault() { return myEnablePagingInInEditorResultsByDefault; }
  public void setEnablePagingInInEditorResultsByDefault(boolean value) { myEnablePagingInInEditorResultsByDefault = value; }

  public boolean isEnableImmediateCompletionInGridCells() { return myEnableImmediateCompletionInGridCells; }
  public void setEnableImmediateCompletionInGridCells(boolean value) { myEnableImmediateCompletionInGridCells = value; }

  public boolean isOpeningOfHttpsLinksAllowed() { return myOpeningOfHttpsLinksAllowed; }
  public void setIsOpeningOfHttpsLinksAllowed(boolean value) { myOpeningOfHttpsLinksAllowed = value; }

  public boolean isOpeningOfHttpLinksAllowed() { return myOpeningOfHttpLinksAllowed; }
  public void setIsOpeningOfHttpLinksAllowed(boolean value) { myOpeningOfHttpLinksAllowed = value; }

  public boolean isOpeningOfLocalFileUrlsAllowed() { return myOpeningOfLocalFileUrlsAllowed; }
  public void setIsOpeningOfLocalFileUrlsAllowed(boolean value) { myOpeningOfLocalFileUrlsAllowed = value; }

  public boolean isWebUrlWithoutProtocolAssumedHttp() { return myWebUrlWithoutProtocolAssumedHttp; }
  public void setIsWebUrlWithoutProtocolAssumedHttp(boolean value) { myWebUrlWithoutProtocolAssumedHttp = value; }
}
