/*
 * Checks two registry providers found through the extension point, each against a local HTTP
 * server that stands in for the registry's API. withServer starts the server on a free loopback
 * port, hands its base URL to the test block and stops it afterwards. A page function passed in by
 * each test maps each request's path and token to a body, or to null for a 401. The hub test also
 * passes the configured registry through the settings into an engine agent and reads back the
 * credentials that agent used. The GitLab test checks listing by token, then the error when the
 * server refuses the token.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.DockerSettings
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.createAgent
import com.intellij.docker.registry.DockerAgentRepositoryConfigImpl
import com.intellij.docker.registry.DockerRepositoryModel
import kotlinx.coroutines.future.await
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.idea.Main
import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DockerRegistryProviderTest {
  /** Runs [block] with a local HTTP server that answers each path (with its query) as [pages] give it, else 401. */
  private fun <T> withServer(pages: (url: String, path: String, token: String?) -> String?, block: (String) -> T): T {
    // Port 0 lets the system pick a free port, so runs do not collide; backlog 0 takes the
    // default.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      val url = "http://127.0.0.1:${server.address.port}"
      // The URL is rebuilt per request from the bound port, so page bodies can link back to this
      // same server, as the hub's "next" link does.
      val body = pages(url, exchange.requestURI.toString(), exchange.requestHeaders.getFirst("PRIVATE-TOKEN"))?.toByteArray()
      // A null body becomes 401 with length -1, which sends no body at all; otherwise the exact
      // byte count is declared.
      exchange.sendResponseHeaders(if (body == null) 401 else 200, body?.size?.toLong() ?: -1)
      body?.let { exchange.responseBody.write(it) }
      exchange.close()
    }
    server.start()
    try {
      return block("http://127.0.0.1:${server.address.port}")
    }
    finally {
      // Stopping with delay 0 in finally frees the port even when the block's assertions fail.
      server.stop(0)
    }
  }

  private fun provider(id: String): DockerRegistryProvider {
    // The application is started before the extension point is read.
    Main.startApplication()
    // single fails if no provider, or more than one, carries the id.
    return DockerRegistryProvider.EP_NAME.extensionList.single { it.id == id }
  }

  @Test
  fun `a Docker Hub registry lists its user's repositories page by page and gives its credentials to the engine`() {
    val provider = provider("DockerHubRegistryProvider")
    val registry = DockerRegistryConfiguration(provider.id, "Hub", username = "alice").apply { passwordSafe = "secret" }
    val configurator = provider.createConfigurator()
    configurator.reset(registry)
    configurator.createPanel()
    // Applying the configurator fills in the hub's fixed address, which the push credentials below
    // are expected to carry.
    configurator.applyTo(registry)
    assertEquals("registry.hub.docker.com", registry.address)

    withServer({ hub, path, _ ->
                 when (path) {
                   "/v2/repositories/alice/?page_size=100" -> """{"next": "${hub}/v2/repositories/alice/?page=2", "results": [{"namespace": "alice", "name": "app"}]}"""
                   "/v2/repositories/alice/?page=2" -> """{"next": null, "results": [{"namespace": "alice", "name": "db"}]}"""
                   else -> null
                 }
               }) { url ->
      Registry.get("docker.hub.api.url").setValue(url)
      val settings = DockerSettings.getInstance()
      try {
        // The first page's next link leads to page 2, whose null next ends the paging, so the
        // repositories of both pages come back as namespace/name in page order.
        assertEquals(listOf("alice/app", "alice/db"), runBlocking { provider.getRegistryRoot(registry).getImages() })

        // a connection's agent pulls, and pushes when the push brings none, with the registry's credentials
        settings.registries += registry
        val agent = runBlocking { DockerCloudConfiguration().createAgent() } as DockerEngineStandIn
        runBlocking {
          agent.createDeployment(DockerDeploymentConfig.FromTag("alice/app:1"), DockerAgentPathMapper { it }).deploy().agentImage!!
            .pushImage(DockerAgentRepositoryConfigImpl(DockerRepositoryModel(null, "alice/app", "1")), {}).await()
        }
        // Credentials are recorded per image reference, here the pushed name and tag.
        val auth = agent.pushAuth.getValue("alice/app:1")!!
        assertEquals(listOf("alice", "secret", "registry.hub.docker.com"), listOf(auth.username, auth.password, auth.registryAddress))
        assertEquals("alice", agent.pullAuth.getValue("alice/app:1")!!.username)
      }
      finally {
        // Removing the registry again keeps later tests from seeing it in the shared settings.
        settings.registries -= registry
        System.clearProperty("docker.hub.api.url")
      }
    }
  }

  @Test
  fun `a GitLab registry lists the repositories of the token's projects, and fails for a token the server refuses`() {
    val provider = provider("DockerGitlabRegistryProvider")
    withServer({ _, path, token ->
                 when {
                   // The token check comes first, so a wrong token gets 401 on any path, the
                   // project list included.
                   token != "glpat-1" -> null
                   // Project ids 7 and 9 each lead to their own repository query below.
                   path == "/api/v4/projects?membership=true&simple=true&per_page=100" -> """[{"id": 7}, {"id": 9}]"""
                   path == "/api/v4/projects/7/registry/repositories?per_page=100" -> """[{"location": "registry.example.com/team/api"}]"""
                   path == "/api/v4/projects/9/registry/repositories?per_page=100" -> """[{"location": "registry.example.com/team/web"}, {"location": "registry.example.com/team/web/cache"}]"""
                   else -> null
                 }
               }) { url ->
      val registry = DockerRegistryConfiguration(provider.id, "GitLab", url, "bob").apply { passwordSafe = "glpat-1" }
      // Locations come back per project in the listed order, and a project with two repositories
      // contributes both.
      assertEquals(listOf("registry.example.com/team/api", "registry.example.com/team/web", "registry.example.com/team/web/cache"),
                   runBlocking { provider.getRegistryRoot(registry).getImages() })
      // The stored password is what goes out as the PRIVATE-TOKEN header, so changing it makes the
      // server refuse the first request.
      registry.passwordSafe = "expired"
      val error = assertThrows(IOException::class.java) { runBlocking { provider.getRegistryRoot(registry).getImages() } }
      // The status code appears in the exception's message, which is also passed as the failure
      // text.
      assertTrue("401" in error.message!!, error.message)
    }
  }
}
