/*
 * Connects the IDE to Firefox by wrapping a client socket connection that carries FirefoxCommand
 * requests and FirefoxResponse replies, both encoded as UTF-8 text. Most methods forward straight
 * to that delegate, and the class adds the startup and shutdown logic around it. connectToFirefox
 * closes the reloading service's current connection, then builds a new instance and calls open.
 * open tries the socket, and if that throws IOException it launches Firefox and switches the
 * delegate to polling. Shutdown sends a disconnect command with a runnable that closes the
 * delegate, and an incoming DisconnectingResponse also closes it.
 */
package com.intellij.firefoxConnector.commands.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.util.ExecUtil;
import com.intellij.firefoxConnector.commands.Commands;
import com.intellij.firefoxConnector.commands.FirefoxCommand;
import com.intellij.firefoxConnector.commands.FirefoxConnection;
import com.intellij.firefoxConnector.commands.responses.DisconnectingResponse;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponse;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseToRequestHandler;
import com.intellij.firefoxConnector.configuration.FirefoxExtensionUtil;
import com.intellij.firefoxConnector.reloading.FirefoxReloadingService;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.ide.browsers.WebBrowserSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.io.socketConnection.ClientSocketConnection;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.util.io.socketConnection.RequestResponseExternalizerFactory;
import com.intellij.util.io.socketConnection.RequestWriter;
import com.intellij.util.io.socketConnection.ResponseReader;
import com.intellij.util.io.socketConnection.ResponseToRequest;
import com.intellij.util.io.socketConnection.SocketConnectionFactory;
import com.intellij.util.io.socketConnection.SocketConnectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FirefoxConnectionImpl implements FirefoxConnection {
  private static final Logger LOG = Logger.getInstance("#com.intellij.firefoxConnector.commands.impl.FirefoxConnectionImpl");
  /**
   * Starting port and number of port attempts handed to the connection factory; how the attempts
   * choose further ports is decided by the factory.
   */
  private static final int DEFAULT_PORT = 7830;
  private static final int PORTS_ATTEMPT_NUMBER = 5;
  /**
   * The single underlying connection that holds all connection state; the public methods act
   * through it.
   */
  private final ClientSocketConnection<FirefoxCommand, FirefoxResponse> myDelegate;

  public FirefoxConnectionImpl() {
    // The factory builds a writer and reader around each stream, so both directions use UTF-8
    // whatever the platform default charset is.
    myDelegate = SocketConnectionFactory.createConnection(null, DEFAULT_PORT, PORTS_ATTEMPT_NUMBER,
                                                          new RequestResponseExternalizerFactory<FirefoxCommand, FirefoxResponse>() {
      @NotNull
      public RequestWriter<FirefoxCommand> createRequestWriter(@NotNull final OutputStream outputStream) throws IOException {
        return new FirefoxRequestWriter(new OutputStreamWriter(outputStream, "UTF-8"));
      }

      @NotNull
      public ResponseReader<FirefoxResponse> createResponseReader(@NotNull final InputStream inputStream) throws IOException {
        return new FirefoxResponseReader(new BufferedReader(new InputStreamReader(inputStream, "UTF-8")));
      }
    });
    // Registered in the constructor so that a DisconnectingResponse from Firefox closes the
    // connection even when the IDE did not call disconnect.
    registerHandler(DisconnectingResponse.class, new DisconnectHandler());
  }

  public void disconnect() {
    // A connection that is already shutting down is not sent a second disconnect command.
    if (myDelegate.isStopping()) {
      return;
    }
    // Sends the disconnect command with no response handler and a value of 500, whose unit is set
    // by the delegate, along with a runnable that closes the delegate.
    myDelegate.sendRequest(Commands.disconnect(), null, 500, new Runnable() {
      public void run() {
        myDelegate.close();
      }
    });
  }

  public void sendCommand(final FirefoxCommand<?> command) {
    myDelegate.sendRequest(command);
  }

  /**
   * R must be both a FirefoxResponse and a ResponseToRequest, which is what the delegate's
   * request-with-handler form accepts; the handler may be null.
   */
  public <R extends FirefoxResponse & ResponseToRequest> void sendCommand(@NotNull final FirefoxCommand<R> command,
                                                                          @Nullable final FirefoxResponseToRequestHandler<R> responseHandler) {
    myDelegate.sendRequest(command, responseHandler);
  }

  /**
   * Handlers are keyed by response class; the constructor already uses this for
   * DisconnectingResponse.
   */
  public <R extends FirefoxResponse> void registerHandler(@NotNull final Class<R> classToHandle, @NotNull final FirefoxResponseHandler<R> handler) {
    myDelegate.registerHandler(classToHandle, handler);
  }

  public int getPort() {
    return myDelegate.getPort();
  }

  @NotNull
  public String getStatusMessage() {
    return myDelegate.getStatusMessage();
  }

  @NotNull
  public ConnectionStatus getStatus() {
    return myDelegate.getStatus();
  }

  public void addListener(@NotNull final SocketConnectionListener listener, @NotNull Disposable parentDisposable) {
    myDelegate.addListener(listener, parentDisposable);
  }

  public void open() throws ExecutionException {
    try {
      // If this throws IOException, the Mac launch below is skipped and the catch starts Firefox
      // instead.
      myDelegate.open();

      // On Mac, start the configured Firefox through the open command with a new tab.
      if (SystemInfo.isMac) {
        final WebBrowserSettings browserSettings = BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.FIREFOX);
        String browserPath = browserSettings.getPath();
        // A path is passed to open -a only if it is non-empty and does not start with "/", and
        // only when the open command accepts trailing arguments; absolute paths and empty settings
        // skip this launch.
        if (BrowserUtil.isOpenCommandSupportArgs() && !browserPath.isEmpty() && !browserPath.startsWith("/")) {
          final String[] command = {ExecUtil.getOpenCommandPath(), "-a", browserPath, "--args", "-new-tab"};
          // The started process is neither waited on nor read, and an IOException from exec also
          // goes to the catch below.
          Runtime.getRuntime().exec(command);
        }
      }
    }
    catch (IOException e) {
      LOG.debug("Cannot connect to Firefox");
      LOG.debug(e);
      // This is the fallback when opening fails: Firefox is launched and the delegate is told to
      // start polling, instead of open failing.
      FirefoxExtensionUtil.launchFirefox();
      myDelegate.startPolling();
    }
  }

  public static FirefoxConnection connectToFirefox() throws ExecutionException {
    // Any connection the reloading service holds is closed before the new one is created and
    // opened.
    FirefoxReloadingService.getInstance().closeConnection();

    final FirefoxConnection connection = new FirefoxConnectionImpl();
    connection.open();
    return connection;
  }

  /**
   * An inner class so that it can reach myDelegate; it closes the connection on a
   * DisconnectingResponse, just as an IDE-initiated disconnect does.
   */
  private class DisconnectHandler extends FirefoxResponseHandler<DisconnectingResponse> {
    public void processResponse(final DisconnectingResponse response) {
      myDelegate.close();
    }
  }
}
