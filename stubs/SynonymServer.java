// Stand-in for the synonym web service that NoOpIndexListener.getSynonyms asks.
// Start: java stubs/SynonymServer.java PORT THESAURUS (lines "word=a, b, c"), listening on 127.0.0.1 only.
// GET /Sy/sy/WORD answers [a, b, c], or an empty body for a word the thesaurus does not know.
import com.sun.net.httpserver.HttpServer;

import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class SynonymServer {
	public static void main(String[] args) throws Exception {
		Properties thesaurus = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of(args[1]))) {
			thesaurus.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(args[0])), 0);
		server.createContext("/Sy/sy/", exchange -> {
			String word = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(7), StandardCharsets.UTF_8);
			String synonyms = thesaurus.getProperty(word);
			byte[] body = (synonyms == null ? "" : "[" + synonyms + "]").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("synonym service on http://127.0.0.1:" + args[0] + "/Sy/sy/");
	}
}
