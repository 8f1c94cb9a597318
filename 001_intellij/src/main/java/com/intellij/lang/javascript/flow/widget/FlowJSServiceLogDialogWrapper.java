/*
 * Shows a modeless dialog whose single panel is a console attached to the given process handler,
 * printing each chunk of text with a time stamp. The constructor sets the fields and then calls
 * init(), which makes DialogWrapper call createCenterPanel. There the console is built, tied to
 * the dialog's disposable and attached to the handler. The only button is the renamed cancel
 * action, which closes the dialog.
 */
package com.intellij.lang.javascript.flow.widget;

import com.intellij.CommonBundle;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.ResendingOSProcessHandler;
import com.intellij.lang.javascript.flow.lsp.FlowJSLanguageServerConnector;
import com.intellij.lang.javascript.service.ui.JSConsoleViewPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSServiceLogDialogWrapper extends DialogWrapper {
  private final Project myProject;
  private final ProcessHandler myProcessHandler;

  @RequiresEdt
  public FlowJSServiceLogDialogWrapper(final @NotNull Project project, final @NotNull ProcessHandler processHandler) {
    super(project, true, IdeModalityType.MODELESS);
    ThreadingAssertions.assertEventDispatchThread();

    myProject = project;
    myProcessHandler = processHandler;
    // This call comes before init(), since init() is where the console attaches itself to this
    // handler.
    if (processHandler instanceof ResendingOSProcessHandler) {
      ((ResendingOSProcessHandler)processHandler).stopAfterNextListenerAdded();
    }
    setTitle(JavaScriptBundle.message("js.flow.process.log"));
    setCancelButtonText(CommonBundle.getCloseButtonText());
    // Must stay last: init() calls createCenterPanel, which reads myProject and myProcessHandler,
    // so both must already be set.
    init();
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    final ConsoleViewImpl consoleView = new ConsoleViewImpl(myProject, GlobalSearchScope.allScope(myProject), true, false) {
      private static final String TIMESTAMP_FORMAT_STRING = "HH:mm:ss.SSS";

      private final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(TIMESTAMP_FORMAT_STRING);

      @Override
      public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String line : StringUtil.splitByLines(text, true)) {
          if (line.startsWith("Content-Length:")) continue;
          // The flag flips only on a kept line, so skipped header lines never take the stamp.
          if (first) {
            result.append(TIMESTAMP_FORMAT.format(new Date())).append(' ');
            first = false;
          }
          else {
            // 12 characters of "HH:mm:ss.SSS" plus the one separating space gives 13 spaces of
            // padding.
            result.append(StringUtil.repeat(" ", TIMESTAMP_FORMAT_STRING.length() + 1));
          }
          result.append(line).append('\n');
        }

        super.print(result.toString(), contentType);
      }

      @Override
      public void attachToProcess(@NotNull ProcessHandler processHandler) {
        // For the Flow LSP handler, text from its input-stream subscription is also printed, as
        // SYSTEM_OUTPUT, through the stamping print above.
        if (processHandler instanceof FlowJSLanguageServerConnector.FlowJSLspProcessHandler) {
          ((FlowJSLanguageServerConnector.FlowJSLspProcessHandler)processHandler).subscribeToInputStream(
            text -> print(text, ConsoleViewContentType.SYSTEM_OUTPUT));
        }
        super.attachToProcess(processHandler);
      }
    };
    // The console is disposed together with the dialog.
    Disposer.register(getDisposable(), consoleView);

    consoleView.attachToProcess(myProcessHandler);

    JSConsoleViewPanel jsConsoleViewPanel = new JSConsoleViewPanel(myProject, null, null, consoleView);
    jsConsoleViewPanel.setPreferredSize(consoleView.getPreferredSize());
    return jsConsoleViewPanel;
  }

  @Override
  protected String getDimensionServiceKey() {
    // Key under which DialogWrapper stores this dialog's size and position between openings.
    return "JS.Flow.Service.Log";
  }

  @Override
  protected Action @NotNull [] createActions() {
    // Only the cancel action, labelled Close by the constructor.
    return new Action[]{getCancelAction()};
  }
}
