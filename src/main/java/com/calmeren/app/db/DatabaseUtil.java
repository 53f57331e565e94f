package com.calmeren.app.db;

import android.content.Context;

import com.calmeren.app.db.model.TableAdsInfo;
import com.calmeren.app.db.model.TableDeviceInfo;

import java.util.List;

/**
 * Process-wide holder for one SQLiteQueryHelper. The database file name is DN_NAME + CODE, which
 * gives "VMB_1234", at schema version 4.
 */
public class DatabaseUtil {
    private static final int DB_VERSION = 4;
    private static String DN_NAME = "VMB_";
    private static String CODE = "1234";
    private static volatile DatabaseUtil instant;
    private SQLiteQueryHelper dbHelper;
    private Context context;

    private DatabaseUtil() {
    }

    /**
     * Double-checked creation. The first caller's context is stored, and the helper is built and
     * initialised with both table classes before the instance is published. A caller that loses
     * the race at the inner check only replaces the stored context, and rebuilds the helper if it
     * was closed. Later calls skip the lock and leave the stored context as it is.
     */
    public static DatabaseUtil getInstant(Context context) {
        if (instant == null) {
            synchronized (DatabaseUtil.class) {
                if (instant == null) {
                    DatabaseUtil created = new DatabaseUtil();
                    created.context = context;
                    created.dbHelper = new SQLiteQueryHelper(context, DN_NAME + CODE, DB_VERSION,
                            TableDeviceInfo.class, TableAdsInfo.class);
                    created.dbHelper.init();
                    instant = created;
                } else {
                    instant.context = context;
                    instant.checkHelper();
                }
            }
        }
        return instant;
    }

    /**
     * Rebuilds the helper after closeDb has set it to null. Every accessor calls this first, so
     * reads and writes after a close reopen the database.
     */
    private void checkHelper() {
        if (dbHelper == null) {
            dbHelper = new SQLiteQueryHelper(context, DN_NAME + CODE, DB_VERSION,
                    TableDeviceInfo.class);
            dbHelper.init();
        }
    }

    /**
     * Returns the first stored row, or null when the query yields null or no rows.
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
     * Does nothing when no context was ever stored. Otherwise the insert flag picks between insert
     * and update.
     */
    public void saveTabDeviceInfo(TableDeviceInfo tableDeviceInfo, boolean insert) {
        if (context != null) {
            if (insert) {
                DatabaseUtil.getInstant(context).insertTabDeviceInfo(tableDeviceInfo);
            } else {
                DatabaseUtil.getInstant(context).updateTabDeviceInfo(tableDeviceInfo);
            }
        }
    }

    /**
     * Failures are printed and swallowed, so callers get no signal that the write did not happen.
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

    public void deleteAllTabDeviceInfo() {
        try {
            checkHelper();
            dbHelper.delete(TableDeviceInfo.class, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the helper so that the next accessor reopens it through checkHelper.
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
     * This shares its name with the device-info overload; the parameter type selects the ads-info
     * table.
     */
    public void saveTabDeviceInfo(TableAdsInfo tableAdsInfo, boolean insert) {
        if (context != null) {
            if (insert) {
                DatabaseUtil.getInstant(context).insertTabAdsInfo(tableAdsInfo);
            } else {
                DatabaseUtil.getInstant(context).updateTabAdsInfo(tableAdsInfo);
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
