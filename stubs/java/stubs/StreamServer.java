// Replacement of the radio station's stream server (Shoutcast-style), for tests and the start
// command: serves http://stream.radio-host.example:5310/;stream.mp3 on this machine (the host
// name reaches 127.0.0.1 through the hosts file given to the JVM). Filler audio bytes, and ICY
// metadata (icy-metaint, StreamTitle='...';) from a title list when the client asks for it.
// Not the real server.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StreamServer {

    /** Audio bytes between two metadata blocks. */
    private static final int META_INT = 4096;

    /** One META_INT chunk every 250 ms: 16 KB/s, about a 128 kbit/s stream. */
    private static final long CHUNK_MILLIS = 250;

    private final ServerSocket mServerSocket;

    private final List<String> mTitles;

    private final long mMillisPerTitle;

    private final List<Socket> mClients = new ArrayList<>();

    private StreamServer(ServerSocket serverSocket, List<String> titles, long millisPerTitle) {

        mServerSocket = serverSocket;
        mTitles = new ArrayList<>(titles);
        mMillisPerTitle = millisPerTitle;
    }

    /**
     * Listens on 0.0.0.0:port. Each connection starts at the first title and moves to the next
     * one every millisPerTitle; the list wraps.
     */
    public static StreamServer start(int port, List<String> titles, long millisPerTitle) {

        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        final StreamServer server = new StreamServer(serverSocket, titles, millisPerTitle);

        Thread acceptThread = new Thread("StreamServer-accept") {
            @Override
            public void run() {
                server.acceptLoop();
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();

        return server;
    }

    /** The non-empty lines of a UTF-8 file, trimmed. */
    public static List<String> readTitles(File file) {

        List<String> titles = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    titles.add(line.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return titles;
    }

    public void close() {

        try {
            mServerSocket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (mClients) {
            for (Socket client : mClients) {
                closeQuietly(client);
            }
            mClients.clear();
        }
    }

    private void acceptLoop() {

        while (!mServerSocket.isClosed()) {
            try {
                final Socket client = mServerSocket.accept();
                synchronized (mClients) {
                    mClients.add(client);
                }
                Thread clientThread = new Thread("StreamServer-client") {
                    @Override
                    public void run() {
                        serve(client);
                    }
                };
                clientThread.setDaemon(true);
                clientThread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));

            String requestLine = reader.readLine();
            boolean withMetadata = false;

            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Icy-MetaData")
                        && line.substring(colon + 1).trim().equals("1")) {
                    withMetadata = true;
                }
            }

            OutputStream out = client.getOutputStream();

            if (requestLine == null || !requestLine.startsWith("GET /;stream.mp3 ")) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }

            // "HTTP/1.0 200 OK" and not "ICY 200 OK": HttpURLConnection drops the headers of the latter.
            String head = "HTTP/1.0 200 OK\r\n"
                    + "Content-Type: audio/mpeg\r\n"
                    + "icy-name: Radio\r\n"
                    + (withMetadata ? "icy-metaint: " + META_INT + "\r\n" : "")
                    + "\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));

            byte[] audio = new byte[META_INT];
            long begin = System.currentTimeMillis();

            while (true) {
                out.write(audio);
                if (withMetadata) {
                    out.write(metadataBlock(currentTitle(begin)));
                }
                out.flush();
                Thread.sleep(CHUNK_MILLIS);
            }
        } catch (IOException | InterruptedException e) {
            // client gone or server closed
        } finally {
            synchronized (mClients) {
                mClients.remove(client);
            }
            closeQuietly(client);
        }
    }

    private String currentTitle(long begin) {

        long index = (System.currentTimeMillis() - begin) / mMillisPerTitle;
        return mTitles.get((int) (index % mTitles.size()));
    }

    /** Length byte (block length / 16), then StreamTitle='...'; padded with zeros. */
    private static byte[] metadataBlock(String title) {

        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static void closeQuietly(Socket socket) {

        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
