/*
 * Sends GET and POST requests over a channel and blocks until the response stream arrives. Each
 * call appends a response handler and a stream handler to the channel pipeline, both sharing one
 * callback, then writes the request. The calling thread waits in awaitResult until the handlers
 * deliver the stream. JSON responses are split by JsonObjectDecoderFixed.
 */
package com.intellij.docker.agent.netty;

import com.github.dockerjava.netty.ChannelProvider;
import com.github.dockerjava.netty.handler.HttpRequestProvider;
import com.github.dockerjava.netty.handler.HttpResponseHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

class InvocationBuilderFixed extends InvocationBuilderCopy {

  public InvocationBuilderFixed(ChannelProvider provider, String resource) {
    super(provider, resource);
  }

  @Override
  public InputStream post(Object entity) {
    HttpRequestProvider requestProvider = httpPostRequestProvider(entity);
    Channel channel = getChannel();
    AsyncResultCallbackCopy<InputStream> callback = new AsyncResultCallbackCopy<InputStream>();
    HttpResponseHandler responseHandler = new HttpResponseHandler(requestProvider, callback);
    HttpResponseStreamHandlerFixed streamHandler = new HttpResponseStreamHandlerFixed(callback);
    // Both handlers are appended before sendRequest, so they are in the pipeline before any
    // response can arrive.
    channel.pipeline().addLast(responseHandler);
    channel.pipeline().addLast(streamHandler);
    sendRequest(requestProvider, channel);
    try {
      // The whole response is copied into memory, so the returned stream no longer depends on the
      // channel. An IOException while copying is rethrown unchecked.
      return IOUtils.toBufferedInputStream(callback.awaitResult());
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public InputStream get() {
    HttpRequestProvider requestProvider = httpGetRequestProvider();
    Channel channel = getChannel();
    AsyncResultCallbackCopy<InputStream> resultCallback = new AsyncResultCallbackCopy<InputStream>();
    HttpResponseHandler responseHandler = new HttpResponseHandler(requestProvider, resultCallback);
    HttpResponseStreamHandlerFixed streamHandler = new HttpResponseStreamHandlerFixed(resultCallback);
    channel.pipeline().addLast(responseHandler);
    channel.pipeline().addLast(streamHandler);
    sendRequest(requestProvider, channel);
    // Unlike post, the stream is returned unbuffered.
    return resultCallback.awaitResult();
  }

  @Override
  protected void sendRequest(HttpRequestProvider requestProvider, Channel channel) {
    ChannelFuture channelFuture = channel.writeAndFlush(requestProvider.getHttpRequest(getResource()));
    // A failed write fires an exception through the channel pipeline instead of being dropped
    // silently.
    channelFuture.addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
  }

  @Override
  protected ByteToMessageDecoder createJsonObjectDecoder() {
    return new JsonObjectDecoderFixed();
  }
}
