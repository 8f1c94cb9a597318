// Stand-in for the platform's download helper: fetches a URL into a file over java.net, reporting to the indicator.
package com.intellij.platform.templates.github

import com.intellij.openapi.progress.ProgressIndicator
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI

object DownloadUtil {
  @JvmStatic
  @Throws(IOException::class)
  fun downloadContentToFile(indicator: ProgressIndicator?, url: String, outputFile: File) {
    indicator?.text = "Downloading $url"
    val connection = URI(url).toURL().openConnection() as HttpURLConnection
    try {
      if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("$url: HTTP ${connection.responseCode}")
      connection.inputStream.use { input -> outputFile.outputStream().use { input.copyTo(it) } }
    }
    finally {
      connection.disconnect()
    }
  }
}
