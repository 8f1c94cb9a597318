/*
 * Runs a language server process and exposes its standard output as a stream. Each stdout chunk is
 * written as UTF-8 into a pipe, and that pipe is read through getPipedInputStream; stderr is only
 * logged at debug level. The handler listens to its own events and closes both pipe ends on
 * termination, so a reader sees end of stream.
 */
package com.intellij.lsp;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class LspServerProcessHandler extends OSProcessHandler implements ProcessListener {

  private static final Logger LOG = Logger.getInstance(LspServerProcessHandler.class);
  @NotNull private final OutputStreamWriter myOutputStreamWriter;
  @NotNull private final PipedInputStream myPipedInputStream;

  public LspServerProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
    addProcessListener(this);
    try {
      // The writer wraps the output end of the pipe, and connecting the input end to it is what
      // lets the writes in onTextAvailable reach the reader of getPipedInputStream.
      PipedOutputStream myPipedOutputStream = new PipedOutputStream();
      myOutputStreamWriter = new OutputStreamWriter(myPipedOutputStream, StandardCharsets.UTF_8);
      myPipedInputStream = new PipedInputStream(myPipedOutputStream);
    } catch (IOException e) {
      throw new ExecutionException(e);
    }
  }

  public @NotNull PipedInputStream getPipedInputStream() {
    return myPipedInputStream;
  }

  /**
   * Output arrives as raw chunks rather than being split into lines, so message bytes reach the
   * pipe unchanged. The reader blocks while it waits for data instead of polling with sleeps.
   */
  private static final @NotNull BaseOutputReader.Options LSP_READER_OPTIONS = new BaseOutputReader.Options() {
    @Override
    public boolean splitToLines() {
      return false;
    }

    @Override
    public BaseDataReader.SleepingPolicy policy() {
      return BaseDataReader.SleepingPolicy.BLOCKING;
    }
  };

  @Override
  protected @NotNull BaseOutputReader.Options readerOptions() {
    return LSP_READER_OPTIONS;
  }

  @Override
  public void startNotified(@NotNull ProcessEvent event) {
    LOG.debug("Server process started: ", myProcess);
  }

  @Override
  public void processTerminated(@NotNull ProcessEvent event) {
    LOG.debug("Process terminated: ", event.getExitCode(), ", ", event.getText());
    try {
      myOutputStreamWriter.close();
      myPipedInputStream.close();
    } catch (IOException e) {
      LOG.error(e);
    }
  }

  @Override
  public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
    if (ProcessOutputType.isStdout(outputType)) {
      String text = event.getText();
      try {
        myOutputStreamWriter.write(text);
        // Flushing pushes the encoded bytes into the pipe at once; without it the text could stay
        // in the writer's buffer and the reader would keep waiting.
        myOutputStreamWriter.flush();
      } catch (IOException e) {
        LOG.error(e);
      }

    } else if (ProcessOutputType.isStderr(outputType)) {
      if (LOG.isDebugEnabled()) {
        String text = event.getText();
        // Splitting on an optional carriage return handles both line-ending styles, and the whole
        // split is skipped unless debug logging is on.
        String[] eol = text.split("\r?\n");
        for (String line : eol) {
          LOG.debug(myPresentableName + " STDERR: " + line);
        }
      }
    }
  }
}
