/*
 * Runs the Postman conversion action on one collection and compares everything it writes. The
 * collection mixes several cases: a collection-level bearer auth in the v2.1 list form, and a
 * folder with basic auth in the v2.0 object form. It also has a request that turns auth off,
 * disabled headers and form fields, raw, multipart and URL-encoded bodies, and one saved response.
 * After the action, the test waits for the work the project's coroutine scope started. It then
 * checks the generated .http file, the saved response, the environment file, the selected
 * environment and the open editors.
 */
package com.intellij.httpClient.postman.converter.action

import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.idea.Container
import com.intellij.idea.Main
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ConvertPostmanCollectionActionTest {
  @Test
  fun `a Postman collection (auth in v2_1's list form and v2_0's object form) becomes a request file, an environment and saved responses beside it`() {
    val dir = Files.createTempDirectory("postman")
    val collection = dir.resolve("demo.postman_collection.json")
    collection.writeText("""
      {"info": {"name": "Demo API", "description": "Users service"},
       "auth": {"type": "bearer", "bearer": [{"key": "token", "value": "{{token}}"}]},
       "variable": [{"key": "baseUrl", "value": "http://localhost:8080"}],
       "item": [
         {"name": "Users", "auth": {"type": "basic", "basic": {"username": "ann", "password": "pw"}}, "item": [
           {"name": "Get user",
            "request": {"method": "GET", "url": {"raw": "{{baseUrl}}/users/1", "path": ["users", "1"]},
                        "header": [{"key": "Accept", "value": "application/json"}, {"key": "X-Off", "value": "1", "disabled": true}]},
            "response": [{"name": "ok", "code": 200, "header": [{"key": "Content-Type", "value": "application/json"}], "body": "{\"id\": 1}"}]},
           {"name": "Create user",
            "request": {"method": "post", "auth": {"type": "noauth"}, "url": "{{baseUrl}}/users",
                        "body": {"mode": "raw", "raw": "{\"name\": \"Ann\"}", "options": {"raw": {"language": "json"}}}}}]},
         {"name": "Upload",
          "request": {"method": "POST", "url": "{{baseUrl}}/upload", "description": {"content": "Sends a note and a file"},
                      "body": {"mode": "formdata", "formdata": [{"key": "note", "value": "hi", "type": "text"},
                                                                {"key": "doc", "type": "file", "src": "files/a.txt"}]}}},
         {"name": "Login",
          "request": {"method": "POST", "url": "{{baseUrl}}/login",
                      "body": {"mode": "urlencoded", "urlencoded": [{"key": "user", "value": "ann"}, {"key": "pin", "value": "1", "disabled": true}]}}}]}
    """.trimIndent())

    val project = Main.openProject(dir)
    Main.performAction(project, "HttpClient.ConvertPostmanCollection", collection.toString())
    // The action's work runs in child jobs of the project scope; joining each one makes sure the
    // files read below have been written.
    runBlocking { (project as Container).coroutineScope.coroutineContext.job.children.forEach { it.join() } }

    // The expected text shows the conversion rules. Folder names prefix request titles, and a
    // request without auth inherits the nearest one: Basic from Users, Bearer from the collection.
    // "noauth" drops auth, and the lowercase method "post" is uppercased. The disabled header
    // X-Off and the disabled field pin are left out. A raw JSON body adds its Content-Type. Form
    // data becomes a multipart body with the fixed boundary WebAppBoundary, and the file part is
    // read from its src.
    assertEquals("""
      // Users service
      ### Users / Get user
      GET {{baseUrl}}/users/1
      Accept: application/json
      Authorization: Basic ann pw

      <> Demo API-responses/Users-Get user-ok.json

      ### Users / Create user
      POST {{baseUrl}}/users
      Content-Type: application/json

      {"name": "Ann"}

      ### Upload
      // Sends a note and a file
      POST {{baseUrl}}/upload
      Authorization: Bearer {{token}}
      Content-Type: multipart/form-data; boundary=WebAppBoundary

      --WebAppBoundary
      Content-Disposition: form-data; name="note"

      hi
      --WebAppBoundary
      Content-Disposition: form-data; name="doc"; filename="a.txt"

      < files/a.txt
      --WebAppBoundary--

      ### Login
      POST {{baseUrl}}/login
      Authorization: Bearer {{token}}
      Content-Type: application/x-www-form-urlencoded

      user=ann

    """.trimIndent(), dir.resolve("Demo API.http").readText())
    // The response body is stored under "<collection>-responses" as
    // "<folder>-<request>-<response>.json", the path the request's <> line refers to.
    assertEquals("{\"id\": 1}", dir.resolve("Demo API-responses/Users-Get user-ok.json").readText())
    // Collection variables become one environment named after the collection.
    assertEquals(mapOf("Demo API" to mapOf("baseUrl" to "http://localhost:8080")),
                 com.fasterxml.jackson.databind.ObjectMapper().readValue(dir.resolve("http-client.env.json").toFile(), Map::class.java))
    val httpFile = LocalFileSystem.getInstance().findFileByNioFile(dir.resolve("Demo API.http"))!!
    // The new request file gets that environment selected, and it is the only file open in the
    // editor.
    assertEquals("Demo API", HttpClientSelectedEnvironments.getInstance(project).get(httpFile))
    assertEquals(listOf(httpFile), FileEditorManager.getInstance(project).openFiles.toList())
  }
}
