// Stand-in for the platform's remote interpreters: what an SDK on another machine keeps, shown by its details.
package com.intellij.remote

interface RemoteSdkAdditionalData {
  val presentableDetails: String
}
