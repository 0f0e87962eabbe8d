package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: hosts, groups, last connections, host chains, port-forwarding rules and the
 * command history read from remote shells.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "app_data.db";
    private static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";

    public static final String TABLE_HOST = "host";
    public static final String HOST_TITLE = "title";
    public static final String HOST_ADDRESS = "host";
    public static final String HOST_PORT = "port";
    public static final String HOST_USERNAME = "username";
    public static final String HOST_USE_COUNTER = "use_counter";
    public static final String HOST_RECENT_CONNECTION_DATE = "recent_connection_date";
    public static final String HOST_INTERACTION_DATE = "interaction_date";
    public static final String HOST_OS_MODEL_TYPE = "os_model_type";
    public static final String HOST_IS_SHARED = "is_shared";
    public static final String HOST_GROUP_ID = "group_id";

    public static final String TABLE_GROUP = "host_group";
    public static final String GROUP_TITLE = "title";
    public static final String GROUP_SSH_CONFIG = "has_ssh_config";
    public static final String GROUP_SSH_USERNAME = "ssh_username";
    public static final String GROUP_SSH_PASSWORD = "ssh_password";
    public static final String GROUP_SSH_PORT = "ssh_port";
    public static final String GROUP_TELNET_CONFIG = "has_telnet_config";
    public static final String GROUP_TELNET_USERNAME = "telnet_username";
    public static final String GROUP_TELNET_PASSWORD = "telnet_password";
    public static final String GROUP_TELNET_PORT = "telnet_port";

    public static final String TABLE_LAST_CONNECTION = "last_connection";
    public static final String LAST_CONNECTION_HOST_ID = "host_id";
    public static final String LAST_CONNECTION_HOST = "host";
    public static final String LAST_CONNECTION_PORT = "port";
    public static final String LAST_CONNECTION_USERNAME = "username";
    public static final String LAST_CONNECTION_TYPE = "type";
    public static final String LAST_CONNECTION_STATUS = "status";
    public static final String LAST_CONNECTION_ERROR = "error_message";
    public static final String LAST_CONNECTION_DATE = "created_at";

    public static final String TABLE_CHAIN_HOST = "chain_host";
    public static final String CHAIN_SSH_CONFIG_ID = "ssh_config_id";
    public static final String CHAIN_HOST_ID = "host_id";
    public static final String CHAIN_POSITION = "position";

    public static final String TABLE_RULE = "port_forwarding_rule";
    public static final String RULE_HOST_ID = "host_id";
    public static final String RULE_TYPE = "type";
    public static final String RULE_BOUND_ADDRESS = "bound_address";
    public static final String RULE_HOST = "host";
    public static final String RULE_LOCAL_PORT = "local_port";
    public static final String RULE_REMOTE_PORT = "remote_port";

    public static final String TABLE_HISTORY = "command_history";
    public static final String HISTORY_COMMAND = "command";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HOST + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + HOST_TITLE + " TEXT, "
                + HOST_ADDRESS + " TEXT, "
                + HOST_PORT + " INTEGER, "
                + HOST_USERNAME + " TEXT, "
                + HOST_USE_COUNTER + " INTEGER NOT NULL DEFAULT 0, "
                + HOST_RECENT_CONNECTION_DATE + " TEXT, "
                + HOST_INTERACTION_DATE + " TEXT, "
                + HOST_OS_MODEL_TYPE + " TEXT, "
                + HOST_IS_SHARED + " INTEGER NOT NULL DEFAULT 0, "
                + HOST_GROUP_ID + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GROUP_TITLE + " TEXT, "
                + GROUP_SSH_CONFIG + " INTEGER NOT NULL DEFAULT 0, "
                + GROUP_SSH_USERNAME + " TEXT, "
                + GROUP_SSH_PASSWORD + " TEXT, "
                + GROUP_SSH_PORT + " INTEGER, "
                + GROUP_TELNET_CONFIG + " INTEGER NOT NULL DEFAULT 0, "
                + GROUP_TELNET_USERNAME + " TEXT, "
                + GROUP_TELNET_PASSWORD + " TEXT, "
                + GROUP_TELNET_PORT + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_LAST_CONNECTION + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LAST_CONNECTION_HOST_ID + " INTEGER, "
                + LAST_CONNECTION_HOST + " TEXT, "
                + LAST_CONNECTION_PORT + " INTEGER, "
                + LAST_CONNECTION_USERNAME + " TEXT, "
                + LAST_CONNECTION_TYPE + " TEXT, "
                + LAST_CONNECTION_STATUS + " TEXT, "
                + LAST_CONNECTION_ERROR + " TEXT, "
                + LAST_CONNECTION_DATE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CHAIN_HOST + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CHAIN_SSH_CONFIG_ID + " INTEGER NOT NULL, "
                + CHAIN_HOST_ID + " INTEGER NOT NULL, "
                + CHAIN_POSITION + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_RULE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RULE_HOST_ID + " INTEGER, "
                + RULE_TYPE + " TEXT, "
                + RULE_BOUND_ADDRESS + " TEXT, "
                + RULE_HOST + " TEXT, "
                + RULE_LOCAL_PORT + " INTEGER NOT NULL DEFAULT 0, "
                + RULE_REMOTE_PORT + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + HISTORY_COMMAND + " TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far.
    }
}
