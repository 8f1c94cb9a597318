// Stand-in for the platform's SSL trust store of the RMI process (Java: it runs in the driver process).
package com.intellij.execution.rmi.ssl;

public final class SslTrustStore {
  private SslTrustStore() {
  }

  public static String getType() {
    return java.security.KeyStore.getDefaultType();
  }
}
