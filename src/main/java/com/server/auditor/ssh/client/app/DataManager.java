package com.server.auditor.ssh.client.app;

import android.content.Context;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.ChainingHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HistoryDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.RuleDBAdapter;

/**
 * Owns the database and one adapter per table. AppComponents and DatabaseServices hand out the
 * same adapters. They are rebuilt when the application instance changes (a new process, or a
 * new test run).
 */
public final class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private Context mContext;
    private DbHelper mDbHelper;
    private HostDBAdapter mHostDBAdapter;
    private GroupDBAdapter mGroupDBAdapter;
    private LastConnectionDBAdapter mLastConnectionDBAdapter;
    private ChainingHostDBAdapter mChainingHostDBAdapter;
    private RuleDBAdapter mRuleDBAdapter;
    private HistoryDBAdapter mHistoryDBAdapter;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private synchronized void ensureOpen() {
        Context context = TermiusApplication.getAppContext();
        if (mDbHelper != null && mContext == context) {
            return;
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mContext = context;
        mDbHelper = new DbHelper(context);
        mHostDBAdapter = new HostDBAdapter(mDbHelper);
        mGroupDBAdapter = new GroupDBAdapter(mDbHelper);
        mLastConnectionDBAdapter = new LastConnectionDBAdapter(mDbHelper);
        mChainingHostDBAdapter = new ChainingHostDBAdapter(mDbHelper, mHostDBAdapter);
        mRuleDBAdapter = new RuleDBAdapter(mDbHelper);
        mHistoryDBAdapter = new HistoryDBAdapter(mDbHelper);
    }

    public synchronized HostDBAdapter getHostDbAdapter() {
        ensureOpen();
        return mHostDBAdapter;
    }

    public synchronized GroupDBAdapter getGroupDbAdapter() {
        ensureOpen();
        return mGroupDBAdapter;
    }

    public synchronized LastConnectionDBAdapter getLastConnectionDbAdapter() {
        ensureOpen();
        return mLastConnectionDBAdapter;
    }

    public synchronized ChainingHostDBAdapter getChainingHostAdapter() {
        ensureOpen();
        return mChainingHostDBAdapter;
    }

    public synchronized RuleDBAdapter getRuleDbAdapter() {
        ensureOpen();
        return mRuleDBAdapter;
    }

    public synchronized HistoryDBAdapter getHistoryDbAdapter() {
        ensureOpen();
        return mHistoryDBAdapter;
    }
}
