/*
 * Checks file transfers between the local disk, an SFTP server and S3 buckets, all driven through
 * SftpSessionTransport.transferFile. setUp starts s3proxy on a free loopback port over an
 * in-memory jclouds store, writes its address into the endpoint preference, builds an S3 client
 * from that preference, creates "bucket", and connects an SFTP transport to a TestSshServer. In
 * these tests a null manager on one side goes with a plain local path. Every listener callback
 * lands in the Answers queue, and tests read the first answer to learn the direction reported or
 * the error code. tearDown disposes the transport, closes the server, and stops the proxy and its
 * store.
 */
package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.util.IOUtils;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.sftp.aws.manager.S3SftpManager;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpTransportCreator;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.sftp.session.files.model.entries.FileSystemEntry;
import terminal.core.lib.transport.model.base.SessionTransport;

/**
 * The S3 legs of file transfers, through SftpSessionTransport.transferFile: an S3 endpoint (s3proxy
 * with its in-memory store on 127.0.0.1, reached through the endpoint setting) and an SFTP server
 * (TestSshServer) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class S3TransferTest {

    /**
     * The same key pair is given to the proxy's authentication and to the client, so requests are
     * accepted; any other secret is refused.
     */
    private static final String KEY_ID = "test-access";
    private static final String SECRET = "test-secret";

    private BlobStoreContext mStore;
    private S3Proxy mS3Proxy;
    private TestSshServer mSftpServer;
    private SftpSessionTransport mSftp;
    private SftpManager mRemote;
    private AmazonS3Client mClient;
    private S3SftpManager mS3;
    private Path mLocal;
    /**
     * 100 * 1024 + 7 = 102407 bytes, a size that does not end on a 1 KiB boundary.
     */
    private final byte[] mBytes = new byte[100 * 1024 + 7];
    /**
     * Shared by every transfer in a test; answers are read in the order they arrive.
     */
    private final Answers mAnswers = new Answers();

    @Before
    public void setUp() throws Exception {
        // The fixed seed 13 gives the same content on every run.
        new Random(13).nextBytes(mBytes);
        mLocal = Files.createTempDirectory("s3-local");

        // The "transient" jclouds provider keeps blobs in memory, and it does not check these
        // credentials.
        mStore = ContextBuilder.newBuilder("transient")
                .credentials("unused", "unused").build(BlobStoreContext.class);
        mS3Proxy = S3Proxy.builder().blobStore(mStore.getBlobStore())
                .endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, KEY_ID, SECRET).build();
        mS3Proxy.start();
        assertEquals("STARTED", mS3Proxy.getState());
        // The endpoint is a setting, as the app reads it.
        AppServices.getInstance().getPreferences().edit().putString(S3SftpManager.PREF_S3_ENDPOINT,
                "http://127.0.0.1:" + mS3Proxy.getPort()).commit();
        // The client is built from the endpoint read back out of the preferences, so it goes
        // through the same path as the app's setting.
        mClient = S3SftpManager.createClient(
                S3SftpManager.getEndpoint(AppServices.getInstance().getPreferences()), KEY_ID, SECRET);
        mS3 = new S3SftpManager(mClient, mClient.createBucket("bucket"));

        mSftpServer = new TestSshServer();
        // Blocks until the transport reports connected, failing after 20 s.
        mSftp = connectSftp(mSftpServer.getPort());
        mRemote = new SftpManager(mSftp);
    }

    @After
    public void tearDown() throws Exception {
        // Null checks are needed because setUp may fail before these fields are assigned.
        if (mSftp != null) {
            mSftp.dispose();
        }
        if (mSftpServer != null) {
            mSftpServer.close();
        }
        mS3Proxy.stop();
        mStore.close();
    }

    private static SftpSessionTransport connectSftp(int port) throws Exception {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        SshProperties properties = new SshProperties();
        properties.setPort(port);
        properties.setIdentity(new Identity(TestSshServer.USER, TestSshServer.PASSWORD));
        host.setConfig(ConnectionType.ssh, properties);
        SftpSessionTransport transport = (SftpSessionTransport) new SftpTransportCreator(
                new SshOptions(host, null, null, 1, false, false)).create();
        CountDownLatch connected = new CountDownLatch(1);
        // Only onConnected releases the latch; onFailed does nothing, so a failed connection
        // surfaces as the 20 s assertion below.
        transport.setOnSessionTransportStateChanged(new SessionTransport.OnSessionTransportStateChanged() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
        transport.connect();
        assertTrue("SFTP connected", connected.await(20, TimeUnit.SECONDS));
        return transport;
    }

    /**
     * One file from dir/name to newPath; returns the transfer's first answer: the direction it reported, or "error N".
     */
    private Object transfer(String dir, String name, String newPath, SftpManager from, SftpManager to)
            throws InterruptedException {
        // No progress listener is passed; the answer lands in mAnswers and is read with a 20 s
        // limit.
        mSftp.transferFile(0, dir, name, newPath, true, false, from, to, null, mAnswers);
        return mAnswers.next();
    }

    private void putObject(String key, byte[] bytes) {
        ObjectMetadata metadata = new ObjectMetadata();
        // With the length known, the SDK does not have to buffer the stream to find its size.
        metadata.setContentLength(bytes.length);
        mClient.putObject("bucket", key, new ByteArrayInputStream(bytes), metadata);
    }

    private List<String> keys() {
        // listObjectsV2 returns only the first page of keys, which is enough for the few objects
        // these tests create.
        return mClient.listObjectsV2("bucket").getObjectSummaries().stream()
                .map(S3ObjectSummary::getKey).collect(Collectors.toList());
    }

    private byte[] object(String bucket, String key) throws Exception {
        return IOUtils.toByteArray(mClient.getObject(bucket, key).getObjectContent());
    }

    @Test
    public void fileGoesFromLocalToS3() throws Exception {
        Files.write(mLocal.resolve("up.bin"), mBytes);

        // The leading "/" of newPath is not kept in the key: "/docs/up.bin" is stored as
        // "docs/up.bin".
        assertEquals(7, transfer(mLocal.toString(), "up.bin", "/docs/up.bin", null, mS3));
        assertArrayEquals(mBytes, object("bucket", "docs/up.bin"));
    }

    @Test
    public void fileGoesFromS3ToSftpServer() throws Exception {
        putObject("docs/a.bin", mBytes);

        // The source key is dir plus name: "/docs" and "a.bin" read the object stored as
        // "docs/a.bin".
        assertEquals(5, transfer("/docs", "a.bin", "/a.bin", mS3, mRemote));
        assertArrayEquals(mBytes, Files.readAllBytes(mSftpServer.root.resolve("a.bin")));
    }

    @Test
    public void fileGoesFromSftpServerToS3() throws Exception {
        Files.write(mSftpServer.root.resolve("b.bin"), mBytes);

        // An empty dir reads b.bin from the SFTP session's starting directory, where the file was
        // written at the server root.
        assertEquals(8, transfer("", "b.bin", "/from-sftp/b.bin", mRemote, mS3));
        assertArrayEquals(mBytes, object("bucket", "from-sftp/b.bin"));
    }

    @Test
    public void fileGoesFromS3ToLocal() throws Exception {
        putObject("c.bin", mBytes);
        File target = mLocal.resolve("c.bin").toFile();

        AtomicReference<long[]> progress = new AtomicReference<>();
        // Each progress report overwrites the last one, so only the final (done, all) pair is
        // kept.
        mSftp.transferFile(0, "", "c.bin", target.getPath(), true, false, mS3, null,
                (done, all) -> progress.set(new long[]{done, all}), mAnswers);

        assertEquals(4, mAnswers.next());
        assertArrayEquals(mBytes, Files.readAllBytes(target.toPath()));
        // The final report gives 102407 for both done and total.
        assertArrayEquals(new long[]{mBytes.length, mBytes.length}, progress.get());
    }

    @Test
    public void wrongS3CredentialsAreReportedAsDenied() throws Exception {
        putObject("e.bin", mBytes);
        // Same endpoint and key id, wrong secret, so the proxy refuses this client's requests.
        AmazonS3Client wrong = S3SftpManager.createClient(
                S3SftpManager.getEndpoint(AppServices.getInstance().getPreferences()), KEY_ID, "wrong");

        // The refusal comes back through onError, formatted as "error " plus the permission-denied
        // code.
        assertEquals("error " + SftpOptions.SSH_FX_PERMISSION_DENIED, transfer("", "e.bin",
                mLocal.resolve("e.bin").toString(), new S3SftpManager(wrong, mS3.getBucket()), null));
    }

    @Test
    public void fileGoesFromS3ToAnotherBucket() throws Exception {
        putObject("d.bin", mBytes);
        // A second bucket reached through the same client, used as the destination.
        S3SftpManager other = new S3SftpManager(mClient, mClient.createBucket("other"));

        assertEquals(6, transfer("", "d.bin", "/copies/d.bin", mS3, other));
        assertArrayEquals(mBytes, object("other", "copies/d.bin"));
    }

    @Test
    public void missingS3ObjectIsReportedAsNoSuchFile() throws Exception {
        File target = mLocal.resolve("none.bin").toFile();

        assertEquals("error " + SftpOptions.SSH_FX_NO_SUCH_FILE,
                transfer("", "none.bin", target.getPath(), mS3, null));
        // A failed download leaves no file behind at the target.
        assertFalse(target.exists());
    }

    /**
     * A folder is made under the destination's current path (the bucket's root), not at newPath.
     */
    @Test
    public void folderLandsInBucketUnderCurrentPath() throws Exception {
        mSftp.transferFile(0, mLocal.toString(), "photos", "/backup/photos", true, true, null, mS3,
                null, mAnswers);

        assertEquals(7, mAnswers.next());
        // The folder shows up as one key ending in "/", with nothing else in the bucket.
        assertEquals(Collections.singletonList("photos/"), keys());
    }

    /**
     * Paths are joined as "dir/name", so at the bucket's root (current path "/") a file's
     * destination reads "//name"; it still becomes the top-level key.
     */
    @Test
    public void fileSentToBucketRootGetsTopLevelKey() throws Exception {
        Files.write(mLocal.resolve("top.bin"), mBytes);
        // The current path "/" plus "/top.bin" gives "//top.bin".
        String newPath = mS3.getFileSystemSession().getCurrentPath() + "/top.bin";

        assertEquals(7, transfer(mLocal.toString(), "top.bin", newPath, null, mS3));
        // Both leading slashes are dropped, so the only key is "top.bin".
        assertEquals(Collections.singletonList("top.bin"), keys());
    }

    /**
     * Answers in the order they come: a transfer's direction, "error N", a path, or a message.
     */
    private static final class Answers implements OnLibTermiusSftpSessionActionListener {
        /**
         * Unbounded, so callbacks from the transfer's threads never block; the test thread takes
         * answers with next.
         */
        private final BlockingQueue<Object> mQueue = new LinkedBlockingQueue<>();

        Object next() throws InterruptedException {
            // Waits up to 20 s; with no answer it throws an AssertionError, so a silent transfer
            // fails instead of hanging.
            Object answer = mQueue.poll(20, TimeUnit.SECONDS);
            if (answer == null) {
                throw new AssertionError("no answer from the transfer");
            }
            return answer;
        }

        @Override
        public void onFileTransferred(int transferringDirection, boolean isTransferring) {
            // Only the direction is queued, as an Integer; the isTransferring flag is dropped.
            mQueue.add(transferringDirection);
        }

        @Override
        public void onError(int errorCode) {
            // Errors become Strings, so assertEquals can never mix them up with an Integer
            // direction.
            mQueue.add("error " + errorCode);
        }

        @Override
        public void onGetPathRequestFinished(String path) {
            mQueue.add(path);
        }

        @Override
        public void onGetHomePathRequestFinished(String path) {
            mQueue.add(path);
        }

        @Override
        public void onRenameRequestFinished(String message) {
            mQueue.add(message);
        }

        @Override
        public void onMkDirRequestFinished(String message) {
            // The "mkdir " prefix sets these apart from the other message answers.
            mQueue.add("mkdir " + message);
        }

        @Override
        public void onLsRequestFinished(List<FileSystemEntry> entries, String message) {
            mQueue.add(message);
        }

        @Override
        public void onRequestSizeExecuted(boolean betweenRemoteHosts, String path, long size) {
            // The size is queued as a Long, which never equals an Integer direction.
            mQueue.add(size);
        }

        @Override
        public void onRmDirRequestFinished(String message, String path, View.OnClickListener retry) {
            mQueue.add(message);
        }

        @Override
        public void onRmRequestFinished(String message, String path) {
            mQueue.add(message);
        }

        @Override
        public void onChangeModeRequestFinished(String message) {
            mQueue.add(message);
        }

        @Override
        public void onFilesListPrepared(boolean isDelete, boolean isLocal, String path,
                List<FileSystemEntry> entries) {
            // The prepared entry list itself is queued, not a message.
            mQueue.add(entries);
        }
    }
}
