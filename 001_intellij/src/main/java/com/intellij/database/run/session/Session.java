package com.intellij.database.run.session;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataKey;

import org.jetbrains.annotations.NotNull;

/**
 * The session of a console: what it runs against and its view; disposed with the view's tab.
 */
public interface Session<T, V extends SessionView> extends Disposable {
  /** The session of the view an action is performed in. */
  DataKey<Session> SESSION_KEY = DataKey.create("DATABASE_SESSION");

  /**
   * Never null for the whole life of the session.
   */
  @NotNull
  V getView();

  boolean isValid();
}
