package com.intellij.httpClient.http.request.scripts

/** Where the handler scripts' API definition files are bundled (`/com/intellij/ws/rest/client/stubs/`), found by [provideFilePointer]. */
internal object HttpClientHandlerApiDefinitionFilesHolder
