/*
 * Keeps the app's local SQLite store: a single helper instance seeds the database file from a
 * bundled asset, then replaces and reads rows in the content data, templates, resources, service
 * history and app preview tables. Server responses pass through the Add methods, which delete an
 * app's old rows and insert the new ones with compiled statements inside a transaction. Readers
 * look rows up by screen, template, image name or resource id and return cursors, strings, image
 * blobs or lists. Most public methods are synchronized and also take a one-permit semaphore, and
 * all share one static database handle. createDataBase must run before anything opens the file,
 * and the helpers that take no lock need that handle already open.
 */
package com.jaldeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.ResourceResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.util.UtilityManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class DBManager extends SQLiteOpenHelper {

//The Android's default system path of your application database.

    String DB_PATH = null;
    /**
     * Shared by every instance and every method. Most methods reassign it from
     * getWritableDatabase() or getReadableDatabase(). Others use it as they find it:
     * AddAppPreviewData, checkLastRequestExits, resourceExistsForApp,
     * DBAppTourImageName, DBgetImageNameBasedOnResourceType and
     * getAvaterImagesCount. Those need a handle that is still open, left by openDataBase() or an
     * earlier call.
     */
    private static SQLiteDatabase myDataBase;
    /**
     * Context used to read the bundled asset in copyDataBase and to ask UtilityManager.isTablet in
     * AddAvatarResources and DBGetResourceIDfromResources.
     */
    public final Context myContext;
    /**
     * The single instance handed out by getmDBManagerInstance; the constructor is private, so no
     * other instance can be made.
     */
    private static DBManager mDBManager;
    /**
     * One permit, granted in arrival order. Each locking method acquires it first and releases it
     * in finally. Because it is not reentrant, a method holding it must call only helpers that
     * take no permit, as AddResources does with resourceExistsForApp.
     */
    private Semaphore mSemaphore = new Semaphore(1, true);

    //for contentdata table
    static final String TABLE_CONTENTDATA = "CONTENTDATA";
    /**
     * Column names of CONTENTDATA. Each row is one screen's content for an app and is looked up by
     * APPID together with SCREENID or TEMPLATEID.
     */
    static final String PK = "PK";
    static final String APPID = "APPID";
    static final String SCREENID = "SCREENID";
    static final String TEMPLATEID = "TEMPLATEID";
    static final String DATACONTENT = "DATACONTENT";
    static final String ISPASSWORDPROTECTED = "ISPASSWORDPROTECTED";
    static final String PASSWORD = "PASSWORD";
    static final String MODIFIEDON = "MODIFIEDON";
    static final String CREATEDON = "CREATEDON";

    //For templates
    static final String TABLE_TEMPLATES = "TEMPLATES";
    /**
     * Further TEMPLATES columns. NAME is shared with RESOURCES, and DBGetTemplateDataOnTemplateId
     * matches its templateID argument against NAME, not TEMPLATEID.
     */
    static final String NAME = "NAME";
    static final String DATA = "DATA";
    static final String ISACTIVE = "ISACTIVE";
    static final String XMLDATA = "XMLDATA";

    //For resource
    static final String TABLE_RESOURCES = "RESOURCES";
    /**
     * RESOURCES columns. The constant ENVIRONRMENTID holds the column text ENVIRONMENTID, and that
     * text is what ends up in the SQL. STATUS exists only once onUpgrade has run for a file older
     * than version 2.
     */
    static final String SUBENVIRONRMENTID = "SUBENVIRONRMENTID";
    static final String RESOURCEID = "RESOURCEID";
    static final String RESOURCETYPE = "RESOURCETYPE";
    static final String RESOURCEURL = "RESOURCEURL";
    static final String ENVIRONRMENTID = "ENVIRONMENTID";
    static final String STATUS = "STATUS";

    //For servicehistorytable
    static final String TABLE_SERVICE_HISTORY = "SERVICE_HISTORY";
    /**
     * SERVICE_HISTORY columns. The writers keep one row per pair of APPLICATIONNAME and
     * SERVICE_URL, and SERVICE_NAME records which writer stored it, "avtar" or "resource".
     */
    static final String SERVICE_URL = "SERVICE_URL ";
    static final String LASTREQUESTTIME = "LASTREQUESTTIME";
    static final String SERVICE_NAME = "SERVICE_NAME";
    static final String APPLICATIONNAME = "APPLICATIONNAME";

    //For AppPreview Table
    static final String TABLE_APPPREVIEW = "APPPREVIEW";
    /**
     * APPPREVIEW columns, stored next to APPLICATIONNAME and APPID by AddAppPreviewData.
     */
    static final String APPIOSNAME = "APPIOSNAME";
    static final String APPMAKER = "APPMAKER";
    static final String ORGANIZATION = "ORGANIZATION";
    static final String TOTALAPPSBYMAKER = "TOTALAPPSBYMAKER";

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    private DBManager(Context context) {
        // Version 2 is compared with the version stored in the file. If the copied asset reports a
        // lower one, the helper's first open runs onUpgrade on it.
        super(context, "Jaldeza.db", null, 2);
        // Must point to the same directory SQLiteOpenHelper uses for "Jaldeza.db".
        // checkDataBase, copyDataBase and openDataBase all build the file path from it.
        this.DB_PATH = context.getDatabasePath("Jaldeza.db").getParent() + "/";
        // Kept for the lifetime of the singleton, so the context passed on the first call is the
        // one used from then on.
        this.myContext = context;
    }

    /**
     * This single instance is only created if not already created.
     *
     * @param context
     * @return
     */
    public static DBManager getmDBManagerInstance(Context context) {
        // Lazy creation: the first call builds the helper, and every later call returns that
        // instance and ignores its context argument.
        if (mDBManager == null)
            mDBManager = new DBManager(context);
        return mDBManager;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        // Only a file that opens read-write counts as present. An existing file is never
        // re-copied, so the asset reaches the device only on the first run or after the file has
        // been removed.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            // do nothing database already exist
        } else {
            // By calling this method an empty database will be created into
            // the default system path
            // of your application so we are going to be able to overwrite
            // that database with our database.
            this.getReadableDatabase();

            try {
                // An IOException from the copy is rethrown as java.lang.Error, which is unchecked,
                // so a caller catching IOException does not catch it.
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Stays null when the open fails, which is what the return value is based on.
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + "Jaldeza.db";
            // A missing or unopenable file raises SQLiteException, which the catch below turns
            // into "absent" so the asset copy runs.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {

            // database does't exist yet.

        }

        // The probe handle is closed at once; later access goes through openDataBase or the
        // helper's own handles.
        if (checkDB != null) {

            checkDB.close();

        }

        // True exactly when the read-write open succeeded.
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open("Jaldeza.db");

        // Path to the just created empty db
        String outFileName = DB_PATH + "Jaldeza.db";

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream. For example, a 2500-byte asset is written in
        // chunks of 1024, 1024 and 452 bytes before the loop stops.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        // The output stream is flushed and closed before the input, so the full file is on disk
        // before anything opens it.
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + "Jaldeza.db";
        // Sets the shared static handle that the lock-free helpers read as found. It throws
        // SQLException if the file is missing, so createDataBase has to come first.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes the shared handle and then lets the helper close its own.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Empty because the schema arrives with the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Version 2 adds the STATUS column to the resource table; resources saved while
        // a background download is in progress are marked as Pending.

        System.out.println(">>>>>>>>>>>>>>>>>>> onUpgrade >>>>>>>>>>>>>>>>>>> oldVersion  " + oldVersion + " newVersion  " + newVersion);

        // Cases 0 and 1 fall through to the same ALTER. For example, an asset stored at version 1
        // gets the STATUS column on its first open and is marked version 2; rows already present
        // then have STATUS NULL. Versions 2 and higher change nothing.
        switch (oldVersion) {
            case 0:
            case 1:
                db.execSQL("ALTER TABLE " + TABLE_RESOURCES + " ADD COLUMN " + STATUS + " varchar;");
                break;
        }
    }

    /**
     * Needs the shared handle open, because it never reopens it. tableName goes into the SQL text
     * as is, so it must be a bare table name.
     */
    public boolean checkTableExists(String tableName) {
        boolean isExist = false;

        try {
            // The cursor is closed without being read; only whether the query compiles matters. A
            // missing table raises an SQLException subclass, which yields false.
            myDataBase.rawQuery("SELECT * FROM " + tableName, null).close();
            isExist = true;
        } catch (SQLException e) {
            isExist = false;
        }

        return isExist;
    }

    /**
     * Replaces the content data stored for the given app.
     */
    public synchronized void AddContentData(List<DataResponse.DataResponseResult> dataresponse, String appId) {
        try {
            // Taken before the writable handle is fetched, so no other locking method swaps the
            // shared handle while this one writes.
            mSemaphore.acquire();
            // Replaces the shared static handle, which the unlocked helpers then use.
            myDataBase = getWritableDatabase();

            String insertQuery = "INSERT INTO " + TABLE_CONTENTDATA + " ( " + APPID + ", " +
                    SCREENID + ", " + TEMPLATEID + ", " + DATACONTENT + ", " + ISPASSWORDPROTECTED + ", " +
                    PASSWORD + ", " + MODIFIEDON + ", " + CREATEDON + " ) " + "VALUES (?,?,?,?,?,?,?,?)";

            //Deleting all data for given appid
            myDataBase.delete(TABLE_CONTENTDATA, APPID + " = ?", new String[]{String.valueOf(appId)});
            // Every app's content is stored under this id, so the request times kept for any app
            // no longer hold; the app whose content this is records its own afterwards.
            myDataBase.delete(TABLE_SERVICE_HISTORY, SERVICE_URL + " in (?, ?)",
                    new String[]{APIManager.RESOURCE_URL, APIManager.PUBLISH_STATUS_URL});
            
        /* Compile sql insert statement */
            SQLiteStatement ss = myDataBase.compileStatement(insertQuery);

            // The two deletes above run outside this transaction. Only the inserts below are
            // committed or rolled back together.
            myDataBase.beginTransaction();

            // An empty list still leaves the deletes in effect, so the app ends up with no content
            // rows.
            for (int i = 0; i < dataresponse.size(); i++) {
                DataResponse.DataResponseResult ds = dataresponse.get(i);
                ss.clearBindings();
                // bindString throws IllegalArgumentException on null, so a null ScreenId,
                // TemplateId, DataContent, ModifiedOn or CreatedOn sends control to the catch and
                // rolls the inserts back.
                ss.bindString(1, appId);
                ss.bindString(2, ds.ScreenId);
                ss.bindString(3, ds.TemplateId);
                ss.bindString(4, ds.DataContent);

                // The flag is stored as its String.valueOf text, and DBGetPasswordOnScreenId hands
                // back that same text.
                String ispassword = String.valueOf(ds.IsPasswordProtected);
                ss.bindString(5, ispassword);

                // A null password is stored as "", so readers of PASSWORD never see null from rows
                // written here.
                String password = "";
                if (ds.Password != null) {
                    password = ds.Password;
                }
                ss.bindString(6, password);

                ss.bindString(7, ds.ModifiedOn);
                ss.bindString(8, ds.CreatedOn);
                ss.execute();
            }

            // setTransactionSuccessful followed by endTransaction commits the inserts. The close
            // after that leaves the shared handle closed until the next getReadableDatabase or
            // getWritableDatabase call.
            myDataBase.setTransactionSuccessful();
            myDataBase.endTransaction();
            myDataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Ending the transaction without marking it successful rolls back every insert made in
            // this call.
            if (myDataBase != null && myDataBase.isOpen() && myDataBase.inTransaction()) {
                myDataBase.endTransaction();
            }
        } finally {
            // Runs on every path, including the exception path, so the next locking method is not
            // blocked.
            mSemaphore.release();
        }
    }

    /**
     * Replaces the templates stored for the given app.
     */
    public synchronized void AddTemplateData(List<TemplateResponse.TemplateResponseResult> templateResponse, String appId) {
        // Same sequence as AddContentData: take the permit, open for writing, delete the app's
        // templates outside the transaction, then insert inside it.
        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();
            String insertQuery = "INSERT INTO " + TABLE_TEMPLATES + " ( " + APPID + ", " +
                    TEMPLATEID + ", " + NAME + ", " + DATA + ", " + MODIFIEDON + ", " + CREATEDON + ", " + ISACTIVE + " ) " +
                    "VALUES (?,?,?,?,?,?,?)";

            //Deleting all data for given appid
            myDataBase.delete(TABLE_TEMPLATES, APPID + " = ?", new String[]{String.valueOf(appId)});

        /* Compile sql insert statement */
            SQLiteStatement ss = myDataBase.compileStatement(insertQuery);

            // Only the inserts are inside this transaction; the delete above is already in effect.
            myDataBase.beginTransaction();

            for (int i = 0; i < templateResponse.size(); i++) {
                TemplateResponse.TemplateResponseResult tr = templateResponse.get(i);
                ss.clearBindings();
                ss.bindString(1, appId);
                ss.bindString(2, tr.TemplateId);
                ss.bindString(3, tr.Name);

                // A null template body is stored as "", which DBGetTemplateDataOnTemplateId then
                // returns as if nothing matched.
                if (tr.Data != null) {
                    ss.bindString(4, tr.Data);
                } else {
                    ss.bindString(4, "");
                }

                ss.bindString(5, tr.ModifiedOn);
                // CREATEDON is the device's current local time from getDateTime, not a value from
                // the response.
                ss.bindString(6, getDateTime());
                // IsActive is stored as its String.valueOf text.
                ss.bindString(7, String.valueOf(tr.IsActive));
                ss.execute();
            }

            myDataBase.setTransactionSuccessful();
            myDataBase.endTransaction();
            myDataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }

    }

    /**
     * Stores the given resources for the app, replacing existing entries.
     */
    public synchronized void AddResources(Context context, List<ResourceResponse.ResourceResponseResult> resourceResponse, String appId) {
        try {
            // Printed before the permit is taken, so it appears even while the call is still
            // waiting for the lock.
            System.out.println("******* inside addResource");
            mSemaphore.acquire();

            String insertQuery = "INSERT INTO " + TABLE_RESOURCES + " ( " + SUBENVIRONRMENTID + ", " +
                    APPID + ", " + RESOURCEID + ", " + NAME + ", " + RESOURCETYPE + ", " +
                    RESOURCEURL + ", " + ENVIRONRMENTID + ", " + DATACONTENT + ", " + MODIFIEDON + ", " + ISACTIVE + ", " + STATUS + " )" +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?)";

            // Unlike the other writers, this one begins its transaction before any delete, so here
            // the deletes and inserts are committed or rolled back together.
            myDataBase = getWritableDatabase();

            /* Compile sql insert statement */
            SQLiteStatement ss = myDataBase.compileStatement(insertQuery);

            myDataBase.beginTransaction();

            // With an empty list, nothing is deleted, and the transaction is ended without being
            // marked successful.
            if (resourceResponse.size() != 0) {

                // Runs on the same handle inside the open transaction. It takes no permit, which
                // matters here because this method already holds the only one. True chooses a
                // per-item replace; false wipes the app and inserts everything.
                if (resourceExistsForApp(appId)) {

                    System.out.println("******* Adding resource");
                    // Merge branch: each item first deletes any row in the current subenvironment
                    // and app that has its lowercased name or its id. For example, a stored row
                    // named "logo" with id 12 is removed by an incoming item "Logo" with id 15,
                    // and the new row is stored with id 15.
                    for (int i = 0; i < resourceResponse.size(); i++) {

                        //deleting image if already present, under its name or its id

                        myDataBase.delete(TABLE_RESOURCES, "(" + NAME + " = ? or " + RESOURCEID + " = ?) and " +
                                SUBENVIRONRMENTID + " = ? and " + APPID + " = ?",
                                new String[]{resourceResponse.get(i).Name.toLowerCase(), String.valueOf(resourceResponse.get(i).ResourceId),
                                        String.valueOf(UtilityManager.subEnvironmentId), String.valueOf(appId)});

                        ResourceResponse.ResourceResponseResult res = resourceResponse.get(i);
                        ss.clearBindings();
                        ss.bindString(1, String.valueOf(UtilityManager.subEnvironmentId));
                        ss.bindString(2, appId);
                        ss.bindLong(3, res.ResourceId);
                        // Names are stored lowercased, which is why GetImage,
                        // DBGetResourceIDfromResources and imageExistsForApp lowercase the name
                        // they search for.
                        ss.bindString(4, res.Name.toLowerCase());

                        if (res.ResourceType != null) {
                            ss.bindString(5, res.ResourceType);
                        } else {
                            ss.bindString(5, "");
                        }
                        if (res.ResourceUrl != null) {
                            ss.bindString(6, res.ResourceUrl);
                        } else {
                            ss.bindString(6, "");
                        }

                        // Here ENVIRONMENTID comes from the response; AddAvatarResources sets it
                        // from the device type instead.
                        ss.bindString(7, String.valueOf(res.EnvironmentId));

                        // Non-empty Data is turned into bytes by
                        // UtilityManager.ConvertStringToByte and stored as a blob. Otherwise
                        // DATACONTENT gets an empty string.
                        if (res.Data != null && !res.Data.equals("")) {
                            byte[] imageArray = UtilityManager.ConvertStringToByte(res.Data);
                            ss.bindBlob(8, imageArray);
                        } else {
                            ss.bindString(8, "");
                        }

                        ss.bindString(9, res.ModifiedOn);
                        ss.bindString(10, String.valueOf(res.IsActive));
                        // Rows saved while BootStrapActivity reports a background download get
                        // STATUS "Pending"; other rows get "". getResourceIDHavingPendingStatus,
                        // updateResourceStatusFromPendingToBlank and
                        // deleteResourceHavingStatusBlank all work on that value.
                        if (BootStrapActivity.isBackgroundDownloadingInProgress) {
                            ss.bindString(11, "Pending");
                        } else {
                            ss.bindString(11, "");
                        }
                        ss.execute();
                    }

                    // Commits the per-item deletes and the inserts together.
                    myDataBase.setTransactionSuccessful();
                    myDataBase.endTransaction();
                    System.out.println("******* Adding resource ended");

                } else {
                    //Deleting all data for given appid
                    myDataBase.delete(TABLE_RESOURCES, APPID + " = ?", new String[]{String.valueOf(appId)});

                    // Wipe branch: the delete above removes the app's rows in every
                    // subenvironment, while resourceExistsForApp looked only at the current one.
                    // Each item is then inserted with the same bindings as the merge branch.
                    for (int i = 0; i < resourceResponse.size(); i++) {
                        ResourceResponse.ResourceResponseResult res = resourceResponse.get(i);
                        ss.clearBindings();
                        ss.bindString(1, String.valueOf(UtilityManager.subEnvironmentId));
                        ss.bindString(2, appId);
                        ss.bindLong(3, res.ResourceId);
                        ss.bindString(4, res.Name.toLowerCase());

                        if (res.ResourceType != null) {
                            ss.bindString(5, res.ResourceType);
                        } else {
                            ss.bindString(5, "");
                        }
                        if (res.ResourceUrl != null) {
                            ss.bindString(6, res.ResourceUrl);
                        } else {
                            ss.bindString(6, "");
                        }

                        ss.bindString(7, String.valueOf(res.EnvironmentId));

                        if (res.Data != null && !res.Data.equals("")) {
                            byte[] imageArray = UtilityManager.ConvertStringToByte(res.Data);
                            ss.bindBlob(8, imageArray);
                        } else {
                            ss.bindString(8, "");
                        }

                        ss.bindString(9, res.ModifiedOn);
                        ss.bindString(10, String.valueOf(res.IsActive));
                        if (BootStrapActivity.isBackgroundDownloadingInProgress) {
                            ss.bindString(11, "Pending");
                        } else {
                            ss.bindString(11, "");
                        }
                        ss.execute();
                    }

                    // Commits the wipe and all the inserts in one step.
                    myDataBase.setTransactionSuccessful();
                    myDataBase.endTransaction();

                }
            } else {
                // nothing to store, close the transaction opened above
                myDataBase.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rolls back both the deletes and the inserts of this call, because the transaction
            // was open before either ran.
            if (myDataBase != null && myDataBase.isOpen() && myDataBase.inTransaction()) {
                myDataBase.endTransaction();
            }
        } finally {
            mSemaphore.release();
        }

    }

    /**
     * Stores a single avatar resource for the app.
     */
    public synchronized void AddAvatarResources(ResourceResponse.ResourceResponseResult resourceResponse, String appId) {
        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();
            // Only a starting value; the tablet check below always overwrites it.
            String environment = "2";
            // The column list leaves out STATUS, so avatar rows are stored with STATUS NULL. That
            // value matches neither the 'Pending' nor the '' filters used by the status methods.
            String insertQuery = "INSERT INTO " + TABLE_RESOURCES + " ( " + SUBENVIRONRMENTID + ", " +
                    APPID + ", " + RESOURCEID + ", " + NAME + ", " + RESOURCETYPE + ", " +
                    RESOURCEURL + ", " + ENVIRONRMENTID + ", " + DATACONTENT + ", " + MODIFIEDON + ", " + ISACTIVE + " )" +
                    "VALUES (?,?,?,?,?,?,?,?,?,?)";

        /* Compile sql insert statement */
            SQLiteStatement ss = myDataBase.compileStatement(insertQuery);
            // Begun before the deletes, so the replace is committed or discarded as a whole.
            myDataBase.beginTransaction();

            // environment is "7" on a tablet and "2" otherwise, whatever EnvironmentId is.
            // The value must match the ENVIRONMENTID filter the readers build from isTablet.
            if (UtilityManager.isTablet(myContext)) {
                environment = String.valueOf(7);
            } else {
                environment = String.valueOf(2);
            }

            // Same split as AddResources: replace only the matching name or id if the app already
            // has resources in this subenvironment, otherwise clear every row of the app first.
            if (resourceExistsForApp(appId)) {

                //deleting image if already present, under its name or its id
                myDataBase.delete(TABLE_RESOURCES, "(" + NAME + " = ? or " + RESOURCEID + " = ?) and " +
                        SUBENVIRONRMENTID + " = ? and " + APPID + " = ?",
                        new String[]{resourceResponse.Name.toLowerCase(), String.valueOf(resourceResponse.ResourceId),
                                String.valueOf(UtilityManager.subEnvironmentId), String.valueOf(appId)});
                ss.clearBindings();
                ss.bindString(1, String.valueOf(UtilityManager.subEnvironmentId));
                ss.bindString(2, appId);
                ss.bindLong(3, resourceResponse.ResourceId);
                ss.bindString(4, resourceResponse.Name.toLowerCase());

                if (resourceResponse.ResourceType != null) {
                    ss.bindString(5, resourceResponse.ResourceType);
                } else {
                    ss.bindString(5, "");
                }

                if (resourceResponse.ResourceUrl != null) {
                    ss.bindString(6, resourceResponse.ResourceUrl);
                } else {
                    ss.bindString(6, "");
                }

                // The device-derived value, used in place of resourceResponse.EnvironmentId.
                ss.bindString(7, environment);

                if (resourceResponse.Data != null && !resourceResponse.Data.equals("")) {
                    byte[] imageArray = UtilityManager.ConvertStringToByte(resourceResponse.Data);
                    ss.bindBlob(8, imageArray);
                } else {
                    ss.bindString(8, "");
                }

                ss.bindString(9, resourceResponse.ModifiedOn);
                ss.bindString(10, String.valueOf(resourceResponse.IsActive));

                ss.execute();
                // Commits the single delete and insert together.
                myDataBase.setTransactionSuccessful();
                myDataBase.endTransaction();

            } else {
                //Deleting all data for given appid
                myDataBase.delete(TABLE_RESOURCES, APPID + " = ?", new String[]{String.valueOf(appId)});

                ss.clearBindings();
                ss.bindString(1, String.valueOf(UtilityManager.subEnvironmentId));
                ss.bindString(2, appId);
                ss.bindLong(3, resourceResponse.ResourceId);
                ss.bindString(4, resourceResponse.Name.toLowerCase());
                if (resourceResponse.ResourceType != null) {
                    ss.bindString(5, resourceResponse.ResourceType);
                } else {
                    ss.bindString(5, "");
                }
                if (resourceResponse.ResourceUrl != null) {
                    ss.bindString(6, resourceResponse.ResourceUrl);
                } else {
                    ss.bindString(6, "");
                }

                // Same forced environment in the wipe branch.
                ss.bindString(7, environment);

                if (resourceResponse.Data != null && !resourceResponse.Data.equals("")) {
                    byte[] imageArray = UtilityManager.ConvertStringToByte(resourceResponse.Data);
                    ss.bindBlob(8, imageArray);
                } else {
                    ss.bindString(8, "");
                }

                ss.bindString(9, resourceResponse.ModifiedOn);
                ss.bindString(10, String.valueOf(resourceResponse.IsActive));
                ss.execute();

                myDataBase.setTransactionSuccessful();
                myDataBase.endTransaction();

            }
        } catch (Exception e) {
            // Failures are only printed here; the permit is still released in finally.
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
    }

    /**
     * Takes no permit and reuses the shared handle as it was left. SQLiteDatabase.insert reports
     * failure by returning -1 rather than throwing, and that result is ignored here.
     */
    public void AddAppPreviewData(String applicationName, int appId, String appIOSName, String appMaker, String org, int totalapp) {

        ContentValues insert = new ContentValues();
        insert.put(APPLICATIONNAME, applicationName);
        insert.put(APPID, appId);
        insert.put(APPIOSNAME, appIOSName);
        insert.put(APPMAKER, appMaker);
        insert.put(ORGANIZATION, org);
        insert.put(TOTALAPPSBYMAKER, totalapp);

        myDataBase.insert(TABLE_APPPREVIEW, null, insert);
    }

    /**
     * The caller owns the returned cursor and must close it. The permit is released in finally
     * before the caller reads any row, and the method returns null after an exception.
     */
    public synchronized Cursor DBGetDataOnTemplateId(String templateID) {
        try {
            mSemaphore.acquire();

            // Content is looked up under this fixed APPID string, so only rows stored with exactly
            // that appId are found.
            String appName = "AuburnStateTheater";
            myDataBase = getReadableDatabase();

            String query = "select " + DATACONTENT + " from " + TABLE_CONTENTDATA + " where " + TEMPLATEID + " = ? and " + APPID + " = ?";
            Cursor c = myDataBase.rawQuery(query, new String[]{String.valueOf(templateID), appName});
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
        return null;

    }

    /**
     * Delete then insert: afterwards there is at most one history row for the pair of appName and
     * resourceUrl, tagged "avtar".
     */
    public synchronized void addAvatarServiceData(String resourceUrl, String ServerResponseDateTime, String appName) {
        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();

            // Deleting if *SERVICE_URL* url already present
            myDataBase.delete(TABLE_SERVICE_HISTORY, APPLICATIONNAME + " = ? and " + SERVICE_URL + " = ?",
                    new String[]{String.valueOf(appName), String.valueOf(resourceUrl)});

            ContentValues values = new ContentValues();
            values.put(SERVICE_URL, resourceUrl);
            values.put(LASTREQUESTTIME, ServerResponseDateTime);
            values.put(APPLICATIONNAME, appName);
            values.put(SERVICE_NAME, "avtar");

            try {
                // An insert failure is printed here and does not reach the outer catch.
                myDataBase.insertOrThrow(TABLE_SERVICE_HISTORY, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }


    }

    /**
     * Returns LASTREQUESTTIME for the pair of app and URL. The result is "" when no row matches or
     * when any exception occurs, including an interrupted acquire.
     */
    public synchronized String getAvatarServiceData(String appName, String serviceUrl) {

        String query = "select " + LASTREQUESTTIME + " from " + TABLE_SERVICE_HISTORY + " where " + APPLICATIONNAME + " = ? and " + SERVICE_URL + " = ?";
        String[] queryArgs = {String.valueOf(appName), String.valueOf(serviceUrl)};
        String lastRequestTime = "";
        try {
            mSemaphore.acquire();


            myDataBase = getReadableDatabase();

            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null && c.moveToFirst()) {

                // When rows repeat, the loop keeps the value from the last one.
                do {
                    lastRequestTime = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            lastRequestTime = "";
        } finally {
            mSemaphore.release();
        }
        return lastRequestTime;
    }

    /**
     * True when at least one content row for the fixed app name has this TEMPLATEID.
     */
    public synchronized boolean DBTemplateIdExists(String templateID) {

        boolean hasexist = false;
        String appName = "AuburnStateTheater";
        Cursor cursor = null;
        String query = "select " + DATACONTENT + " from " + TABLE_CONTENTDATA + " where " + TEMPLATEID + " = ? and " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(templateID), appName};
        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();
            cursor = myDataBase.rawQuery(query, queryArgs);

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    hasexist = true;
                    // Returning from inside try still runs the finally below, so the cursor is
                    // closed and the permit released on this path too.
                    return hasexist;
                } else {
                    hasexist = false;
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the shared handle, so the lock-free helpers need openDataBase or another
            // locking call before their next use.
            myDataBase.close();
            mSemaphore.release();

        }

        return hasexist;

    }

    /**
     * Cursor over DATACONTENT for the screen under the fixed app name. The caller closes it, and
     * null is returned if the acquire is interrupted.
     */
    public synchronized Cursor DBGetDataOnScreenId(String screenId) {

        String appName = "AuburnStateTheater";
        String query = "select " + DATACONTENT + " from " + TABLE_CONTENTDATA + " where " + SCREENID + " = ? and " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(screenId), appName};
        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            return c;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();

        }

        return null;
    }

    /**
     * Same lookup as DBGetDataOnScreenId, but column 0 is DATACONTENT and column 1 is TEMPLATEID.
     */
    public synchronized Cursor DBGetDataOnScreenIdForFav(String screenId) {

        String appName = "AuburnStateTheater";
        String query = "select " + DATACONTENT + ", " + TEMPLATEID + " from " + TABLE_CONTENTDATA + " where " + SCREENID + " = ? and " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(screenId), appName};
        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            return c;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();

        }

        return null;
    }

    /**
     * Column 0 is the String.valueOf text of the stored flag and column 1 is the password, "" when
     * none was given. Unlike the screen lookups above, the app name comes from the caller.
     */
    public synchronized Cursor DBGetPasswordOnScreenId(String screenId, String appName) {

        String query = "select " + ISPASSWORDPROTECTED + ", " + PASSWORD + " from " + TABLE_CONTENTDATA + " where " + SCREENID + " = ? and " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(screenId), String.valueOf(appName)};

        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            return c;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();

        }

        return null;
    }

    public synchronized String DBGetTemplateDataOnTemplateId(String templateID) {
        String appName = "AuburnStateTheater";
        // NAME is the column compared with templateID here, not TEMPLATEID.
        String query = "select " + DATA + " from " + TABLE_TEMPLATES + " where " + NAME + " = ? and " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(templateID), appName};
        String data = "";

        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();

            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null && c.moveToFirst()) {
                // With no match, data stays "" and that is returned.
                do {
                    data = c.getString(0);
                } while (c.moveToNext());

            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the shared handle after the read, as DBTemplateIdExists does.
            myDataBase.close();
            mSemaphore.release();

        }

        return data;
    }

    public synchronized byte[] GetImage(Context context, String imageName, String appName) {

        String environment;

        // Phone rows are stored and read with environment "2", tablet rows with "7", and the
        // device type decides which set is searched.
        if (UtilityManager.isTablet(context)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }

        byte[] blob = null;

        String query = "select " + DATACONTENT + " from " + TABLE_RESOURCES + " where " + NAME + " = ? and " + APPID + " = ? and " + SUBENVIRONRMENTID + " = ? and " + ENVIRONRMENTID + " = ?";
        // The name is lowercased to match how the resource writers store it. Rows must also match
        // the current subenvironment.
        String[] queryArgs = {imageName.toLowerCase(), String.valueOf(appName), String.valueOf(UtilityManager.subEnvironmentId), environment};

        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();

            try {
                Cursor c = myDataBase.rawQuery(query, queryArgs);

                if (c != null) {
                    // The getCount check that follows guards the read, so an empty cursor leaves
                    // blob null.
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        // When names repeat, the blob from the last row is kept.
                        do {
                            blob = c.getBlob(0);
                        } while (c.moveToNext());
                    }


                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (InterruptedException e) {

            e.printStackTrace();
        } finally {
            mSemaphore.release();

        }

        return blob;
    }

    /**
     * Looks up by resource id with no ENVIRONMENTID filter, so phone and tablet rows both match
     * and the last row read wins.
     */
    public synchronized byte[] GetImage(int resourceId, String appName) {

        byte[] blob = null;

        // The id is placed in the SQL as a quoted literal; for 42 the clause reads RESOURCEID =
        // '42'.
        String query = "select " + DATACONTENT + " from " + TABLE_RESOURCES + " where " + RESOURCEID + " = '" + resourceId + "' and " + APPID + " = ? and " + SUBENVIRONRMENTID + " = ?";
        String[] queryArgs = {String.valueOf(appName), String.valueOf(UtilityManager.subEnvironmentId)};

        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();

            Cursor c = myDataBase.rawQuery(query, queryArgs);

            try {
                if (c != null && c.moveToFirst()) {
                    // With no match, blob stays null.
                    do {
                        blob = c.getBlob(0);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {

            }
        } catch (InterruptedException e) {

            e.printStackTrace();
        } finally {
            mSemaphore.release();

        }

        return blob;

    }

    /**
     * The device type comes from myContext, not from the context argument. The lookup uses the
     * fixed app name and the lowercased image name.
     */
    public synchronized int DBGetResourceIDfromResources(Context context, String imageName) {

        String environment;
        if (UtilityManager.isTablet(myContext)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }

        // Stays 0 when no row matches, so 0 means "not found" to the caller.
        int resId = 0;
        String appName = "AuburnStateTheater";
        String query = "select " + RESOURCEID + " from " + TABLE_RESOURCES + " where " + NAME + " = ? and " + APPID + " = ? and " + SUBENVIRONRMENTID + " = ? and " + ENVIRONRMENTID + " = ?";
        String[] queryArgs = {imageName.toLowerCase(), appName, String.valueOf(UtilityManager.subEnvironmentId), environment};
        try {
            mSemaphore.acquire();

            myDataBase = getReadableDatabase();
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null && c.moveToFirst()) {

                do {

                    // When rows repeat, the id from the last one is returned.
                    resId = c.getInt(0);
                } while (c.moveToNext());
            }
            c.close();
            myDataBase.close();

        } catch (InterruptedException e) {

            e.printStackTrace();
        } finally {
            // Closes the shared handle on every path, after the close already made on the normal
            // path.
            myDataBase.close();
            mSemaphore.release();

        }
        return resId;
    }

    /**
     * Same lookup as getAvatarServiceData: the last matching LASTREQUESTTIME, or "" when there is
     * no row or the read fails.
     */
    public synchronized String getServiceData(String appName, String serviceUrl) {

        String query = "select " + LASTREQUESTTIME + " from " + TABLE_SERVICE_HISTORY + " where " + APPLICATIONNAME + " = ? and " + SERVICE_URL + " = ?";
        String[] queryArgs = {String.valueOf(appName), String.valueOf(serviceUrl)};
        String lastRequestTime = "";

        try {

            mSemaphore.acquire();
            try {
                myDataBase = getReadableDatabase();
                Cursor c = myDataBase.rawQuery(query, queryArgs);
                if (c != null && c.moveToFirst()) {

                    do {
                        lastRequestTime = c.getString(0);
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {
                lastRequestTime = "";
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
        return lastRequestTime;
    }

    /**
     * Same delete-then-insert as addAvatarServiceData, but the row is tagged "resource".
     */
    public synchronized void addServiceData(String resourceUrl, String ServerResponseDateTime, String appName) {
        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();

            // Deleting if *SERVICE_URL* url already present
            myDataBase.delete(TABLE_SERVICE_HISTORY, APPLICATIONNAME + " = ? and " + SERVICE_URL + " = ?",
                    new String[]{String.valueOf(appName), String.valueOf(resourceUrl)});

            ContentValues values = new ContentValues();
            values.put(SERVICE_URL, resourceUrl);
            values.put(LASTREQUESTTIME, ServerResponseDateTime);
            values.put(APPLICATIONNAME, appName);
            values.put(SERVICE_NAME, "resource");

            try {
                myDataBase.insertOrThrow(TABLE_SERVICE_HISTORY, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }


    }

    public void UpdateServiceData(String resourceUrl, String ServerResponseDateTime, String appName) {

        // The update also rewrites SERVICE_NAME to "resource", whatever the row held before.
        ContentValues values = new ContentValues();
        values.put(SERVICE_URL, resourceUrl);
        values.put(LASTREQUESTTIME, ServerResponseDateTime);
        values.put(APPLICATIONNAME, appName);
        values.put(SERVICE_NAME, "resource");
        try {
            // Changes only an existing row. With no matching row, nothing is inserted. Takes
            // neither lock and uses the helper's writable handle.
            getWritableDatabase().update(TABLE_SERVICE_HISTORY, values, APPLICATIONNAME + " = ?" + " and " + SERVICE_URL + " = ?",
                    new String[]{String.valueOf(appName), String.valueOf(resourceUrl)});
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs on the shared handle as found and takes no permit. True when any history row exists for
     * the pair of app and URL.
     */
    public boolean checkLastRequestExits(String appName, String service_url) {

        Cursor c;

        String query = "select " + LASTREQUESTTIME + " from " + TABLE_SERVICE_HISTORY + " where " + APPLICATIONNAME + " = ? and " + SERVICE_URL + " = ?";

        c = myDataBase.rawQuery(query, new String[]{String.valueOf(appName), String.valueOf(service_url)});
        if (c.getCount() != 0) {
            c.close();
            return true;
        }
        c.close();
        return false;

    }

    /**
     * Takes no permit because AddResources and AddAvatarResources call it while holding the
     * permit, and acquiring again would block forever. It checks only the current subenvironment.
     */
    public boolean resourceExistsForApp(String appID) {
        Cursor c;

        String query = "select " + NAME + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + SUBENVIRONRMENTID + " = ?";

        c = myDataBase.rawQuery(query, new String[]{String.valueOf(appID), String.valueOf(UtilityManager.subEnvironmentId)});
        if (c.getCount() != 0) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Acquires the permit itself, so it must not be called from code that already holds it.
     * imageName is lowercased before comparing, as stored names are lowercase.
     */
    public synchronized boolean imageExistsForApp(String appID, String imageName) {
        // checker is never set to true; the true result comes from the early return below, and the
        // finally still releases the permit.
        Cursor c;
        boolean checker = false;
        String query = "select " + NAME + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + NAME + " = ? and " + SUBENVIRONRMENTID + " = ?";
        // String.valueOf turns a null imageName into the text "null" before lowercasing, so a null
        // name is searched for as that word.
        String[] queryArgs = {String.valueOf(appID), String.valueOf(imageName).toLowerCase(), String.valueOf(UtilityManager.subEnvironmentId)};
        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();

            c = myDataBase.rawQuery(query, queryArgs);
            if (c.getCount() != 0) {
                c.close();
                return true;
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();


        } finally {

            mSemaphore.release();
        }
        return checker;
    }

    private String getDateTime() {
        // Four-digit year, month and day, then 24-hour time to the second, in the device's default
        // time zone; this is the CREATEDON value that AddTemplateData stores.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * True when the app has any rows of resource type '5' for the current subenvironment and
     * device environment.
     */
    public synchronized boolean DBAppTourExistsInApp(String appId, Context context) {

        boolean isExists = false;
        Cursor cursor = null;
        String environment;

        if (UtilityManager.isTablet(context)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }
        String query = "select * from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + RESOURCETYPE + " = '5' and " + SUBENVIRONRMENTID + " = ? and " + ENVIRONRMENTID + " = ?";
        String[] queryArgs = {String.valueOf(appId), String.valueOf(UtilityManager.subEnvironmentId), environment};

        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();
            cursor = myDataBase.rawQuery(query, queryArgs);
            if (cursor.getCount() > 0) {
                cursor.close();
                isExists = true;
                // The finally still closes the shared handle and releases the permit after this
                // return.
                return isExists;
            } else {
                cursor.close();
                isExists = false;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            myDataBase.close();
            mSemaphore.release();
        }

        return isExists;

    }

    /**
     * Takes no permit and reads the shared handle as found. If that handle is closed, rawQuery
     * throws, the empty catch swallows it, and the list comes back empty.
     */
    public ArrayList<String> DBAppTourImageName(String appId, Context context) {
        String environment;
        if (UtilityManager.isTablet(context)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }

        // Same filter as DBAppTourExistsInApp, so a true result there corresponds to a non-empty
        // list here when the handle is open.
        String query = "select " + NAME + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + RESOURCETYPE + " = '5' and " + SUBENVIRONRMENTID + " = ? and " + ENVIRONRMENTID + " = ?";
        String[] queryArgs = {String.valueOf(appId), String.valueOf(UtilityManager.subEnvironmentId), environment};
        ArrayList<String> appTour = new ArrayList<String>();

        try {
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null && c.moveToFirst()) {
                do {
                    // Names come back lowercased, as the resource writers stored them, in cursor
                    // order.
                    appTour.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {

        }

        return appTour;

    }

    /**
     * Every SCREENID stored for the app, in cursor order and with duplicates kept. The list is
     * empty on any error.
     */
    public synchronized ArrayList<String> DBGetScreenID(String appId) {

        String query = "select " + SCREENID + " from " + TABLE_CONTENTDATA + " where " + APPID + " = ?";
        String[] queryArgs = {String.valueOf(appId)};
        ArrayList<String> screenIds = new ArrayList<String>();
        try {
            mSemaphore.acquire();

            try {
                // Takes the permit and reopens the handle before reading.
                myDataBase = getReadableDatabase();
                Cursor c = myDataBase.rawQuery(query, queryArgs);
                if (c != null && c.moveToFirst()) {
                    do {
                        screenIds.add(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
        return screenIds;

    }

    /**
     * Takes no permit and uses the shared handle as left. resourceType goes into the SQL as a
     * quoted literal; for 3 the clause reads RESOURCETYPE = '3'.
     */
    public ArrayList<String> DBgetImageNameBasedOnResourceType(String appId, Context context, int resourceType) {

        String environment;
        if (UtilityManager.isTablet(context)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }
        ArrayList<String> imageName = new ArrayList<String>();


        String query = "select " + NAME + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + RESOURCETYPE + " = '" + resourceType + "' and " + SUBENVIRONRMENTID + " = ? and " + ENVIRONRMENTID + " = ?";
        String[] queryArgs = {String.valueOf(appId), String.valueOf(UtilityManager.subEnvironmentId), environment};

        try {
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null && c.moveToFirst()) {

                do {
                    imageName.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();


        } catch (Exception e) {
            // On failure the names gathered so far are still returned.
            e.printStackTrace();
        }

        return imageName;
    }

    /**
     * Builds a map from resource id to drawable for the app's resources of one type in this
     * subenvironment and device environment.
     */
    public synchronized LinkedHashMap<Integer, Drawable> getAvaterImages(String appId, Context context,
                                                                         int resourceType) {
        LinkedHashMap<Integer, Drawable> avaterImageMap = new LinkedHashMap<Integer, Drawable>();
        String environment;

        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();

            if (UtilityManager.isTablet(context)) {
                environment = String.valueOf(7);
            } else {
                environment = String.valueOf(2);
            }

            String query = "select * from " + TABLE_RESOURCES + " where " + APPID + " = ? and " +
                    RESOURCETYPE + " = '" + resourceType + "' and " +
                    SUBENVIRONRMENTID + " = ? and " +
                    ENVIRONRMENTID + " = ?";
            String[] queryArgs = {String.valueOf(appId), String.valueOf(UtilityManager.subEnvironmentId), environment};
            ArrayList<String> imageName = new ArrayList<String>();


            try {
                Cursor c = myDataBase.rawQuery(query, queryArgs);
                if (c != null && c.moveToFirst()) {

                    do {
                        // column 3 is RESOURCEID, column 8 is DATACONTENT
                        int resourceId = c.getInt(3);
                        // The blob is turned into a Drawable by
                        // UtilityManager.ConvertingBlobToDrawable with the caller's context.
                        Drawable image = UtilityManager.ConvertingBlobToDrawable(context, c.getBlob(8));
                        // The LinkedHashMap keeps cursor order. If an id appears twice, the later
                        // drawable replaces the value but the entry keeps its first position.
                        avaterImageMap.put(resourceId, image);
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
        return avaterImageMap;
    }

    /**
     * The id is placed directly in the SQL text, for example RESOURCEID = 42. True is returned
     * early when any row matches; checker itself stays false.
     */
    public synchronized boolean resourceIdExistsForApp(String appID, int resourceId) {
        Cursor c;
        boolean checker = false;
        String query = "select " + NAME + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + SUBENVIRONRMENTID + " = ?" + " and " + RESOURCEID + " = " + resourceId + " ;";
        String[] queryArgs = {String.valueOf(appID), String.valueOf(UtilityManager.subEnvironmentId)};

        try {
            mSemaphore.acquire();
            myDataBase = getReadableDatabase();
            c = myDataBase.rawQuery(query, queryArgs);
            if (c.getCount() != 0) {
                c.close();
                return true;
            }
            c.close();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }

        return checker;
    }

    /**
     * Counts the same rows that getAvaterImages turns into drawables, without decoding them. It
     * takes no permit, uses the shared handle as found, and returns 0 on any error.
     */
    public int getAvaterImagesCount(String appId, Context context,
                                    int resourceType) {
        LinkedHashMap<Integer, Drawable> avaterImageMap = new LinkedHashMap<Integer, Drawable>();
        String environment;

        if (UtilityManager.isTablet(context)) {
            environment = String.valueOf(7);
        } else {
            environment = String.valueOf(2);
        }

        String query = "select * from " + TABLE_RESOURCES + " where " + APPID + " = ? and " +
                RESOURCETYPE + " = '" + resourceType + "' and " +
                SUBENVIRONRMENTID + " = ? and " +
                ENVIRONRMENTID + " = ?";
        String[] queryArgs = {String.valueOf(appId), String.valueOf(UtilityManager.subEnvironmentId), environment};

        int count = 0;
        try {
            Cursor c = myDataBase.rawQuery(query, queryArgs);
            if (c != null) {
                count = c.getCount();
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Returns the ids of the app's resources whose status is Pending.
     *
     * @param appName
     * @return
     */
    public synchronized List<Integer> getResourceIDHavingPendingStatus(String appName) {
        // The filter has no subenvironment or environment condition, so Pending rows of every kind
        // for the app are returned.
        List<Integer> resourceList = new ArrayList<Integer>();

        String query = "select " + RESOURCEID + " from " + TABLE_RESOURCES + " where " + APPID + " = ? and " + STATUS + " = 'Pending'";
        String[] queryArgs = {String.valueOf(appName)};
        try {
            mSemaphore.acquire();
            try {
                myDataBase = getReadableDatabase();
                Cursor c = myDataBase.rawQuery(query, queryArgs);
                if (c != null && c.moveToFirst()) {
                    do {
                        resourceList.add(c.getInt(0));
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }

        return resourceList;

    }

    /**
     * Deletes the resource with the given id whose status is blank.
     *
     * @param appName
     * @param resourceId
     */
    public synchronized void deleteResourceHavingStatusBlank(String appName, int resourceId) {

        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();
            // STATUS = '' does not match NULL. Avatar rows and rows stored before the upgrade
            // added STATUS are therefore never deleted here; for id 7 the clause reads RESOURCEID
            // = 7 and STATUS = '' and APPID = ?.
            myDataBase.delete(TABLE_RESOURCES, RESOURCEID + " = " + resourceId + " and " + STATUS + " = '" + "'" + " and " + APPID + " = ?",
                    new String[]{String.valueOf(appName)});


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
    }

    /**
     * Sets the status of the given pending resource to blank.
     *
     * @param appName
     * @param resourceId
     */
    public synchronized void updateResourceStatusFromPendingToBlank(String appName, int resourceId) {
        ContentValues values = new ContentValues();
        values.put(STATUS, "");
        try {
            mSemaphore.acquire();
            myDataBase = getWritableDatabase();
            // Only rows still marked 'Pending' change; once blank, they become rows that
            // deleteResourceHavingStatusBlank can match.
            myDataBase.update(TABLE_RESOURCES, values, RESOURCEID + " = " + resourceId + " and " + STATUS + " = 'Pending'" + " and " + APPID + " = ?",
                    new String[]{String.valueOf(appName)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
    }

}
