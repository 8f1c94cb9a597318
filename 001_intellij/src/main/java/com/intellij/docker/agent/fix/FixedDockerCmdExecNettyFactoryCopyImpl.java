/*
 * Customizes a Netty-based docker-java command executor factory. It picks an Epoll or KQueue
 * transport for Unix domain sockets and checks TLS certificate files before initialization. It
 * also swaps in its own base web target, auth executor and start-container executor. init
 * validates the config and then delegates to super. In the KQueue initializer, init must run
 * before connect, because init stores the socket path that connect reads.
 */
package com.intellij.docker.agent.fix;

import com.github.dockerjava.api.command.AuthCmd;
import com.github.dockerjava.api.command.StartContainerCmd;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.LocalDirectorySSLConfig;
import com.github.dockerjava.core.util.CertificateUtils;
import com.github.dockerjava.netty.MediaType;
import com.github.dockerjava.netty.NettyDockerCmdExecFactory;
import com.github.dockerjava.netty.WebTarget;
import com.github.dockerjava.netty.exec.StartContainerCmdExec;
import com.google.common.base.Preconditions;
import com.intellij.docker.agent.netty.NettyDockerCmdExecFactoryCopy;
import com.intellij.docker.agent.netty.WebTargetFixed;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.kqueue.KQueue;
import io.netty.channel.kqueue.KQueueDomainSocketChannel;
import io.netty.channel.kqueue.KQueueEventLoopGroup;
import io.netty.channel.socket.DuplexChannel;
import io.netty.channel.unix.DomainSocketAddress;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedDockerCmdExecNettyFactoryCopyImpl extends NettyDockerCmdExecFactoryCopy {

  @Override
  protected NettyInitializer createUnixDomainSocketInitializer() {
    // Epoll is tested first, so where both transports exist the Epoll-based initializer wins and
    // KQueue is only a fallback.
    if (Epoll.isAvailable()) {
      return new UnixDomainSocketInitializer();
    }
    else if (KQueue.isAvailable()) {
      return new KQueueDomainSocketInitializer();
    }
    else {
      // The cause attached is KQueue's, since it was the last transport tried.
      throw new IllegalStateException("Neither Epoll nor KQueue support available for Unix domain socket connection", KQueue.unavailabilityCause());
    }
  }

  @Override
  public void init(DockerClientConfig dockerClientConfig) {
    URI targetUri = Preconditions.checkNotNull(dockerClientConfig.getDockerHost(), "Docker host is not specified");
    // Only tcp hosts with a directory-based SSL config are checked; unix hosts and other SSL
    // config types go straight to super.init. Failing here gives an error naming the certificate
    // directory.
    if ("tcp".equals(targetUri.getScheme()) &&
        dockerClientConfig.getSSLConfig() instanceof LocalDirectorySSLConfig) {
      LocalDirectorySSLConfig sslConfigImpl = (LocalDirectorySSLConfig)dockerClientConfig.getSSLConfig();
      final String certificatesPath = Preconditions.checkNotNull(sslConfigImpl.getDockerCertPath(), "Certificates path is not specified");
      if (!CertificateUtils.verifyCertificatesExist(certificatesPath)) {
        throw new IllegalArgumentException("Can't locate certificate files under " + certificatesPath);
      }
    }

    super.init(dockerClientConfig);
  }

  @Override
  protected WebTarget createBaseResource() {
    // The fixed web target is bound to the inherited channelProvider field.
    return new WebTargetFixed(this.channelProvider);
  }

  @Override
  public AuthCmd.Exec createAuthCmdExec() {
    return new FixedAuthCmdExec(getBaseResource(), getDockerClientConfig());
  }

  // Unix domain socket support for platforms with KQueue (macOS/BSD) instead of Epoll
  private static class KQueueDomainSocketInitializer implements NettyInitializer {

    /**
     * volatile so a path written in init is visible to connect if that runs on another thread.
     */
    private volatile String mySocketPath;

    @Override
    public EventLoopGroup init(final Bootstrap bootstrap, final DockerClientConfig dockerClientConfig) {
      if (dockerClientConfig.getDockerHost().getPath() == null) {
        throw new IllegalStateException("Path must not be null");
      }
      mySocketPath = dockerClientConfig.getDockerHost().getPath();

      // A thread count of 0 lets Netty choose its default, and threads are named with the
      // factory's threadPrefix.
      EventLoopGroup nioEventLoopGroup = new KQueueEventLoopGroup(0, new DefaultThreadFactory(FixedDockerCmdExecNettyFactoryCopyImpl.threadPrefix));
      bootstrap.group(nioEventLoopGroup)
        .channel(KQueueDomainSocketChannel.class)
        .handler(new ChannelInitializer<KQueueDomainSocketChannel>() {

          @Override
          protected void initChannel(KQueueDomainSocketChannel channel) throws Exception {
            // The logging handler sits ahead of the HTTP codec in the pipeline.
            channel.pipeline().addLast(new LoggingHandler(NettyDockerCmdExecFactory.class));
            channel.pipeline().addLast(new HttpClientCodec());

          }
        });
      return nioEventLoopGroup;
    }

    @Override
    public DuplexChannel connect(Bootstrap bootstrap) throws InterruptedException {
      if (mySocketPath == null) {
        throw new IllegalStateException("socket path is not initialized");
      }
      // The check runs on every connect, so a socket removed after init fails with "socket not
      // found" rather than a lower-level connect error.
      if (!Files.exists(Paths.get(mySocketPath))) {
        throw new RuntimeException("socket not found: " + mySocketPath);
      }
      DomainSocketAddress address = new DomainSocketAddress(mySocketPath);
      // sync blocks until the connect completes and rethrows its failure. The cast relies on
      // KQueueDomainSocketChannel being a DuplexChannel.
      return (DuplexChannel)bootstrap.connect(address).sync().channel();
    }
  }

  @Override
  public StartContainerCmd.Exec createStartContainerCmdExec() {
    return new FixedStartContainerCmdExec(getBaseResource(), getDockerClientConfig());
  }

  private static class FixedStartContainerCmdExec extends StartContainerCmdExec {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartContainerCmdExec.class);

    public FixedStartContainerCmdExec(WebTarget baseResource, DockerClientConfig dockerClientConfig) {
      super(baseResource, dockerClientConfig);
    }

    @Override
    protected Void execute(StartContainerCmd command) {
      // For container id abc the resolved path is /containers/abc/start.
      WebTarget webResource = getBaseResource().path("/containers/{id}/start").resolveTemplate("id", command.getContainerId());

      LOGGER.trace("POST: {}", webResource);
      // post(null) sends no request body. The response stream is not read, and the method returns
      // null as its Void result.
      webResource.request().accept(MediaType.APPLICATION_JSON).post(null);
      return null;
    }
  }
}
