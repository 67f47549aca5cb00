// STAND-IN for the Yahoo and Google web search engines, which cannot be reached from here.
// It serves GET /yahoo?q=<query> and /google?q=<query> on this machine from a tab-separated file of
// pages (id TAB url TAB title TAB snippet, one header line, as the dataset's results.txt), answering
// with the pages whose title and snippet contain all the words of the query, one a line:
// url TAB title TAB snippet.
// Run: java stubs/SearchEngine.java <pages file> <port>

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchEngine {

	static Set<String> words(String text) {
		Set<String> words = new HashSet<String>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
		words.remove("");
		return words;
	}

	public static void main(String[] args) throws IOException {
		List<String> pages = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
		// Every path, /yahoo and /google alike, gets the same answer here, while the two real
		// engines each return their own results.
		server.createContext("/", exchange -> {
			String query = "";
			String raw = exchange.getRequestURI().getRawQuery();
			for (String parameter : raw == null ? new String[0] : raw.split("&"))
				if (parameter.startsWith("q="))
					query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
			StringBuilder answer = new StringBuilder();
			for (String page : pages.subList(1, pages.size())) {
				String[] fields = page.split("\t");
				if (fields.length == 4 && words(fields[2] + " " + fields[3]).containsAll(words(query)))
					answer.append(fields[1]).append('\t').append(fields[2]).append('\t').append(fields[3]).append('\n');
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
