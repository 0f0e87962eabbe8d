package com.server.auditor.ssh.client.sftp.aws.manager;

import android.content.SharedPreferences;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.Bucket;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

/**
 * The S3 side of a transfer: a bucket reached with a client. Its file-system session works on the
 * bucket's keys as paths.
 */
public class S3SftpManager extends SftpManager {

    public static final String DEFAULT_REGION = "us-east-1";
    /**
     * Preference holding the S3 endpoint URL.
     */
    public static final String PREF_S3_ENDPOINT = "s3_endpoint";
    public static final String DEFAULT_ENDPOINT = "https://s3.amazonaws.com";

    private final AmazonS3Client mClient;
    private final Bucket mBucket;

    public S3SftpManager(AmazonS3Client client, Bucket bucket) {
        super(new S3FileSystemSessionTransport(client, bucket));
        mClient = client;
        mBucket = bucket;
    }

    public static String getEndpoint(SharedPreferences preferences) {
        String endpoint = preferences != null
            ? preferences.getString(PREF_S3_ENDPOINT, null) : null;
        return endpoint == null || endpoint.isEmpty() ? DEFAULT_ENDPOINT : endpoint;
    }

    /**
     * A client for the S3 endpoint given (a setting: AWS or any S3-compatible server), with
     * path-style bucket addresses.
     */
    public static AmazonS3Client createClient(String endpoint, String accessKey, String secretKey) {
        return (AmazonS3Client) AmazonS3ClientBuilder.standard()
            .withEndpointConfiguration(
                new AwsClientBuilder.EndpointConfiguration(endpoint, DEFAULT_REGION))
            .withCredentials(
                new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
            .withPathStyleAccessEnabled(true)
            .withClientConfiguration(new ClientConfiguration())
            .build();
    }

    public AmazonS3Client getClient() {
        return mClient;
    }

    public Bucket getBucket() {
        return mBucket;
    }

    @Override
    public boolean isS3Manager() {
        return true;
    }
}
