/*
 * Classifies HTTP response content types and reads response bodies for an HTTP client. A
 * content-disposition style header is turned into a file name or extension hint, trying the
 * encoded `filename*` parameter before plain `filename`. Mime-type predicates decide text versus
 * binary, JSON or XML, a possibly endless stream, a default charset and a suggested extension,
 * using the fixed tables here plus user-registered mime marks. `readBinaryBody` starts an IO
 * coroutine that writes the body into a temp file and publishes progress through a state flow,
 * returning the deferred content and the flow together at once.
 */
@file:JvmName("HttpRequestHandlerUtil")

package com.intellij.httpClient.execution.impl

import com.intellij.httpClient.execution.HttpClientUserMimeTypeRegistry
import com.intellij.httpClient.execution.MimeTypes
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponse
import com.intellij.httpClient.execution.adapters.HttpClientResponseHeader
import com.intellij.httpClient.execution.common.CommonClientResponseBody.Binary
import com.intellij.httpClient.execution.isBoundedText
import com.intellij.httpClient.execution.isJson
import com.intellij.httpClient.execution.isXml
import com.intellij.httpClient.execution.usersMimeTypeMark
import com.intellij.httpClient.http.request.HttpRequestFileUtilsRt
import com.intellij.openapi.util.IntellijInternalApi
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.local.CoreLocalFileSystem
import com.intellij.util.PathUtil
import com.intellij.util.ThrowableRunnable
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URLDecoder
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import org.jetbrains.annotations.ApiStatus

/**
 * Office document mime types mapped to extensions; they feed both the extension table and the
 * document set.
 */
private val OFFICE_CONTENT_TYPES_AND_EXTENSIONS = mapOf(
  "application/msword" to "doc",
  "application/vnd.ms-excel" to "xls",
  "application/vnd.ms-powerpoint" to "ppt",
  "application/vnd.oasis.opendocument.text" to "odt",
  "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
  "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
  "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to "docx"
)

// Known extensions for some mime types, checked first when suggesting an extension.
private val SOME_KNOWN_MIME_TYPES_EXTENSIONS = OFFICE_CONTENT_TYPES_AND_EXTENSIONS + mapOf(
  "application/zstd" to "zst",
  "application/macbinary" to "bin",
  "text/plain" to "txt",
  "application/svg+xml" to "svg",
  "image/svg+xml" to "svg",
  "application/vnd.oai.openapi" to "yaml"
)

/**
 * Documents stay non-text in `isTextContentType` even when a charset parameter is present.
 */
private val DOCUMENTS_MIME_TYPES =
  OFFICE_CONTENT_TYPES_AND_EXTENSIONS.keys + setOf(
    "application/pdf"
  )

/**
 * Image and archive types that likewise stay binary despite a declared charset.
 */
private val BINARY_KNOWN_TYPES = setOf(
  "image/bmp",
  "image/gif",
  "image/jpeg",
  "image/tiff",
  "image/webp",
  "image/png",
  "application/zip",
)

/**
 * Only the first header element is examined. A decoded `filename*` that is a valid file name wins;
 * if `PathUtil` rejects it, only the text after its last dot is returned as an extension hint. A
 * name ending in a dot yields an empty extension and falls through to the plain `filename` checks.
 */
internal fun parseFileNameHint(header: HttpClientResponseHeader?): HttpRequestResponseFileNameHint? {
  val elements = header?.elements ?: return null
  val attachmentElement = elements.getOrNull(0) ?: return null
  val encodedNamePair = attachmentElement.getParameter("filename*")
  if (encodedNamePair?.value != null) {
    val parsedFileName = parseEncodedFileName(encodedNamePair.value)
    if (parsedFileName != null && PathUtil.isValidFileName(parsedFileName)) {
      return HttpRequestResponseFileNameHint.FullFileName(parsedFileName)
    }
    if (parsedFileName != null && parsedFileName.lastIndexOf('.') != -1) {
      val extension = parsedFileName.substring(parsedFileName.lastIndexOf('.') + 1)
      if (extension.isNotEmpty()) return HttpRequestResponseFileNameHint.FileExtension(extension)
    }
  }

  val fileNamePair = attachmentElement.getParameter("filename")
  if (fileNamePair?.value != null) {
    val fileNameFormParameter = getFileNameFormParameter(fileNamePair.value)
    if (fileNameFormParameter != null) return fileNameFormParameter
  }
  // Covers a header whose first element is itself `filename=...` rather than a parameter of an
  // `attachment` element.
  if ("filename".equals(attachmentElement.name, true)) {
    val fileNameFormParameter = getFileNameFormParameter(attachmentElement.value)
    if (fileNameFormParameter != null) return fileNameFormParameter
  }
  return null
}

/**
 * Quotes are removed independently at each end, so `"report.csv"` becomes `report.csv`; an invalid
 * name falls back to its extension, or null.
 */
private fun getFileNameFormParameter(parameterValue: String): HttpRequestResponseFileNameHint? {
  val fileName = parameterValue.removePrefix("\"").removeSuffix("\"")
  if (PathUtil.isValidFileName(fileName)) {
    return HttpRequestResponseFileNameHint.FullFileName(fileName)
  }
  else if (fileName.lastIndexOf('.') != -1) {
    val extension = fileName.substring(fileName.lastIndexOf('.') + 1)
    if (extension.isNotEmpty()) return HttpRequestResponseFileNameHint.FileExtension(extension)
  }
  return null
}

/**
 * True only when the type is not known to be finite and Cache-Control equals exactly `no-store` or
 * `no-cache`; a combined value such as `no-cache, no-store` compares unequal and gives false.
 */
fun isPossiblyInfinite(response: HttpClientResponse, mimeType: String): Boolean {
  if (isKnownAsFinite(mimeType)) return false
  val cacheControl = response.getHeader("Cache-Control") ?: return false
  // A response that must not be cached ('no-store' or 'no-cache') is treated as a possible stream.
  return cacheControl.value == "no-store" || cacheControl.value == "no-cache"
}

/**
 * Predefined variants count as finite unless they are text streams, so `text/event-stream` can
 * still be reported as possibly infinite.
 */
private fun isKnownAsFinite(mimeType: String): Boolean = MimeTypes.PREDEFINED_MIME_VARIANTS.contains(mimeType) && !isTextStream(mimeType)

/**
 * Expects `charset'language'name`, e.g. `UTF-8''my%20file.txt` splits into `UTF-8`, an empty
 * language and `my%20file.txt`, decoding to `my file.txt`. The limit of 3 keeps apostrophes inside
 * the name, and an unknown charset or bad escape is caught and gives null.
 */
private fun parseEncodedFileName(encodedFileName: String): String? {
  val list = encodedFileName.split("'", limit = 3)
  if (list.size != 3) return null
  val charset = list[0]
  val fileName = list[2]
  return runCatching {
    URLDecoder.decode(fileName, Charset.forName(charset))
  }.getOrNull()
}

/**
 * Any branch suffices, and `&&` binds tighter than `||`. For example `image/png` with a charset
 * stays binary, while `application/foo` with a charset counts as text.
 */
fun isTextContentType(contentType: HttpClientContentType): Boolean {
  val mimeType = contentType.mimeType
  return mimeType.startsWith(TEXT_PREFIX) && mimeType != "text/event-stream" ||
         mimeType in MimeTypes.PREDEFINED_TEXT_MIME_TYPES ||
         contentType.charset != null && mimeType !in DOCUMENTS_MIME_TYPES && mimeType !in BINARY_KNOWN_TYPES ||
         mimeType.let { it.endsWith(JSON_SUFFIX) || it.endsWith(XML_SUFFIX) } ||
         mimeType == "application/x-ndjson" ||
         isBoundedText(usersMimeTypeMark(mimeType))
}

@IntellijInternalApi
@ApiStatus.Internal
fun isJsonMimeType(mimeType: String): Boolean {
  // The fixed name and the suffix are compared ignoring case; user marks cover custom JSON types.
  return "application/json".equals(mimeType, true)
         || mimeType.endsWith(JSON_SUFFIX, true)
         || usersMimeTypeMark(mimeType).isJson
}

fun isXmlMimeType(mimeType: String): Boolean {
  return "application/xml".equals(mimeType, true)
         || mimeType.endsWith(XML_SUFFIX, true)
         || usersMimeTypeMark(mimeType).isXml
}

@IntellijInternalApi
@ApiStatus.Internal
fun guessCharset(mimeType: String?): Charset {
  return when {
    mimeType == null -> Charsets.ISO_8859_1
    isJsonMimeType(mimeType) -> Charsets.UTF_8
    isXmlMimeType(mimeType) -> Charsets.UTF_8
    "text/html" == mimeType -> Charsets.UTF_8
    "text/markdown" == mimeType -> Charsets.UTF_8
    else -> Charsets.ISO_8859_1
  }
}

/**
 * Lookup order is the fixed table, then a `javascript` suffix (e.g. `text/javascript` gives `js`),
 * then user marks, then the generic mime lookup.
 */
fun suggestExtensionByMimeType(mimeType: String): String? {

  SOME_KNOWN_MIME_TYPES_EXTENSIONS[mimeType]?.let { return it }

  if (mimeType.endsWith(JAVASCRIPT_SUFFIX)) return "js"

  // User marks are consulted only for types that are not predefined, so they cannot override
  // built-in types.
  if(!HttpClientUserMimeTypeRegistry.isPredefinedMimeType(mimeType)) {
    val mark = usersMimeTypeMark(mimeType)
    if(mark.isJson) return "json"
    else if(mark.isXml) return "xml"
  }
  return HttpRequestFileUtilsRt.getPossibleExtensionFromMimeType(mimeType)
}

fun isTextStream(mimeType: String): Boolean = mimeType in TEXT_STREAMS

/**
 * Returns immediately while the download runs on the IO dispatcher. `bodyWriter` receives the temp
 * file stream and a callback it should invoke with each chunk's byte count to update size and
 * progress.
 */
fun CoroutineScope.readBinaryBody(
  onFinally: ThrowableRunnable<Throwable> = ThrowableRunnable {},
  bodyWriter: suspend (outputStream: OutputStream, chunkLoaded: (Int) -> Unit) -> Unit,
): Binary.ContentDescriptor {

  // Starts at zero, and each reported chunk is added through `plus`.
  val bytesReceived = MutableStateFlow<Binary.DownloadingStatus>(Binary.DownloadingStatus.InProgress(0))

  val content = async(Dispatchers.IO + CoroutineName("Downloading response body")) {
    try {
      // The temp file is created with delete-on-exit set.
      val file = FileUtil.createTempFile("content-holder", null, true)
      var size = 0
      val start = System.currentTimeMillis()
      FileOutputStream(file).use { outputStream ->
        bodyWriter(outputStream) {
          size += it
          bytesReceived.value = bytesReceived.value.plus(it)
        }
      }
      val downloadingTime = System.currentTimeMillis() - start
      val fileSystem = VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL)
      // Outside the core file system the VFS is refreshed so it sees the newly created file.
      val vFile = if (fileSystem is CoreLocalFileSystem) fileSystem.findFileByIoFile(file)!!
                  else LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file)!!

      TempFileBinaryBodyContent(size, vFile, downloadingTime)
    }
    finally {
      // Runs on success, failure and cancellation alike, so the flow always receives `finish`
      // before `onFinally` runs.
      bytesReceived.value = bytesReceived.value.finish()
      onFinally.run()
    }
  }
  return Binary.ContentDescriptor(content, bytesReceived)
}

/**
 * Copies the stream in fixed-size chunks until end of stream or until the scope is no longer
 * active.
 */
fun CoroutineScope.readBinaryBody(inputStream: InputStream, onFinally: ThrowableRunnable<Throwable>): Binary.ContentDescriptor =
  readBinaryBody(onFinally) { outputStream, sizeAdder ->
    val chunk = ByteArray(BINARY_READ_CHUNK_SIZE)
    while (true) {
      val len = inputStream.read(chunk)
      if (len == -1 || !isActive) {
        break
      }
      // A suspension point between chunks; if the coroutine has been cancelled, `yield` throws and
      // the chunk just read is never written.
      yield()
      outputStream.write(chunk, 0, len)
      sizeAdder(len)
    }
  }

private const val TEXT_PREFIX = "text/"
private const val JSON_SUFFIX = "+json"
private const val XML_SUFFIX = "+xml"
private const val JAVASCRIPT_SUFFIX = "javascript"

/**
 * Buffer size in bytes for each `read` call.
 */
private const val BINARY_READ_CHUNK_SIZE = 8192

/**
 * Streaming types, which `isKnownAsFinite` never treats as finite.
 */
private val TEXT_STREAMS = setOf(
  "text/event-stream", "application/x-ndjson", "application/stream+json",
)

@ApiStatus.Internal
fun isLocalhost(host: String?): Boolean = "localhost" == host
