/*
 * Runs a splash-screen launcher that prepares and starts a separate main JAR from the folder
 * holding this code's own JAR. Opening the window starts a background thread that fetches any
 * missing library JARs into lib, then runs nightly.jar if it exists. Otherwise it asks an update
 * server for an expected SHA-1 and a download URL, downloads main.jar when it is absent or its
 * hash differs, and launches it in a new JVM with options read from vmoptions.txt. The thread
 * reports progress through the splash labels, shows dialogs on errors, and always disposes the
 * shared static frame when it finishes.
 */
package main;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class NewJFrame extends JFrame {
    /**
     * Set once in main on the event thread before the window is shown, so the worker thread
     * started when the window opens can dispose it.
     */
    private static NewJFrame frame;

    private static final String FULLTITLE = "Manga Downloader";
    /**
     * Sent as the p query parameter of the update request.
     */
    private static final String UID = "mangadownloader"; // used only to check for updates...

    /**
     * Supplies every status and dialog text the worker thread shows, looked up by key.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("main/Bundle");

    /**
     * jLabel1 is the live status line the worker rewrites, jLabel2 the title line and jLabel4 the
     * splash image; jLabel3, jLabel5 and jLabel6 belong to jPanel1 only.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    /**
     * Never added to the frame; LoadJAR passes it as the message of its error dialog so the stack
     * trace in jTextArea1 shows inside a scrollable box.
     */
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

    public NewJFrame() {
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel6 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(255, 0, 0));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        ResourceBundle bundle = ResourceBundle.getBundle("main/Bundle"); // NOI18N
        jLabel3.setText(bundle.getString("NewJFrame.jLabel3.text")); // NOI18N

        jLabel5.setText(bundle.getString("NewJFrame.jLabel5.text")); // NOI18N

        // Read-only because it only displays the stack trace written by LoadJAR.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText(bundle.getString("NewJFrame.jLabel6.text")); // NOI18N

        // Lays out the error panel: the red header, the explanation label, a scroll area 175
        // pixels high by default that can grow, and a footer label 600 pixels wide by default.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel5)
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
                        .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel5)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel6))
        );

        // The frame is a borderless splash with a wait cursor; closing it only disposes it, and
        // the opened event is what starts all launcher work.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        setUndecorated(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("NewJFrame.jLabel1.text")); //NOI18N

        jLabel2.setForeground(new java.awt.Color(0, 51, 204));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText(bundle.getString("NewJFrame.jLabel2.text")); //NOI18N

        // Throws at construction if the splash resource is missing, because getResource returns
        // null and ImageIcon cannot take a null URL.
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/splash.png"))); // NOI18N

        // Stacks the splash image above the status and title labels, with the two labels stretched
        // to the full width so their centered text stays centered.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel4)
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred layout, which mainly follows the splash image size.
        pack();
    }// </editor-fold>                       

    /**
     * Resolves the code source location (the launcher JAR) to a URI and returns its parent folder;
     * on any failure it returns an empty string, so callers that join it with File.separator get a
     * path starting at the separator.
     */
    private String GetCurrentPath() {
        try {
            return new File(NewJFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Returns a two-element array {expected SHA-1, download URL} or null when the request fails or
     * the reply is malformed. The base address can be overridden with the updates.server system
     * property.
     */
    private String[] CheckForUpdates() {
        try {
            String url = System.getProperty("updates.server", "https://updates.example") + "/scripts/updates.php?p=" + UID;

            URL obj = new URL(url);
            URLConnection con = obj.openConnection();
            // Both connecting and each read may wait up to 60000 ms, so a silent server can hold
            // the worker thread for about a minute before the null result leads to the error
            // branch.
            con.setConnectTimeout(60 * 1000); // 60s
            con.setReadTimeout(60 * 1000); // 60s

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            String result = "";
            // Lines are joined without separators, so the reply is treated as one string no matter
            // how it is broken.
            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }
            in.close();
            // The reply must be exactly two fields split by three pipe characters; for example a
            // 40-character hash followed by "|||" and a URL gives {hash, url}, while a reply with
            // no separator gives one field and returns null.
            String[] ret = result.split("\\|\\|\\|");
            if (ret.length != 2)
                return null;
            // 40 bytes matches the length of the lowercase hex string that GetSHA1 produces for a
            // 20-byte digest.
            if (ret[0].getBytes().length != 40)
                return null;
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the JVM options to put before -jar, read from vmoptions.txt beside the launcher JAR;
     * if the file is absent it creates one and returns just the IPv4 preference option.
     */
    private ArrayList<String> LoadConfigFile() {
        ArrayList<String> ret = new ArrayList<String>(0);

        File file = new File(GetCurrentPath() + File.separator + "vmoptions.txt");
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Skips comment lines and any line of zero or one character, so blank lines
                    // never become empty command arguments.
                    if (line.length() > 1 && !line.startsWith("#"))
                        ret.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // there's no conf file, build it
            ret.add("-Djava.net.preferIPv4Stack=true");
            // The written file holds the same single option that is returned, so later launches
            // read it back and produce the same command; a write failure is only printed and the
            // default is still returned.
            try {
                PrintWriter writer = new PrintWriter(file, "UTF-8");
                writer.println("# Insert here below the custom options and params you want to pass");
                writer.println("# to the JVM while launching Manga Downloader main executable.");
                writer.println("# ONLY ONE option/param for line!");
                writer.print("-Djava.net.preferIPv4Stack=true");
                writer.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Starts the given JAR in a new JVM and returns without waiting for it, which lets the worker
     * dispose the launcher right after.
     */
    private void LoadJAR(File file) {
        try {
            ArrayList<String> params = LoadConfigFile();
            // Three extra slots hold the java command, -jar and the JAR path; with one option the
            // array is {"java", "-Djava.net.preferIPv4Stack=true", "-jar", "/path/main.jar"}.
            String[] run = new String[params.size() + 3];
            run[0] = "java";
            for (int i = 0; i < params.size(); i++)
                run[i + 1] = params.get(i).trim();
            run[run.length - 2] = "-jar";
            run[run.length - 1] = file.getCanonicalPath();
            // A null environment makes the child inherit this process's environment, and the
            // working directory is the launcher's folder so relative paths in the child resolve
            // there.
            Runtime.getRuntime().exec(run, null, new File(GetCurrentPath()));
        } catch (Exception ex) {
            // The full stack trace is copied into the error panel's text area before that panel is
            // shown as the dialog body.
            StringWriter stackTraceWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTraceWriter));
            jTextArea1.setText(stackTraceWriter.toString());
            JOptionPane.showMessageDialog(this, jPanel1, "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Streams the file through a SHA-1 digest in 1024-byte chunks and returns it as lowercase hex,
     * or null if the file cannot be read; callers compare it with equalsIgnoreCase, which is false
     * for null, so an unreadable file counts as a hash mismatch.
     */
    public String GetSHA1(File file) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = is.read(buffer)) != -1)
                messageDigest.update(buffer, 0, read);
            is.close();
            Formatter formatter = new Formatter();
            // Each byte becomes two hex digits, so the 20 digest bytes give the 40-character
            // string checked for in CheckForUpdates.
            for (final byte b : messageDigest.digest())
                formatter.format("%02x", b);
            return formatter.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads urlStr into file and returns true on success; basetxt is the status text shown
     * with the running byte count, for example "text (2048 Bytes)" after two full buffers.
     */
    private boolean DownloadFile(final String basetxt, final String urlStr, final File file) {
        // Data goes to a sibling file with a .part suffix, so an interrupted download never
        // overwrites or truncates the existing target.
        File part = new File(file.getPath() + ".part");
        try (BufferedInputStream bis = new BufferedInputStream(new URL(urlStr).openStream());
             FileOutputStream fos = new FileOutputStream(part)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            int sum = 0;
            while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, count);
                sum += count;
                // Updates the status label after every buffer, so the user sees the count rise
                // while large files download.
                jLabel1.setText(basetxt + " (" + sum + " Bytes)");
            }
            fos.close();
            bis.close();
            // The finished download replaces any existing target in one move, only after the whole
            // stream has been written.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Removing the partial file on failure leaves the target as it was, so a missing
            // library is retried on the next start and an old main.jar can still be offered.
            part.delete();
            return false;
        }
    }

    /**
     * Makes sure each listed library JAR is present in the lib folder beside the launcher,
     * downloading only the missing ones from the files.server base (overridable by system
     * property) plus /downloads/ and the file name.
     */
    private void CheckLibs() {
        String[] libs = {
                "httpclient-4.5.10.jar"
                , "httpclient-cache-4.5.10.jar"
                , "httpclient-win-4.5.10.jar"
                , "httpcore-4.4.12.jar"
                , "httpmime-4.5.10.jar"
        };
        String folder = GetCurrentPath();
        File lib = new File(folder + File.separator + "lib");
        // mkdir creates only the last folder; the launcher folder itself must already exist.
        if (!lib.isDirectory())
            lib.mkdir();
        for (String l : libs) {
            lib = new File(folder + File.separator + "lib" + File.separator + l);
            // Only presence is checked, not content or hash, and the download result is not used,
            // so a failed library download does not stop the launch.
            if (!lib.exists())
                DownloadFile(
                        bundle.getString("downloadlibs")
                        , System.getProperty("files.server", "https://files.example") + "/downloads/" + l
                        , lib
                );
        }
    }

    /**
     * Runs on the event thread when the window first opens; it sets the texts and hands all slow
     * network and file work to a new thread so the splash can paint.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        setLocationRelativeTo(null);
        jLabel1.setText(bundle.getString("NewJFrame.jLabel1.text"));
        jLabel2.setText(FULLTITLE + " " + bundle.getString("NewJFrame.jLabel2.text"));
        final String folder = GetCurrentPath();
        // Decision order: libraries first, then nightly.jar if present (skipping the update
        // check), else main.jar checked against the server hash. Dialogs use a null parent and
        // block this thread until answered.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Short pause so the splash is visible before any work starts; an interrupt
                    // just ends the pause early.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                CheckLibs();
                File nightly = new File(folder + File.separator + "nightly.jar");
                if (nightly.exists()) {
                    // just load the nightly JAR
                    jLabel1.setText(bundle.getString("nightly"));
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                    }
                    LoadJAR(nightly);
                } else {
                    File file = new File(folder + File.separator + "main.jar");
                    // A null result covers both an unreachable server and a malformed reply.
                    String[] hash = CheckForUpdates();
                    if (hash != null) // ...it means that the server reply was well formed...
                    {
                        jLabel1.setText(bundle.getString("checking"));
                        // With a reachable server, an existing main.jar is launched only if its
                        // hash matches; otherwise it is downloaded again and checked once more.
                        if (file.exists()) {
                            String sha1 = GetSHA1(file);
                            // Comparison ignores case, so a server hash in uppercase hex still
                            // matches the lowercase output of GetSHA1.
                            if (hash[0].equalsIgnoreCase(sha1)) {
                                jLabel1.setText(bundle.getString("congrats"));
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                                LoadJAR(file);
                            } else {
                                jLabel1.setText(bundle.getString("newversion"));
                                // On success the new file has already replaced main.jar before its
                                // hash is checked, so a mismatching download stays on disk and is
                                // downloaded again on the next start.
                                if (DownloadFile(bundle.getString("newversion"), hash[1], file)) {
                                    sha1 = GetSHA1(file);
                                    if (hash[0].equalsIgnoreCase(sha1)) {
                                        jLabel1.setText(bundle.getString("congrats"));
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                        }
                                        LoadJAR(file);
                                    } else {
                                        jLabel1.setText(bundle.getString("error"));
                                        JOptionPane.showMessageDialog(
                                                null
                                                , bundle.getString("corrupted")
                                                , bundle.getString("error")
                                                , JOptionPane.ERROR_MESSAGE
                                        );
                                    }
                                } else {
                                    jLabel1.setText(bundle.getString("error"));
                                    // The old main.jar was left unchanged by the failed download;
                                    // it is offered only if it is larger than 1024 bytes,
                                    // otherwise a plain download error is shown.
                                    if (file.length() > 1024) {
                                        if (JOptionPane.showConfirmDialog(
                                                null
                                                , bundle.getString("downloaderrorwithlocal")
                                                , bundle.getString("error")
                                                , JOptionPane.YES_NO_OPTION
                                                , JOptionPane.WARNING_MESSAGE
                                        ) == JOptionPane.YES_OPTION)
                                            LoadJAR(file);
                                    } else
                                        JOptionPane.showMessageDialog(
                                                null
                                                , bundle.getString("downloaderror")
                                                , bundle.getString("error")
                                                , JOptionPane.ERROR_MESSAGE
                                        );
                                }
                            }
                        } else {
                            // no main.jar found
                            jLabel1.setText(bundle.getString("mainabsent"));
                            // The same download-then-verify steps as above, but with no local
                            // fallback since no main.jar existed.
                            if (DownloadFile(bundle.getString("mainabsent"), hash[1], file)) {
                                String sha1 = GetSHA1(file);
                                if (hash[0].equalsIgnoreCase(sha1)) {
                                    jLabel1.setText(bundle.getString("congrats"));
                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                    }
                                    LoadJAR(file);
                                } else {
                                    jLabel1.setText(bundle.getString("error"));
                                    JOptionPane.showMessageDialog(
                                            null
                                            , bundle.getString("corrupted")
                                            , bundle.getString("error")
                                            , JOptionPane.ERROR_MESSAGE
                                    );
                                }
                            } else {
                                jLabel1.setText(bundle.getString("error"));
                                JOptionPane.showMessageDialog(
                                        null
                                        , bundle.getString("downloaderror")
                                        , bundle.getString("error")
                                        , JOptionPane.ERROR_MESSAGE
                                );
                            }
                        }
                    } else {
                        // Without a usable server reply, an existing main.jar can be launched
                        // unverified only if the user agrees; with no main.jar nothing is
                        // launched.
                        jLabel1.setText(bundle.getString("error"));
                        if (file.exists()) {
                            if (JOptionPane.showConfirmDialog(
                                    null
                                    , bundle.getString("local")
                                    , bundle.getString("error")
                                    , JOptionPane.YES_NO_OPTION
                                    , JOptionPane.WARNING_MESSAGE
                            ) == JOptionPane.YES_OPTION)
                                LoadJAR(file);
                        } else {
                            JOptionPane.showMessageDialog(
                                    null
                                    , bundle.getString("checkfail")
                                    , bundle.getString("error")
                                    , JOptionPane.ERROR_MESSAGE
                            );
                        }
                    }
                }
                // Reached after every branch, whether or not a JAR was started or a dialog was
                // dismissed, so the launcher window always closes when the worker ends.
                frame.dispose();
            }
        };
        // A plain thread that is not a daemon, so the JVM stays alive until this work finishes
        // even after the window is gone.
        Thread th = new Thread(r);
        th.start();
    }

    /**
     * Applies the platform look and feel, then builds and shows the splash on the event thread;
     * showing it fires windowOpened, which starts the launcher work.
     */
    public static void main(String args[]) {
        try {
            // Any failure here is logged and the default look and feel stays in effect.
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(NewJFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(NewJFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(NewJFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(NewJFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Assigned before setVisible, because the worker started from windowOpened
                // disposes this field.
                frame = new NewJFrame();
                try {
                    // Reading a missing resource throws, which skips setIconImages and leaves the
                    // default icons, but the frame is still titled and shown.
                    List<BufferedImage> icons = new ArrayList<BufferedImage>();
                    icons.add(ImageIO.read(getClass().getResource("/icons/16.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/22.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/32.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/48.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/72.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/96.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/128.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/256.png")));
                    icons.add(ImageIO.read(getClass().getResource("/icons/512.png")));
                    frame.setIconImages(icons);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Gives the undecorated window a title that can still appear in places such as the
                // task bar.
                frame.setTitle(FULLTITLE + " - Launcher");
                frame.setVisible(true);
            }
        });
    }
}
