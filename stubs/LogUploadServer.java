/*
 * Stand-in for the log upload server that the demo screen (dradelor.sdk.plugin.MainActivity)
 * posts its zipped logs to; the real one can't be had here. Run it on this machine with
 *   java stubs/LogUploadServer.java [folder]
 * It listens on the port of the string resource log_upload_url (8971), saves each request's body
 * as a new file in the folder (default: uploads), prints its name and size, and answers 200.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LogUploadServer {

  public static void main(String[] args) throws Exception {
    File folder = new File(args.length > 0 ? args[0] : "uploads");
    folder.mkdirs();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8971), 0);
    server.createContext("/", exchange -> {
      File saved = File.createTempFile("upload-", ".zip", folder);
      try (InputStream body = exchange.getRequestBody()) {
        Files.copy(body, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      System.out.println("saved " + saved.getName() + " (" + saved.length() + " bytes)");
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    System.out.println("LogUploadServer listening on http://localhost:8971/, saving to " + folder);
  }
}
