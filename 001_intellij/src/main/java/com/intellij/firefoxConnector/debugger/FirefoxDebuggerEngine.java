/*
 * Plugs Firefox into the generic JavaScript debug engine under the id "firefox". It opens a
 * FirefoxConnection and builds a FirefoxDebugProcess that loads the initial URL in the browser
 * rather than opening its source. Before a session starts, it checks that the browser extension is
 * installed and stops other Firefox debug sessions.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.firefoxConnector.commands.FirefoxConnection;
import com.intellij.firefoxConnector.commands.impl.FirefoxConnectionImpl;
import com.intellij.firefoxConnector.configuration.FirefoxExtensionUtil;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.javascript.debugger.engine.JSDebugEngine;
import com.intellij.javascript.debugger.execution.JavaScriptDebugSessionsUtil;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FirefoxDebuggerEngine extends JSDebugEngine<FirefoxConnection>{

  public FirefoxDebuggerEngine() {
    super("firefox");
  }

  public FirefoxConnection openConnection() throws ExecutionException {
    return FirefoxConnectionImpl.connectToFirefox();
  }

  public JSDebugProcess createDebugProcess(@NotNull XDebugSession session,
                                           @NotNull final DebuggableFileFinder fileFinder,
                                           FirefoxConnection firefoxConnection,
                                           @Nullable String actualInitialUrl) {
    // Passing false makes sessionInitialized send the initial URL to the browser instead of
    // opening it as a source file.
    return new FirefoxDebugProcess(session, fileFinder, firefoxConnection, actualInitialUrl, false);
  }

  @NotNull
  public BrowsersConfiguration.BrowserFamily getBrowserFamily() {
    return BrowsersConfiguration.BrowserFamily.FIREFOX;
  }

  public boolean prepareDebugger(final Project project) {
    // If the extension is missing, preparation fails at once. Otherwise the result comes from
    // stopping existing FirefoxDebugProcess sessions, with a message that only one debug session
    // is allowed.
    if (!FirefoxExtensionUtil.ensureFirefoxExtensionInstalled()) return false;

    return JavaScriptDebugSessionsUtil.stopDebugSessions(JSDebuggerBundle.message("message.text.only.one.debug.session"), FirefoxDebugProcess.class);
  }
}
