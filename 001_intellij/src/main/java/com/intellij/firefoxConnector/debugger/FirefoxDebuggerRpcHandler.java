/*
 * Offers two entry points that work with open IDE projects by name. getProjectNames lists open
 * projects under a read action and marks those that have JavaScript debug run configurations.
 * startDebugger looks up a project by name on the event thread and starts a Firefox debug session
 * for a URL. Starting connects to Firefox first and only then creates the session tab, whose
 * process opens the given URL as a source file.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.CommonBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunManager;
import com.intellij.firefoxConnector.commands.FirefoxConnection;
import com.intellij.firefoxConnector.commands.impl.FirefoxConnectionImpl;
import com.intellij.javascript.debugger.execution.JavascriptDebugConfigurationType;
import com.intellij.javascript.debugger.impl.DefaultDebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ArrayUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FirefoxDebuggerRpcHandler {
  private static final Logger LOG = Logger.getInstance("#com.intellij.firefoxConnector.debugger.StartFirefoxDebuggerHandler");
  @SuppressWarnings({"UnusedDeclaration"})
  public void startDebugger(final String projectName, final String url) {
    // The project lookup and session start run later on the application's event thread, so this
    // method returns before anything has started.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        final Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : projects) {
          // The first open project whose name matches exactly is used. If none matches, only an
          // info log entry is written.
          if (project.getName().equals(projectName)) {
            // The URL is converted to the IDE's form before it reaches the debug process.
            doStartDebugger(project, JsFileUtil.convertToIdeaUrl(url));
            return;
          }
        }
        LOG.info("project " + projectName + " not found");
      }
    });
  }

  @SuppressWarnings({"UnusedDeclaration"})
  public String[] getProjectNames() {
    final List<String> projectNames = new ArrayList<String>();
    new ReadAction() {
      protected void run(final Result result) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
          String projectName = project.getName();
          if (RunManager.getInstance(project).getConfigurations(JavascriptDebugConfigurationType.getTypeInstance()).length > 0) {
            // For example, a project named "web" with at least one such configuration is listed as
            // "[jsd]web". A name passed to startDebugger with that prefix would not match, since
            // names are compared exactly there.
            projectName = "[jsd]" + projectName;
          }
          projectNames.add(projectName);
        }
      }
    }.execute();
    return ArrayUtil.toStringArray(projectNames);
  }

  private static void doStartDebugger(final Project project, final String url) {
    try {
      // The connection is opened before the session exists, so a failure throws before any tab is
      // created and is shown in an error dialog instead.
      final FirefoxConnection firefoxConnection = FirefoxConnectionImpl.connectToFirefox();
      XDebuggerManager.getInstance(project).startSessionAndShowTab("JavaScript", null, new XDebugProcessStarter() {
        @NotNull
        public XDebugProcess start(@NotNull final XDebugSession session) {
          // Passing true makes the session open the URL as a source file in the IDE rather than
          // load it in the browser.
          return new FirefoxDebugProcess(session, new DefaultDebuggableFileFinder(), firefoxConnection, url, true);
        }
      });
    }
    catch (ExecutionException e) {
      LOG.info(e);
      Messages.showErrorDialog(project, "Cannot connect to Firefox: " + e.getMessage(), CommonBundle.getErrorTitle());
    }
  }
}
