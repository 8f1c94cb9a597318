// Stand-in for the platform's signal that a service is still starting.
package com.intellij.ide.startup

class ServiceNotReadyException : IllegalStateException("Service is not ready")
