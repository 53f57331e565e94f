/*
 * Keeps one shared database helper for the app and offers typed read, insert, update and delete
 * calls for the device-info and ads-info tables. getInstance builds the helper once. Every data
 * method first calls checkHelper, so after closeDb drops the helper, the next call reopens the
 * database under the same file name and version. Reads return the first row of the helper's result
 * or null, and writes print and drop any exception instead of throwing it.
 */
package com.calmeren.app.db;

import android.content.Context;

import com.calmeren.app.db.model.TableAdsInfo;
import com.calmeren.app.db.model.TableDeviceInfo;

import java.util.List;

/**
 * Process-wide holder for one SQLiteQueryHelper. The database file name is DB_NAME + CODE, which
 * gives "VMB_1234", at schema version 4.
 */
public class DatabaseUtil {
    private static final int DB_VERSION = 4;
    private static String DB_NAME = "VMB_";
    private static String CODE = "1234";
    /**
     * Volatile so a thread that reads it outside the lock sees the fully built object, with its
     * helper already set and initialised, and never a partly constructed one.
     */
    private static volatile DatabaseUtil instance;
    private SQLiteQueryHelper dbHelper;
    /**
     * Kept so checkHelper can rebuild the helper and the save methods can reach the singleton
     * later; while it is null the save methods do nothing.
     */
    private Context context;

    private DatabaseUtil() {
    }

    /**
     * Double-checked creation. The first caller's context is stored, and the helper is built and
     * initialised with both table classes before the instance is published. A caller that loses
     * the race at the inner check only replaces the stored context, and rebuilds the helper if it
     * was closed. Later calls skip the lock and leave the stored context as it is.
     */
    public static DatabaseUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseUtil.class) {
                if (instance == null) {
                    DatabaseUtil created = new DatabaseUtil();
                    created.context = context;
                    created.dbHelper = new SQLiteQueryHelper(context, DB_NAME + CODE, DB_VERSION,
                            TableDeviceInfo.class, TableAdsInfo.class);
                    created.dbHelper.init();
                    instance = created;
                } else {
                    instance.context = context;
                    instance.checkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the helper only when it is null, as it is after closeDb. The rebuilt helper is
     * given the device-info table class alone, while the one made in getInstance is given both
     * table classes.
     */
    private void checkHelper() {
        if (dbHelper == null) {
            dbHelper = new SQLiteQueryHelper(context, DB_NAME + CODE, DB_VERSION,
                    TableDeviceInfo.class);
            dbHelper.init();
        }
    }

    /**
     * Passes null as the helper's second argument and returns element 0 of the list; a null or
     * empty list gives null, so callers must read null as no stored row.
     */
    public TableDeviceInfo getTabDeviceInfo() {
        checkHelper();
        List<TableDeviceInfo> tableDeviceInfoList = dbHelper.get(TableDeviceInfo.class, null);
        if (tableDeviceInfoList == null) {
            return null;
        }
        if (tableDeviceInfoList.size() == 0) {
            return null;
        }
        return tableDeviceInfoList.get(0);
    }

    /**
     * Chooses insert or update by the flag and routes the call through getInstance, which returns
     * this singleton; with no stored context nothing is written.
     */
    public void saveTabDeviceInfo(TableDeviceInfo tableDeviceInfo, boolean insert) {
        if (context != null) {
            if (insert) {
                DatabaseUtil.getInstance(context).insertTabDeviceInfo(tableDeviceInfo);
            } else {
                DatabaseUtil.getInstance(context).updateTabDeviceInfo(tableDeviceInfo);
            }
        }
    }

    /**
     * Any exception from checkHelper or the insert is printed and dropped, so the caller gets no
     * sign that a write failed.
     */
    public void insertTabDeviceInfo(TableDeviceInfo tableDeviceInfo) {
        try {
            checkHelper();
            if (dbHelper != null) {
                dbHelper.insert(tableDeviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTabDeviceInfo(TableDeviceInfo tableDeviceInfo) {
        try {
            checkHelper();
            if (dbHelper != null) {
                dbHelper.update(tableDeviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkHelper has already ensured a helper here, so this passes null for both trailing
     * arguments without a null check; exceptions are printed and dropped.
     */
    public void deleteAllTabDeviceInfo() {
        try {
            checkHelper();
            dbHelper.delete(TableDeviceInfo.class, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and drops only the helper; the singleton stays, and the next data call reopens the
     * database through checkHelper.
     */
    public void closeDb() {
        try {
            if (dbHelper != null) {
                dbHelper.closeDb();
                dbHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-row-or-null lookup as getTabDeviceInfo, applied to the ads-info table.
     */
    public TableAdsInfo getTabAdsInfo() {
        checkHelper();
        List<TableAdsInfo> tableAdsInfoList = dbHelper.get(TableAdsInfo.class, null);
        if (tableAdsInfoList == null) {
            return null;
        }
        if (tableAdsInfoList.size() == 0) {
            return null;
        }
        return tableAdsInfoList.get(0);
    }

    /**
     * Like saveTabDeviceInfo, for the ads-info table.
     */
    public void saveTabAdsInfo(TableAdsInfo tableAdsInfo, boolean insert) {
        if (context != null) {
            if (insert) {
                DatabaseUtil.getInstance(context).insertTabAdsInfo(tableAdsInfo);
            } else {
                DatabaseUtil.getInstance(context).updateTabAdsInfo(tableAdsInfo);
            }
        }
    }

    public void insertTabAdsInfo(TableAdsInfo tableAdsInfo) {
        try {
            checkHelper();
            if (dbHelper != null) {
                dbHelper.insert(tableAdsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTabAdsInfo(TableAdsInfo tableAdsInfo) {
        try {
            checkHelper();
            if (dbHelper != null) {
                dbHelper.update(tableAdsInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
