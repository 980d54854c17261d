/*
 * Runs the launcher end to end by calling NewJFrame.main in this JVM and working with the real
 * Swing windows it opens, with both servers set through system properties to "file:" addresses in
 * a per-test temporary folder. Each test lays out the launcher's folder and the server folder,
 * calls start, and then calls finish to answer the expected dialogs in order and wait for the
 * window to be disposed. A launch is seen only through launched.txt, which the test expects in the
 * launcher's folder. Every wait goes through await, so a missing dialog or launch fails as a
 * timeout instead of hanging.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the launcher as the program does, under a display, with its two servers pointed at a folder
 * that each test fills ("file:" addresses), and sees a launch in the launched.txt that {@link Launched} leaves.
 */
class NewJFrameTest {
    /**
     * Dialog messages and label texts are compared against this bundle, so the assertions follow
     * its wording rather than fixed strings.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("main/Bundle");
    /**
     * setUp serves these names, and each file's content is its own name, so reading a file in lib
     * shows whether it came from the server.
     */
    private static final String[] LIBS = {
            "httpclient-4.5.10.jar", "httpclient-cache-4.5.10.jar", "httpclient-win-4.5.10.jar", "httpcore-4.4.12.jar", "httpmime-4.5.10.jar"
    };

    private File folder; // the launcher's own folder
    private File server; // what the update and download servers serve

    /** The main program that the test jars hold: it leaves the jar it was started from and its JVM options. */
    public static class Launched {
        /**
         * The first line is the sun.java.command property, which for a jar start holds the jar
         * path, and the tests check its ending to tell main.jar from nightly.jar. Writing to
         * launched.tmp and then moving it means launched.txt appears only after all lines are
         * written.
         */
        public static void main(String[] args) throws Exception {
            List<String> lines = new ArrayList<String>(ManagementFactory.getRuntimeMXBean().getInputArguments());
            lines.add(0, System.getProperty("sun.java.command"));
            Files.write(Paths.get("launched.tmp"), lines);
            Files.move(Paths.get("launched.tmp"), Paths.get("launched.txt"));
        }
    }

    @BeforeEach
    void setUp(@TempDir File tmp) throws Exception {
        // The parent of wherever NewJFrame was loaded from is a real folder kept across tests, so
        // everything a test or the launcher may have left there is deleted first; the lib folder
        // itself stays.
        folder = new File(NewJFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        for (String name : new String[]{"main.jar", "nightly.jar", "vmoptions.txt", "launched.txt"})
            new File(folder, name).delete();
        // listFiles gives null when lib does not exist, and the loop condition covers that.
        File[] libs = new File(folder, "lib").listFiles();
        for (int i = 0; libs != null && i < libs.length; i++)
            libs[i].delete();
        server = tmp;
        // Files.write does not create parent folders, so these folders must exist before answer
        // and the library writes.
        new File(server, "scripts").mkdir();
        new File(server, "downloads").mkdir();
        for (String lib : LIBS)
            write(new File(server, "downloads/" + lib), lib.getBytes());
        // Both servers share one root: the update answer is read from scripts/updates.php and
        // files from downloads/NAME.
        System.setProperty("updates.server", "file:" + server.getPath());
        System.setProperty("files.server", "file:" + server.getPath());
    }

    @Test
    void startShowsTheSplashWindow() throws Exception {
        final NewJFrame frame = start();
        final List<String> texts = new ArrayList<String>();
        final List<JLabel> splash = new ArrayList<JLabel>();
        // The frame's components are read on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : frame.getContentPane().getComponents()) {
                texts.add(((JLabel) c).getText());
                if (((JLabel) c).getIcon() != null)
                    splash.add((JLabel) c);
            }
        });
        assertTrue(frame.isUndecorated());
        assertTrue(frame.getTitle().endsWith(" - Launcher"));
        assertEquals(9, frame.getIconImages().size());
        assertEquals(1, splash.size());
        assertTrue(texts.contains(BUNDLE.getString("NewJFrame.jLabel1.text")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(" " + BUNDLE.getString("NewJFrame.jLabel2.text"))), texts.toString());
        // With no updates.php and no main.jar, the launcher is expected to report checkfail and
        // close without launching.
        finish(frame, "checkfail", JOptionPane.OK_OPTION);
        assertFalse(new File(folder, "launched.txt").exists());
    }

    @Test
    void downloadsOnlyTheMissingLibraries() throws Exception {
        new File(folder, "lib").mkdir();
        write(new File(folder, "lib/httpcore-4.4.12.jar"), "mine".getBytes());
        // downloads that break partway leave nothing behind, so the next start fetches them
        System.setProperty("files.server", dropping());
        // updates.php is still absent, so both runs end at checkfail; only the library downloads
        // differ. The first run shows that halves left by dropping are removed.
        finish(start(), "checkfail", JOptionPane.OK_OPTION);
        assertArrayEquals(new String[]{"httpcore-4.4.12.jar"}, new File(folder, "lib").list());
        System.setProperty("files.server", "file:" + server.getPath());
        // Here the four missing libraries are fetched, and the local httpcore jar keeps its "mine"
        // content.
        finish(start(), "checkfail", JOptionPane.OK_OPTION);
        for (String lib : LIBS)
            assertEquals(lib.equals("httpcore-4.4.12.jar") ? "mine" : lib, read(new File(folder, "lib/" + lib)));
    }

    @Test
    void launchesTheNightlyWithoutUpdating() throws Exception {
        // main.jar holds "old", which is not a jar at all, so the launch and the unchanged bytes
        // show it was neither run nor replaced.
        write(new File(folder, "nightly.jar"), runnableJar("nightly"));
        write(new File(folder, "main.jar"), "old".getBytes());
        serveMainJar(runnableJar("new"));
        finish(start());
        assertTrue(launched().get(0).endsWith("nightly.jar"));
        assertEquals("old", read(new File(folder, "main.jar")));
    }

    @Test
    void launchesAnUpToDateMainJarAsItIs() throws Exception {
        byte[] current = runnableJar("current");
        write(new File(folder, "main.jar"), current);
        // The address points at a file that does not exist, so any download attempt would raise a
        // dialog that finish is not told to answer, and the test would time out.
        answer(sha1(current) + "|||file:" + server.getPath() + "/downloads/absent.jar");
        finish(start());
        assertTrue(launched().get(0).endsWith("main.jar"));
        assertArrayEquals(current, Files.readAllBytes(new File(folder, "main.jar").toPath()));
    }

    @Test
    void updatesAnOutdatedMainJar() throws Exception {
        byte[] old = runnableJar("old"), fresh = runnableJar("new");
        write(new File(folder, "main.jar"), old);
        serveMainJar(fresh);
        finish(start());
        assertTrue(launched().get(0).endsWith("main.jar"));
        assertArrayEquals(fresh, Files.readAllBytes(new File(folder, "main.jar").toPath()));

        // a download whose SHA-1 still differs is refused
        new File(folder, "launched.txt").delete();
        write(new File(folder, "main.jar"), old);
        // The served main.jar is the fresh jar, but the answer names another jar's SHA-1, so the
        // downloaded bytes fail the check.
        answer(sha1(runnableJar("other")) + "|||file:" + server.getPath() + "/downloads/main.jar");
        finish(start(), "corrupted", JOptionPane.OK_OPTION);
        assertFalse(new File(folder, "launched.txt").exists());

        // a failed download offers the local main.jar
        write(new File(folder, "main.jar"), old);
        // With the served file gone, the file: download fails, and YES accepts the offer to run
        // the old local main.jar.
        new File(server, "downloads/main.jar").delete();
        finish(start(), "downloaderrorwithlocal", JOptionPane.YES_OPTION);
        assertTrue(launched().get(0).endsWith("main.jar"));

        // so does a download that breaks partway, which leaves the local main.jar as it was
        new File(folder, "launched.txt").delete();
        write(new File(server, "downloads/main.jar"), fresh);
        // Here the download goes through dropping, so only half of the fresh jar arrives. The
        // assertion below expects main.jar to still hold the old bytes.
        answer(sha1(fresh) + "|||" + dropping() + "/downloads/main.jar");
        finish(start(), "downloaderrorwithlocal", JOptionPane.YES_OPTION);
        assertTrue(launched().get(0).endsWith("main.jar"));
        assertArrayEquals(old, Files.readAllBytes(new File(folder, "main.jar").toPath()));
    }

    @Test
    void installsAMissingMainJar() throws Exception {
        byte[] fresh = runnableJar("new");
        serveMainJar(fresh);
        finish(start());
        assertTrue(launched().get(0).endsWith("main.jar"));
        assertArrayEquals(fresh, Files.readAllBytes(new File(folder, "main.jar").toPath()));

        new File(folder, "launched.txt").delete();
        new File(folder, "main.jar").delete();
        // updates.php from serveMainJar still names downloads/main.jar, so only the download
        // fails, and with no local jar the only choice is OK.
        new File(server, "downloads/main.jar").delete();
        finish(start(), "downloaderror", JOptionPane.OK_OPTION);
        assertFalse(new File(folder, "launched.txt").exists());
    }

    @Test
    void offersTheLocalMainJarWithoutAWellFormedAnswer() throws Exception {
        write(new File(folder, "main.jar"), runnableJar("local"));
        // no answer at all, an answer in one part, an answer whose SHA-1 is not 40 characters
        for (String answer : new String[]{null, sha1(runnableJar("local")), "abc|||file:/nowhere/main.jar"}) {
            new File(folder, "launched.txt").delete();
            if (answer != null)
                answer(answer);
            finish(start(), "local", JOptionPane.YES_OPTION);
            assertTrue(launched().get(0).endsWith("main.jar"));
        }
    }

    @Test
    void passesTheJvmOptions() throws Exception {
        byte[] current = runnableJar("current");
        write(new File(folder, "main.jar"), current);
        // The served SHA-1 matches main.jar, so both runs launch without downloading.
        serveMainJar(current);
        finish(start());
        // With no vmoptions.txt (setUp removes it), the launcher is expected to create one ending
        // in this option and to pass the option on.
        assertTrue(launched().contains("-Djava.net.preferIPv4Stack=true"));
        assertTrue(read(new File(folder, "vmoptions.txt")).endsWith("\n-Djava.net.preferIPv4Stack=true"));

        new File(folder, "launched.txt").delete();
        // Once the file is supplied, its commented line is skipped, the other lines are passed,
        // and the default option is no longer added.
        write(new File(folder, "vmoptions.txt"), "# -Dlaunch.comment=1\n-Dlaunch.option=1\n-Xmx64m\n".getBytes());
        finish(start());
        List<String> options = launched();
        assertTrue(options.contains("-Dlaunch.option=1") && options.contains("-Xmx64m"), options.toString());
        assertFalse(options.contains("-Dlaunch.comment=1"));
        assertFalse(options.contains("-Djava.net.preferIPv4Stack=true"));
    }

    /** Starts the launcher as the program does and returns its window once it shows. */
    private static NewJFrame start() throws Exception {
        // finish waits until the previous frame is no longer displayable, so it no longer shows,
        // and this search finds only the new frame.
        NewJFrame.main(new String[0]);
        return await(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof NewJFrame && window.isShowing())
                    return (NewJFrame) window;
            return null;
        });
    }

    /** Answers the launcher's dialogs in turn, each a bundle key and a JOptionPane value, then waits until it is done. */
    private static void finish(final NewJFrame frame, Object... replies) throws Exception {
        // replies come in pairs, a bundle key and then the option, so ("corrupted", OK_OPTION)
        // answers one dialog. With no pairs, finish only waits for disposal. Any dialog not listed
        // makes the await time out.
        for (int i = 0; i < replies.length; i += 2) {
            final JOptionPane pane = await(() -> {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing())
                        return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                return null;
            });
            assertEquals(BUNDLE.getString((String) replies[i]), pane.getMessage());
            final Object value = replies[i + 1];
            // Setting the value on the event thread stands in for pressing that button.
            SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        }
        // A non-null result ends await, so the frame is returned only once it has been disposed.
        await(() -> frame.isDisplayable() ? null : frame);
    }

    /** The lines that the launched program left: the jar it was started from, then its JVM options. */
    private List<String> launched() throws Exception {
        final File file = new File(folder, "launched.txt");
        // The move in Launched makes the file complete once it exists, so reading on first sight
        // gets all lines.
        return await(() -> file.exists() ? Files.readAllLines(file.toPath()) : null);
    }

    private static <T> T await(Callable<T> found) throws Exception {
        // Thread.sleep runs as the loop's update step, so the first check is immediate. After that
        // it checks every 100 ms for 30 seconds, about 300 tries. Exceptions from found propagate
        // at once.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            T result = found.call();
            if (result != null)
                return result;
        }
        throw new AssertionError("timed out");
    }

    /** The address of an HTTP server that sends half of the asked file of the server folder, then drops the connection. */
    private String dropping() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports below.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // The request path is resolved against the server folder, so /downloads/main.jar reads
            // server/downloads/main.jar.
            byte[] data = Files.readAllBytes(new File(server, exchange.getRequestURI().getPath()).toPath());
            // A length of 0 tells HttpServer the body length is not declared. Throwing after half
            // the bytes ends the exchange unfinished: a 20-byte library file sends 10 bytes and
            // then breaks.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(data, 0, data.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        });
        http.start();
        return "http://localhost:" + http.getAddress().getPort();
    }

    private void serveMainJar(byte[] jar) throws Exception {
        write(new File(server, "downloads/main.jar"), jar);
        // Answers take the form "<40 hex SHA-1>|||<address>", here a file: address into the server
        // folder.
        answer(sha1(jar) + "|||file:" + server.getPath() + "/downloads/main.jar");
    }

    private void answer(String text) throws Exception {
        // This overwrites any earlier answer, and the file stays for later starts in the same
        // test.
        write(new File(server, "scripts/updates.php"), text.getBytes());
    }

    /** A jar that runs {@link Launched}; the comment makes jars of other SHA-1s. */
    private static byte[] runnableJar(String comment) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Launched.class.getName());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(bytes, manifest);
        String name = Launched.class.getName().replace('.', '/') + ".class";
        jar.putNextEntry(new JarEntry(name));
        // Paths.get on the resource URI needs Launched.class to be a plain file on the test
        // classpath, not an entry inside a jar.
        jar.write(Files.readAllBytes(Paths.get(Launched.class.getResource("/" + name).toURI())));
        jar.setComment(comment);
        jar.close();
        return bytes.toByteArray();
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and a SHA-1 gives 40
        // characters, the length the launcher is expected to require.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void write(File file, byte[] data) throws Exception {
        Files.write(file.toPath(), data);
    }

    private static String read(File file) throws Exception {
        // The platform default charset is used, which is enough for the ASCII contents these tests
        // compare.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
