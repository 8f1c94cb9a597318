/*
 * Buffers log-message responses from the browser connection and prints them in batches to the
 * debug session's console. processResponse appends each response to a lock-guarded list and queues
 * a "print" update on a MergingUpdateQueue with a 300 ms span, so a burst of messages is flushed
 * together. printToConsole drains the whole list under the lock and prints outside it. Each
 * message is printed as error or normal output. When it carries a URL, a source reference follows
 * it, and that reference becomes a clickable link if the URL resolves to a project file.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.commands.responses.LogMessageResponse;
import com.intellij.firefoxConnector.commands.responses.LogMessageType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.List;

public class ConsoleResponseHandler extends FirefoxResponseHandler<LogMessageResponse>{
  private final FirefoxDebugProcess myFirefoxDebugProcess;
  private final MergingUpdateQueue myConsoleUpdateQueue;
  private final ConsoleView myConsoleView;
  /**
   * Shared between callers of processResponse and the queued update, so every access goes through
   * myLock.
   */
  private final List<LogMessageResponse> myResponses;
  private final Object myLock = new Object();

  public ConsoleResponseHandler(final FirefoxDebugProcess firefoxDebugProcess) {
    myFirefoxDebugProcess = firefoxDebugProcess;
    myConsoleView = (ConsoleView)firefoxDebugProcess.getSession().getRunContentDescriptor().getExecutionConsole();
    myConsoleUpdateQueue = new MergingUpdateQueue("FirefoxConsole", 300, true, myConsoleView.getComponent(), firefoxDebugProcess);
    myResponses = new ArrayList<LogMessageResponse>();
  }

  public void processResponse(final LogMessageResponse response) {
    synchronized (myLock) {
      myResponses.add(response);
    }

    // Updates queued with the same "print" identity inside the merge window can collapse into one
    // run, which is why printToConsole drains everything buffered rather than a single response.
    myConsoleUpdateQueue.queue(new Update("print") {
      public void run() {
        printToConsole();
      }
    });
  }

  private void printToConsole() {
    final LogMessageResponse[] responses;
    synchronized (myLock) {
      // An earlier flush may already have drained what several merged updates queued, so an empty
      // list means there is nothing left to print.
      if (myResponses.isEmpty()) return;
      // Copying and clearing in one locked block gives each response to exactly one flush.
      // Printing then runs outside the lock, so new responses are not held up by console output.
      responses = myResponses.toArray(new LogMessageResponse[myResponses.size()]);
      myResponses.clear();
    }
    for (LogMessageResponse response : responses) {
      final ConsoleViewContentType contentType = response.getMessageType() == LogMessageType.ERROR
                                                 ? ConsoleViewContentType.ERROR_OUTPUT
                                                 : ConsoleViewContentType.NORMAL_OUTPUT;
      myConsoleView.print(response.getMessage(), contentType);
      final String url = response.getUrl();
      if (url != null) {
        final String text = "(" + url + ":" + response.getLine() + ")";
        VirtualFile file = myFirefoxDebugProcess.getFinder().findFile(url, myFirefoxDebugProcess.getSession().getProject());
        myConsoleView.print(" ", contentType);
        if (file != null) {
          myConsoleView.printHyperlink(text, new OpenFileHyperlinkInfo(myFirefoxDebugProcess.getSession().getProject(), file, response.getLine()));
        } else {
          myConsoleView.print(text, contentType);
        }
      }
      myConsoleView.print("\n", contentType);
    }
  }
}
