/*
 * Drives a JavaScript debug session against Firefox by sending commands over a FirefoxConnection
 * and reacting to typed responses through registered handlers. The constructor wires
 * script-created and script-destroyed responses into the script manager, registers the source-open
 * and suspend handlers, and sends the initial settings and the start command. sessionInitialized
 * later attaches the console handler and either opens the initial URL in the browser or opens its
 * source. Stepping, pausing, resuming and running to a position each map to a single command.
 * Suspend responses are resolved to source positions through the file finder under a read action
 * and reported to the session as a suspend context.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.firefoxConnector.commands.Commands;
import com.intellij.firefoxConnector.commands.FirefoxConnection;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.commands.responses.LogMessageResponse;
import com.intellij.firefoxConnector.commands.responses.OpenSourceResponse;
import com.intellij.firefoxConnector.commands.responses.ScriptCreatedResponse;
import com.intellij.firefoxConnector.commands.responses.ScriptDestroyedResponse;
import com.intellij.firefoxConnector.commands.responses.SuspendedResponse;
import com.intellij.firefoxConnector.debugger.frame.FirefoxStackFrame;
import com.intellij.firefoxConnector.debugger.frame.FirefoxSuspendContext;
import com.intellij.firefoxConnector.debugger.frame.InvalidFirefoxStackFrame;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.javascript.debugger.execution.RemoteDebuggingFileFinder;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.javascript.debugger.impl.JSSmartStepIntoHandler;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.http.RemoteFileManager;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.frame.XValueMarkerProvider;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FirefoxDebugProcess extends JSDebugProcess {
  private static final Logger LOG = Logger.getInstance("#com.intellij.firefoxConnector.debugger.FirefoxDebugProcess");

  @NonNls public static final String CHROME_PREFIX = "chrome://";

  /**
   * Kept apart from myBreakpointHandlers because updateAllBreakpoints delegates only to this
   * handler.
   */
  private final FirefoxLineBreakpointHandler myLineBreakpointHandler;
  private final FirefoxConnection myFirefoxConnection;
  /**
   * When true, the initial URL is opened as a source file in the IDE; when false, it is loaded in
   * the browser.
   */
  private final boolean myOpenSourceFile;
  @Nullable private final String myInitialUrl;
  private final FirefoxContentProvider myContentProvider;
  private final JSSmartStepIntoHandler mySmartStepIntoHandler;
  /**
   * Holds the line and exception breakpoint handlers, returned as-is by getBreakpointHandlers.
   */
  private final XBreakpointHandler<?>[] myBreakpointHandlers;

  public FirefoxDebugProcess(@NotNull XDebugSession session,
                             @NotNull final DebuggableFileFinder finder,
                             FirefoxConnection firefoxConnection,
                             @Nullable String initialUrl,
                             boolean openSourceFile) {
    super(session, finder);
    myFirefoxConnection = firefoxConnection;
    myOpenSourceFile = openSourceFile;
    myInitialUrl = initialUrl;
    mySmartStepIntoHandler = new FirefoxSmartStepIntoHandler(this);

    myLineBreakpointHandler = new FirefoxLineBreakpointHandler(this);
    myBreakpointHandlers = new XBreakpointHandler[]{myLineBreakpointHandler, new FirefoxExceptionBreakpointHandler(this)};

    myContentProvider = new FirefoxContentProvider(this);
    // Script lifetimes reported by the browser keep myScriptManager in step. Destroyed scripts are
    // removed by URL and tag, and created ones are added with their function name, line range and
    // text.
    myFirefoxConnection.registerHandler(ScriptDestroyedResponse.class, new FirefoxResponseHandler<ScriptDestroyedResponse>() {
      public void processResponse(final ScriptDestroyedResponse response) {
        myScriptManager.removeScript(response.getUrl(), response.getTag());
      }
    });

    myFirefoxConnection.registerHandler(ScriptCreatedResponse.class, new FirefoxResponseHandler<ScriptCreatedResponse>() {
      public void processResponse(final ScriptCreatedResponse response) {
        myScriptManager.addScript(response.getUrl(), response.getFunctionName(), response.getTag(), response.getStartLine(),
                                  response.getEndLine(), response.getText());
      }
    });

    // The content provider is registered with this process as its parent disposable, so its
    // registration is tied to this process's lifetime.
    RemoteFileManager.getInstance().addRemoteContentProvider(myContentProvider, this);
    myFirefoxConnection.registerHandler(OpenSourceResponse.class, new OpenSourceHandler());
    myFirefoxConnection.registerHandler(SuspendedResponse.class, new SuspendResponseHandler());
    // Commands go out in the order written: logging, chrome components and stepping filters before
    // startDebugger, then view settings after it. Every handler registered in this constructor is
    // in place before the first command is sent.
    myFirefoxConnection.sendCommand(Commands.setLoggingSettings(LOG.isDebugEnabled()));
    sendSetEnabledChromeComponents();
    sendSetSteppingFiltersCommand();
    myFirefoxConnection.sendCommand(Commands.startDebugger());
    sendSetViewSettingsCommand();
  }

  private void sendSetEnabledChromeComponents() {
    // Only a RemoteDebuggingFileFinder supplies explicit URLs; with any other finder no chrome
    // component command is sent at all.
    if (myFinder instanceof RemoteDebuggingFileFinder) {
      final Set<String> chromeComponents = new LinkedHashSet<String>();
      for (final String url : ((RemoteDebuggingFileFinder)myFinder).getUrls()) {
        if (url.startsWith(CHROME_PREFIX)) {
          final String path = url.substring(CHROME_PREFIX.length());
          final int i = path.indexOf('/');
          chromeComponents.add(i == -1 ? path : path.substring(0, i));
        }
      }
      myFirefoxConnection.sendCommand(Commands.setEnabledChromeComponents(chromeComponents));
    }
  }

  private void sendSetSteppingFiltersCommand() {
    final Collection<String> patterns = JSDebuggerSettings.getInstance().getEnabledSteppingFilters();
    // An empty filter list sends nothing, both here at start-up and when called from
    // onSteppingFiltersChanged.
    if (!patterns.isEmpty()) {
      myFirefoxConnection.sendCommand(Commands.setSteppingFilters(patterns));
    }
  }

  @Override
  public String getBrowserName() {
    return BrowsersConfiguration.BrowserFamily.FIREFOX.getName();
  }

  @Override
  public void sessionInitialized() {
    // ConsoleResponseHandler reads the session's run content descriptor console in its
    // constructor, so it is created here rather than in this class's constructor.
    myFirefoxConnection.registerHandler(LogMessageResponse.class, new ConsoleResponseHandler(this));
    if (myInitialUrl != null) {
      if (myOpenSourceFile) {
        openSourceFile(myInitialUrl);
      }
      else {
        myFirefoxConnection.sendCommand(Commands.openUrl(myInitialUrl));
      }
    }
    // Base initialization runs only after the console handler is attached and the initial URL has
    // been handled.
    super.sessionInitialized();
  }

  private class OpenSourceHandler extends FirefoxResponseHandler<OpenSourceResponse> {
    public void processResponse(final OpenSourceResponse response) {
      // Opening the source is deferred to the application's event queue with invokeLater, not done
      // on the thread that delivered the response.
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        public void run() {
          openSourceFile(response.getUrl());
        }
      });
    }
  }

  private void sendSetViewSettingsCommand() {
    final JSDebuggerSettings.JSDebuggerSettingsState settings = JSDebuggerSettings.getInstance().getState();
    myFirefoxConnection.sendCommand(Commands.setViewSettings(settings.isShowDOMProperties(),
                                                             settings.isShowFunctions(),
                                                             settings.isShowUserDefinedFunctionsOnly()));
    JSDebuggerSettings.CustomObjectPresentationState presentation = settings.getObjectPresentation();
    // When custom object presentation is disabled, an empty list is still sent, so each call
    // issues both the view settings and the presentation command.
    final List<String> properties = presentation.isEnabled() ? presentation.getPropertiesToShow() : Collections.<String>emptyList();
    myFirefoxConnection.sendCommand(
      Commands.setCustomObjectPresentationSettings(properties));
  }

  public XValueMarkerProvider<?, ?> createValueMarkerProvider() {
    return new FirefoxValueMarkerProvider();
  }


  @Override
  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return myBreakpointHandlers;
  }

  @Override
  @NotNull
  public FirefoxConnection getBrowserConnection() {
    return myFirefoxConnection;
  }

  public String getCurrentLocationUrl() {
    return myContentProvider.getCurrentLocation();
  }

  public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return mySmartStepIntoHandler;
  }

  protected void updateAllBreakpoints() {
    myLineBreakpointHandler.updateAllBreakpoints();
  }

  public void startPausing() {
    myFirefoxConnection.sendCommand(Commands.pause());
  }

  public void startStepOver() {
    myFirefoxConnection.sendCommand(Commands.stepOver());
  }

  public void startStepInto() {
    myFirefoxConnection.sendCommand(Commands.stepInto(null));
  }

  public void startStepOut() {
    myFirefoxConnection.sendCommand(Commands.stepOut());
  }

  @Override
  public void stop() {
    // The stop command is sent while the connection is still open. The connection is then closed
    // before the base class finishes stopping.
    myFirefoxConnection.sendCommand(Commands.stopDebugger());
    myFirefoxConnection.disconnect();
    super.stop();
  }

  public void resume() {
    myFirefoxConnection.sendCommand(Commands.resume());
  }

  public void runToPosition(@NotNull XSourcePosition position) {
    // The IDE file is mapped back to the browser's URL through the finder, and the line is passed
    // unchanged.
    myFirefoxConnection.sendCommand(Commands.runToPosition(myFinder.getRemoteUrl(position.getFile()), position.getLine()));
  }

  public void onViewSettingsChanged() {
    sendSetViewSettingsCommand();
  }

  public void onSteppingFiltersChanged() {
    sendSetSteppingFiltersCommand();
  }

  public boolean canOpenUrl() {
    return true;
  }

  public void openUrlInBrowser(@NotNull final String url) {
    myFirefoxConnection.sendCommand(Commands.openUrl(url));
  }

  public XSourcePosition createPosition(final String url, final int line) {
    // Runs under a read action and yields null when the finder cannot resolve the URL or when no
    // position exists for that file and line. Both cases are logged at debug level only.
    return new ReadAction<XSourcePosition>() {
      protected void run(final Result<XSourcePosition> result) {
        final VirtualFile file = myFinder.findFile(url, getSession().getProject());
        if (file != null) {
          final XSourcePosition position = XDebuggerUtil.getInstance().createPosition(file, line);
          if (position == null) {
            LOG.debug("Cannot find position by (file=" + file + ", line=" + line + "): file.isDirectory=" + file.isDirectory() +
                      ", type=" + file.getFileType());
          }
          result.setResult(position);
        }
        else {
          LOG.debug("Cannot find file by url: " + url);
        }
      }
    }.execute().getResultObject();
  }

  private class SuspendResponseHandler extends FirefoxResponseHandler<SuspendedResponse> {

    @Override
    public void processResponse(final SuspendedResponse response) {
      FirefoxStackFrame topFrame;
      final String url = response.getUrl();
      final int line = response.getLine();
      // A position that cannot be resolved does not stop the suspend; it only selects the fallback
      // frame below.
      final XSourcePosition position = createPosition(url, line);
      if (position != null) {
        topFrame = FirefoxStackFrame.createTopFrame(FirefoxDebugProcess.this, position, response);
      }
      else {
        LOG.debug("cannot find position: " + url + ": " + line);
        // The fallback frame keeps the URL with its parameters trimmed, the line, the script tag
        // and the function name, so the session can still show where execution stopped.
        topFrame = new InvalidFirefoxStackFrame(FirefoxDebugProcess.this, JsFileUtil.trimUrlParameters(url), line, 0,
                                                response.getScriptTag(), response.getFunctionName());
      }
      // Each suspend response produces a fresh suspend context built around the chosen top frame.
      getSession().positionReached(new FirefoxSuspendContext(topFrame, FirefoxDebugProcess.this));
    }
  }
}
