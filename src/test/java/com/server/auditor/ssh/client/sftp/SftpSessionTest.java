package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.server.auditor.ssh.client.callbacks.ProgressUpdateCallback;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpTransportCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.sftp.session.files.model.entries.FileSystemEntry;
import app.sftp.session.files.model.sorting.SortType;
import terminal.core.lib.transport.model.base.SessionTransport;

/**
 * SFTP sessions made by SftpTransportCreator against a real SFTP server on 127.0.0.1 rooted at a
 * tree made here: browsing, changing, sizes and scans, transfers, errors, connection state.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SftpSessionTest {

    /**
     * The server's reason text in a failed reply; the session puts a label for the operation in
     * front of it, such as "Rename error: ".
     */
    private static final String NO_SUCH_FILE = "No such file or directory";

    /**
     * Local folders for uploads and downloads, removed by JUnit after each test.
     */
    @Rule
    public TemporaryFolder mLocal = new TemporaryFolder();

    /**
     * The server that holds the fixture tree; further servers come from server() as well and share
     * its teardown.
     */
    private TestSshServer mServer;
    private final List<TestSshServer> mServers = new ArrayList<>();
    /**
     * Each transport made by create(), disposed in tearDown.
     */
    private final List<FileSystemSessionTransport> mTransports = new ArrayList<>();
    /**
     * One queue for all sessions of a test, so answers from two transports interleave and must be
     * taken in arrival order.
     */
    private final Answers mAnswers = new Answers();
    /**
     * 100,000 bytes seeded by their count, so every run gets the same content; it dominates the
     * size totals and progress checks.
     */
    private final byte[] mBigBytes = randomBytes(100_000);

    @Before
    public void setUp() throws Exception {
        mServer = server();
        // root: Alpha.txt, zeta.log, docs/{b.txt, sub/c.bin}, we*ird/{a-small, b-large, inner/}
        Path root = mServer.root;
        // Sizes matter below: Alpha.txt is 5 bytes and docs/b.txt is 2, giving the scan total 5 +
        // 2 + 100,000.
        Files.write(root.resolve("Alpha.txt"), "alpha".getBytes());
        Files.write(root.resolve("zeta.log"), "z".getBytes());
        Files.createDirectories(root.resolve("docs/sub"));
        Files.write(root.resolve("docs/b.txt"), "bb".getBytes());
        Files.write(root.resolve("docs/sub/c.bin"), mBigBytes);
        Files.createDirectories(root.resolve("we*ird/inner"));
        // a-small has 1 byte and b-large has 10, so a size-descending listing puts b-large first.
        Files.write(root.resolve("we*ird/a-small"), "1".getBytes());
        Files.write(root.resolve("we*ird/b-large"), "0123456789".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        // Transports are disposed while their servers still run; the servers are stopped after.
        for (FileSystemSessionTransport transport : mTransports) {
            transport.dispose();
        }
        for (TestSshServer server : mServers) {
            server.close();
        }
    }

    @Test
    public void findsHomeChangesPathAndListsSorted() throws Exception {
        SftpSessionTransport sftp = connect(mServer);
        // The server's virtual file system shows its temporary folder as "/", so both home and the
        // starting path are "/".
        sftp.requestHomePath(mAnswers);
        assertEquals("/", mAnswers.next("home")[1]);
        assertEquals("/", sftp.getCurrentPath());

        // The real path becomes the current one; '*' in a name survives the escaping.
        sftp.changePath("/docs/sub/../../we*ird", mAnswers);
        assertEquals("/we*ird", mAnswers.next("path")[1]);
        assertEquals("/we*ird", sftp.getCurrentPath());

        List<FileSystemEntry> entries = new ArrayList<>();
        // Fills the given list in place and answers with that same list and an empty message on
        // success; SIZE_DESC keeps ".." on top, the folder "inner" next, then b-large (10 bytes)
        // before a-small (1 byte).
        sftp.listPath(SortType.SIZE_DESC, entries, sftp.getCurrentPath(), mAnswers);
        Object[] listed = mAnswers.next("ls");
        assertSame(entries, listed[1]);
        assertEquals("", listed[2]);
        assertEquals(Arrays.asList("..", "inner", "b-large", "a-small"), paths(entries));

        // At the root "." and ".." are gone; folders come first.
        entries = new ArrayList<>();
        sftp.listPath(SortType.NAME_ASC, entries, "/", mAnswers);
        mAnswers.next("ls");
        assertEquals(Arrays.asList("docs", "we*ird", "Alpha.txt", "zeta.log"), paths(entries));
    }

    @Test
    public void makesRenamesChangesModeAndRemoves() throws Exception {
        SftpSessionTransport sftp = connect(mServer);
        Path root = mServer.root;

        sftp.makeDirectory("/made", mAnswers);
        assertEquals("", mAnswers.next("mkdir")[1]);
        sftp.rename("/made", "/renamed", mAnswers);
        assertEquals("", mAnswers.next("rename")[1]);
        assertTrue(Files.isDirectory(root.resolve("renamed")));
        assertFalse(Files.exists(root.resolve("made")));

        // Octal 0600 sets read and write for the owner only, which reads back as "rw-------".
        sftp.changeMode("/Alpha.txt", 0600, mAnswers);
        assertEquals("", mAnswers.next("chmod")[1]);
        assertEquals("rw-------",
                PosixFilePermissions.toString(Files.getPosixFilePermissions(root.resolve("Alpha.txt"))));

        // A successful file removal answers with an empty message and an empty path, while a
        // failure carries the path.
        sftp.remove("/zeta.log", false, mAnswers);
        assertArrayEquals(new Object[]{"rm", "", ""}, mAnswers.next("rm"));
        // The recursive removal of docs, which still holds files and a subfolder, answers through
        // the rmdir callback.
        sftp.remove("/docs", true, mAnswers);
        assertEquals("", mAnswers.next("rmdir")[1]);
        assertFalse(Files.exists(root.resolve("zeta.log")));
        assertFalse(Files.exists(root.resolve("docs")));
    }

    @Test
    public void scansATreeParentsFirstAndTotalsItsSize() throws Exception {
        SftpSessionTransport sftp = connect(mServer);
        List<FileSystemEntry> chosen = Arrays.asList(folder("docs"), file("Alpha.txt"));

        // With isDelete true, the answer echoes the flags and "/" at indexes 1 to 3 and puts the
        // expanded list at index 4: the chosen entries and everything under them, as paths
        // relative to "/".
        sftp.prepareListForDeleteAndGet(true, false, "/", chosen, mAnswers);
        Object[] prepared = mAnswers.next("prepared");
        assertArrayEquals(new Object[]{true, false, "/"}, Arrays.copyOfRange(prepared, 1, 4));
        @SuppressWarnings("unchecked")
        List<FileSystemEntry> scanned = (List<FileSystemEntry>) prepared[4];
        assertEquals(new HashSet<>(Arrays.asList("docs", "Alpha.txt", "docs/b.txt", "docs/sub", "docs/sub/c.bin")),
                new HashSet<>(paths(scanned)));
        assertParentsFirst(paths(scanned));

        // Folders add nothing: 5 (Alpha.txt) + 2 (b.txt) + 100,000 (c.bin) = 100,007.
        long total = 5 + 2 + mBigBytes.length;
        sftp.getGetSizeFileModels(true, "/", scanned, mAnswers);
        assertArrayEquals(new Object[]{"size", true, "/", total}, mAnswers.next("size"));
        // A last entry gone from the server answers with its error, not with silence.
        sftp.getGetSizeFileModels(true, "/", Arrays.asList(file("Alpha.txt"), file("gone.txt")), mAnswers);
        // The size request answers through onError with the missing-file code instead of the size
        // callback.
        assertEquals(SftpOptions.SSH_FX_NO_SUCH_FILE, mAnswers.next("error")[1]);

        // The same tree as local files: a folder's size is the total of its files.
        List<FileSystemEntry> local = Arrays.asList(folder("docs"), file("Alpha.txt"));
        // Local sizes are written straight into the entries, with no answer queued; docs totals 2
        // + 100,000 = 100,002.
        sftp.getPutSizeFileModels(mServer.root.toString(), local);
        assertEquals(2 + mBigBytes.length, local.get(0).getSize());
        assertEquals(5, local.get(1).getSize());
    }

    @Test
    public void aFileAndAFolderTravelUpAcrossAndDown() throws Exception {
        SftpSessionTransport a = connect(mServer);
        // A second, empty server B, each side with its own manager.
        SftpSessionTransport b = connect(server());
        SftpManager managerA = new SftpManager(a);
        SftpManager managerB = new SftpManager(b);
        File up = mLocal.newFolder("up");
        Files.createDirectories(up.toPath().resolve("tree/deep"));
        Files.write(up.toPath().resolve("tree/one.txt"), "one".getBytes());
        Files.write(up.toPath().resolve("tree/deep/two.bin"), mBigBytes);
        Files.write(up.toPath().resolve("note.txt"), "note".getBytes());
        List<FileSystemEntry> chosen = Arrays.asList(folder("tree"), file("note.txt"));
        // Holds the latest (done, all) pair the transfer reported.
        AtomicReference<long[]> progress = new AtomicReference<>();

        // Up: local -> A. The direction given is corrected from the managers.
        List<FileSystemEntry> upload = a.prepareListFilesForUpload(up.getPath(), chosen);
        assertParentsFirst(paths(upload));
        // A null source manager means the local disk; direction 0 is the value the transferred
        // answer must carry.
        copy(a, null, up.getPath(), upload, managerA, "/", 0, (done, all) -> progress.set(new long[]{done, all}));
        assertArrayEquals(new long[]{mBigBytes.length, mBigBytes.length}, progress.get());

        // Across: A -> B, both remote.
        copy(a, managerA, "/", scan(a, chosen), managerB, "/", 1, null);

        // Down: B -> local.
        File down = mLocal.newFolder("down");
        // Server to local disk through B's transport with direction 2; the last progress pair
        // again has both values at 100,000.
        copy(b, managerB, "/", scan(b, chosen), null, down.getPath(), 2, (done, all) -> progress.set(new long[]{done, all}));
        assertArrayEquals(new long[]{mBigBytes.length, mBigBytes.length}, progress.get());
        // The relative path sets match, the root itself included as the empty string.
        assertEquals(tree(up.toPath()), tree(down.toPath()));
        for (String file : Arrays.asList("note.txt", "tree/one.txt", "tree/deep/two.bin")) {
            assertArrayEquals(file, Files.readAllBytes(up.toPath().resolve(file)),
                    Files.readAllBytes(down.toPath().resolve(file)));
        }

        // A cancelled upload stops midway and is not reported.
        Files.write(up.toPath().resolve("large.bin"), randomBytes(4_000_000));
        // The progress callback cancels on its first call; the test then expects no answer within
        // 500 ms and only part of the file on A.
        a.transferFile(-1, up.getPath(), "large.bin", "/large.bin", true, false, null, managerA,
                (done, all) -> a.cancelTransferring(), mAnswers);
        mAnswers.expectNothing(500);
        assertTrue(Files.size(mServer.root.resolve("large.bin")) < 4_000_000);
    }

    @Test
    public void aMissingPathGetsItsErrorText() throws Exception {
        SftpSessionTransport sftp = connect(mServer);
        List<FileSystemEntry> entries = new ArrayList<>();
        sftp.listPath(SortType.NAME_ASC, entries, "/nope", mAnswers);
        // The listing error carries "LS error: " and the numeric status code, not the server's
        // reason text, and leaves the list empty.
        assertEquals("LS error: " + SftpOptions.SSH_FX_NO_SUCH_FILE, mAnswers.next("ls")[2]);
        assertTrue(entries.isEmpty());

        sftp.makeDirectory("/nope/made", mAnswers);
        assertEquals("Error: " + NO_SUCH_FILE, mAnswers.next("mkdir")[1]);
        sftp.rename("/nope", "/other", mAnswers);
        assertEquals("Rename error: " + NO_SUCH_FILE, mAnswers.next("rename")[1]);
        sftp.changeMode("/nope", 0644, mAnswers);
        assertEquals("Change mode error: " + NO_SUCH_FILE, mAnswers.next("chmod")[1]);
        sftp.remove("/nope", false, mAnswers);
        // A failed removal names the path it failed on, unlike a successful one.
        assertArrayEquals(new Object[]{"rm", "Error: " + NO_SUCH_FILE, "/nope"}, mAnswers.next("rm"));
        sftp.remove("/nope", true, mAnswers);
        assertArrayEquals(new Object[]{"rmdir", "Error: " + NO_SUCH_FILE, "/nope"}, mAnswers.next("rmdir"));

        // A download (direction 2) of a missing remote file to the local disk answers through
        // onError and creates no local file.
        sftp.transferFile(2, "", "nope", mLocal.getRoot() + "/nope", true, false, new SftpManager(sftp), null,
                null, mAnswers);
        assertEquals(SftpOptions.SSH_FX_NO_SUCH_FILE, mAnswers.next("error")[1]);
        assertFalse(new File(mLocal.getRoot(), "nope").exists());
    }

    @Test
    public void connectsWithSftpUpAndDisconnects() throws Exception {
        // The wrong password makes connect answer with onFailed, not onConnected.
        SftpSessionTransport refused = create(mServer, "wrong");
        refused.connect();
        assertTrue(((Exception) mAnswers.next("failed")[1]).getMessage().startsWith("Auth fail"));
        assertFalse(refused.isConnected());

        SftpSessionTransport sftp = connect(mServer);
        assertTrue(sftp.isConnected());
        // The transport's log records the SFTP start.
        assertTrue(sftp.getLogger().getLogText().contains("SFTP ready"));
        sftp.disconnect();
        mAnswers.next("disconnected");
        assertFalse(sftp.isConnected());
        // After disconnect, a listing still answers, with the no-connection code.
        sftp.listPath(SortType.NAME_ASC, new ArrayList<>(), "/", mAnswers);
        assertEquals("LS error: " + SftpOptions.SSH_FX_NO_CONNECTION, mAnswers.next("ls")[2]);

        // The server going away ends the session too.
        SftpSessionTransport dropped = connect(mServer);
        // Stopping the server forces the open session to report a disconnect; tearDown closes this
        // server again.
        mServer.close();
        mAnswers.next("disconnected");
        assertFalse(dropped.isConnected());
    }

    // ---------------------------------------------------------------- steps

    private TestSshServer server() throws IOException {
        // Registered so tearDown stops it.
        TestSshServer server = new TestSshServer();
        mServers.add(server);
        return server;
    }

    /**
     * Builds an SSH host for the server's port with the test user and the given password; create
     * does not connect.
     */
    private SftpSessionTransport create(TestSshServer server, String password) {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        SshProperties properties = new SshProperties();
        properties.setPort(server.getPort());
        properties.setIdentity(new Identity(TestSshServer.USER, password));
        host.setConfig(ConnectionType.ssh, properties);
        // The fourth argument counts up from 1 for each transport made in a test.
        SshOptions options = new SshOptions(host, null, null, mTransports.size() + 1, false, false);
        SftpSessionTransport transport = (SftpSessionTransport) new SftpTransportCreator(options).create();
        // Set before connect so the connected or failed answer reaches the queue.
        transport.setOnSessionTransportStateChanged(mAnswers);
        mTransports.add(transport);
        return transport;
    }

    /**
     * Blocks until the connected answer; a failed login makes next fail on the kind check.
     */
    private SftpSessionTransport connect(TestSshServer server) throws InterruptedException {
        SftpSessionTransport transport = create(server, TestSshServer.PASSWORD);
        transport.connect();
        mAnswers.next("connected");
        return transport;
    }

    /**
     * The remote tree under "/" of the chosen entries, parents first.
     */
    @SuppressWarnings("unchecked")
    private List<FileSystemEntry> scan(FileSystemSessionTransport transport, List<FileSystemEntry> chosen)
            throws InterruptedException {
        // isDelete is false here; the expanded list comes back at index 4 of the prepared answer.
        transport.prepareListForDeleteAndGet(false, false, "/", chosen, mAnswers);
        return (List<FileSystemEntry>) mAnswers.next("prepared")[4];
    }

    /**
     * Copies entries (parents first) one at a time as the file panels do; a null manager is the
     * local disk. A remote destination first goes to toDir, where its folders are made.
     */
    private void copy(FileSystemSessionTransport via, SftpManager from, String fromDir,
            List<FileSystemEntry> entries, SftpManager to, String toDir, int direction,
            ProgressUpdateCallback progress)
            throws InterruptedException {
        // For a remote destination the path answer is taken here, so it is not left in the queue
        // ahead of the transferred answers.
        if (to != null) {
            to.getFileSystemSession().changePath(toDir, mAnswers);
            mAnswers.next("path");
        }
        // "/" stays "/" and a local folder such as up gets "up/", so the destination is prefix
        // plus the entry's relative path.
        String prefix = toDir.endsWith("/") ? toDir : toDir + "/";
        for (FileSystemEntry entry : entries) {
            // Each entry waits for its transferred answer before the next starts, so a folder
            // exists before anything inside it is copied.
            via.transferFile(-1, fromDir, entry.getPath(), prefix + entry.getPath(), true, entry.isDirectory(),
                    from, to, progress, mAnswers);
            assertArrayEquals(entry.getPath(), new Object[]{"transferred", direction, true},
                    mAnswers.next("transferred"));
        }
    }

    private static FileSystemEntry folder(String path) {
        // A directory entry with the given relative path and zero for the three numbers.
        return new FileSystemEntry(path, 0, 0, 0, true, false);
    }

    private static FileSystemEntry file(String path) {
        return new FileSystemEntry(path, 0, 0, 0, false, false);
    }

    private static List<String> paths(List<FileSystemEntry> entries) {
        return entries.stream().map(FileSystemEntry::getPath).collect(Collectors.toList());
    }

    /**
     * Each path with a '/' after its first character needs its parent prefix at an earlier index;
     * for example "docs/sub/c.bin" requires "docs/sub" before it, while top-level names are
     * skipped.
     */
    private static void assertParentsFirst(List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            int slash = path.lastIndexOf('/');
            if (slash > 0) {
                int parent = paths.indexOf(path.substring(0, slash));
                assertTrue(path + " after its folder in " + paths, parent >= 0 && parent < i);
            }
        }
    }

    private static Set<String> tree(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            // Relative paths of the whole tree; the root maps to the empty string.
            return walk.map(p -> root.relativize(p).toString()).collect(Collectors.toSet());
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        // Seeding with count makes the bytes repeatable for a given size.
        new Random(count).nextBytes(bytes);
        return bytes;
    }

    /**
     * Records every answer of the sessions, in order, as {kind, arguments...}.
     */
    private static final class Answers
            implements OnLibTermiusSftpSessionActionListener, SessionTransport.OnSessionTransportStateChanged {

        /**
         * Answers from session threads, read by the test thread in arrival order.
         */
        private final BlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<>();

        /**
         * Waits up to 20 seconds; no answer fails with the expected kind, and a different kind
         * fails showing the whole answer.
         */
        Object[] next(String kind) throws InterruptedException {
            Object[] answer = mQueue.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer, expected " + kind, answer);
            assertEquals(Arrays.toString(answer), kind, answer[0]);
            return answer;
        }

        /**
         * Passes only if nothing arrives within the given milliseconds, showing any answer that
         * does.
         */
        void expectNothing(long ms) throws InterruptedException {
            Object[] answer = mQueue.poll(ms, TimeUnit.MILLISECONDS);
            assertNull(answer == null ? null : Arrays.toString(answer), answer);
        }

        private void add(Object... answer) {
            mQueue.add(answer);
        }

        @Override
        public void onConnected() {
            add("connected");
        }

        @Override
        public void onDisconnected() {
            add("disconnected");
        }

        @Override
        public void onFailed(Exception e) {
            add("failed", e);
        }

        @Override
        public void onGetPathRequestFinished(String path) {
            add("path", path);
        }

        @Override
        public void onGetHomePathRequestFinished(String path) {
            add("home", path);
        }

        @Override
        public void onError(int errorCode) {
            add("error", errorCode);
        }

        @Override
        public void onRenameRequestFinished(String message) {
            add("rename", message);
        }

        @Override
        public void onMkDirRequestFinished(String message) {
            add("mkdir", message);
        }

        @Override
        public void onLsRequestFinished(List<FileSystemEntry> entries, String message) {
            // Queues the list reference itself, which lets tests check it is the list they passed
            // in.
            add("ls", entries, message);
        }

        @Override
        public void onRequestSizeExecuted(boolean isFileTransferBetweenRemoteHosts, String path, long size) {
            add("size", isFileTransferBetweenRemoteHosts, path, size);
        }

        @Override
        public void onRmDirRequestFinished(String message, String path, View.OnClickListener retryAction) {
            // The retry action is not recorded.
            add("rmdir", message, path);
        }

        @Override
        public void onRmRequestFinished(String message, String path) {
            add("rm", message, path);
        }

        @Override
        public void onChangeModeRequestFinished(String message) {
            add("chmod", message);
        }

        @Override
        public void onFilesListPrepared(boolean isDelete, boolean isLocalManipulations, String path,
                List<FileSystemEntry> entries) {
            add("prepared", isDelete, isLocalManipulations, path, entries);
        }

        @Override
        public void onFileTransferred(int transferringDirection, boolean isTransferring) {
            add("transferred", transferringDirection, isTransferring);
        }
    }
}
