/*
 * Sends one blocking GET and returns the UTF-8 body, treating every status except 200 as an error.
 */
package biz;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/** Plain HTTP GET. */
public class HttpFetcher {
	// the body as UTF-8 text; throws when the request fails
	public static String fetch(String url) throws IOException, InterruptedException {
		// Builds a new HttpClient on each call; the send blocks until the whole body is read.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		if (response.statusCode() != 200) {
			throw new IOException("HTTP " + response.statusCode() + " from " + url);
		}
		return response.body();
	}
}
