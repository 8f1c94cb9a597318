package com.intellij.database.remote.toolkit;

/**
 * Desktop actions (open a browser, a file) that a driver asks for, e.g. for a sign-in page. The process runs
 * headless when the IDE has no desktop of its own; otherwise the actions go to this machine's desktop as they are.
 */
public final class RemoteDesktopActionsHandlerImpl {
  /**
   * No instances: only the static prepareHandler is used.
   */
  private RemoteDesktopActionsHandlerImpl() {
  }

  /** Installs the handler before the driver starts: here the JDK's own desktop handling stays in place. */
  public static void prepareHandler() {
  }
}
