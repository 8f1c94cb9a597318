package com.intellij.database.introspection;

import com.intellij.openapi.project.Project;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What introspection needs from where it runs: here, the user notifications of a data source. */
public interface DBIntrospectionContext {
  /** The project whose data sources are introspected. */
  @NotNull Project getProject();

  /**
   * Asked per data source name, so a notification concerns one source.
   */
  @NotNull
  UserNotifier getUserNotifier(@NotNull String dataSourceName);

  interface UserNotifier {
    /**
     * Called when diagnostic monitoring starts or stops, with the file it concerns.
     */
    void notifyDiagnosticMonitorFile(@NotNull DiagnosticNotificationEventType eventType, @NotNull Path file);
  }

  enum DiagnosticNotificationEventType {
    DIAGNOSTIC_STARTED, DIAGNOSTIC_STOPPED
  }
}
