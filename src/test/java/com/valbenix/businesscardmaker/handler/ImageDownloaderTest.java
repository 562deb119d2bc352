/*
 * Runs ImageDownloader against a local HTTP server. The server answers any path ending in .png
 * with the body "image <name>" and every other path with 404. The download helper turns names into
 * URLs under that server and submits one DOWNLOAD task into the temporary folder. It stores
 * whichever callback fires in the paths or error field, then idles the main looper until one of
 * them is set, so each test reads the outcome right after the helper returns.
 */
package com.valbenix.businesscardmaker.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private ArrayList<String> paths;
    private ImageDownloader.DownloadError error;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = ("image " + name).getBytes(StandardCharsets.UTF_8);
            boolean found = name.endsWith(".png");
            // A length of -1 tells HttpServer that no body follows, so 404 answers are empty.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String... names) throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add(base + name);
        }
        ImageDownloader.getInstance(RuntimeEnvironment.getApplication()).download(new ImageDownloader.DownloadTask(this,
                ImageDownloader.DownloadType.DOWNLOAD, urls, folder.getRoot().getPath(), new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloadFailed(ImageDownloader.DownloadError downloadError) {
                error = downloadError;
            }

            @Override
            public void onDownloadSuccess(ImageDownloader.DownloadTask task, ArrayList<String> downloaded) {
                paths = downloaded;
            }
        }));
        // Allows up to 500 rounds of 10 ms, about five seconds, for the download, while
        // idleMainLooper runs whatever has been posted to the main thread.
        for (int i = 0; i < 500 && paths == null && error == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pathsComeBackInTheOrderOfTheUrls() throws Exception {
        // The names are not in alphabetical order, so the result must follow the URL list rather
        // than any sorting.
        download("background.png", "sticker2.png", "sticker1.png");
        assertNull(error);
        assertEquals(Arrays.asList(new File(folder.getRoot(), "background.png").getPath(),
                new File(folder.getRoot(), "sticker2.png").getPath(),
                new File(folder.getRoot(), "sticker1.png").getPath()), paths);
        // Index 1 is sticker2.png, and its file must hold exactly the body the server sent.
        assertEquals("image sticker2.png", new String(Files.readAllBytes(new File(paths.get(1)).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingFileIsReportedAsAnError() throws Exception {
        // background.png succeeds but missing.jpg gets a 404, and the whole task reports failure
        // with no paths.
        download("background.png", "missing.jpg");
        assertNull(paths);
        assertNotNull(error);
        // The error's text names the file that failed.
        assertTrue(error.toString().contains("missing.jpg"));
    }
}
