package com.obralio.cloudnotify.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CloudSettingsDao _cloudSettingsDao;

  private volatile EnabledAppDao _enabledAppDao;

  private volatile VIPContactDao _vIPContactDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_settings` (`id` INTEGER NOT NULL, `serviceEnabled` INTEGER NOT NULL, `theme` TEXT NOT NULL, `cloudSize` TEXT NOT NULL, `opacity` REAL NOT NULL, `displayDurationSeconds` INTEGER NOT NULL, `rainIntensity` TEXT NOT NULL, `glowIntensity` REAL NOT NULL, `weatherSyncEnabled` INTEGER NOT NULL, `thunderSoundsEnabled` INTEGER NOT NULL, `respectDnd` INTEGER NOT NULL, `batterySaverMode` INTEGER NOT NULL, `knownContactsOnly` INTEGER NOT NULL, `liveWeatherEnabled` INTEGER NOT NULL, `severeWeatherAlerts` INTEGER NOT NULL, `tornadoSirenEnabled` INTEGER NOT NULL, `customColorStart` INTEGER NOT NULL, `customColorMid` INTEGER NOT NULL, `customColorEnd` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `enabled_apps` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `vip_contacts` (`contactId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `phoneNumber` TEXT, `photoUri` TEXT, PRIMARY KEY(`contactId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '493141ae5b1d17ee4de13fd278cfb223')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cloud_settings`");
        db.execSQL("DROP TABLE IF EXISTS `enabled_apps`");
        db.execSQL("DROP TABLE IF EXISTS `vip_contacts`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCloudSettings = new HashMap<String, TableInfo.Column>(19);
        _columnsCloudSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("serviceEnabled", new TableInfo.Column("serviceEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("cloudSize", new TableInfo.Column("cloudSize", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("opacity", new TableInfo.Column("opacity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("displayDurationSeconds", new TableInfo.Column("displayDurationSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("rainIntensity", new TableInfo.Column("rainIntensity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("glowIntensity", new TableInfo.Column("glowIntensity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("weatherSyncEnabled", new TableInfo.Column("weatherSyncEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("thunderSoundsEnabled", new TableInfo.Column("thunderSoundsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("respectDnd", new TableInfo.Column("respectDnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("batterySaverMode", new TableInfo.Column("batterySaverMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("knownContactsOnly", new TableInfo.Column("knownContactsOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("liveWeatherEnabled", new TableInfo.Column("liveWeatherEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("severeWeatherAlerts", new TableInfo.Column("severeWeatherAlerts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("tornadoSirenEnabled", new TableInfo.Column("tornadoSirenEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("customColorStart", new TableInfo.Column("customColorStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("customColorMid", new TableInfo.Column("customColorMid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSettings.put("customColorEnd", new TableInfo.Column("customColorEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudSettings = new TableInfo("cloud_settings", _columnsCloudSettings, _foreignKeysCloudSettings, _indicesCloudSettings);
        final TableInfo _existingCloudSettings = TableInfo.read(db, "cloud_settings");
        if (!_infoCloudSettings.equals(_existingCloudSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_settings(com.obralio.cloudnotify.data.CloudSettings).\n"
                  + " Expected:\n" + _infoCloudSettings + "\n"
                  + " Found:\n" + _existingCloudSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsEnabledApps = new HashMap<String, TableInfo.Column>(3);
        _columnsEnabledApps.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledApps.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledApps.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnabledApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnabledApps = new TableInfo("enabled_apps", _columnsEnabledApps, _foreignKeysEnabledApps, _indicesEnabledApps);
        final TableInfo _existingEnabledApps = TableInfo.read(db, "enabled_apps");
        if (!_infoEnabledApps.equals(_existingEnabledApps)) {
          return new RoomOpenHelper.ValidationResult(false, "enabled_apps(com.obralio.cloudnotify.data.EnabledApp).\n"
                  + " Expected:\n" + _infoEnabledApps + "\n"
                  + " Found:\n" + _existingEnabledApps);
        }
        final HashMap<String, TableInfo.Column> _columnsVipContacts = new HashMap<String, TableInfo.Column>(4);
        _columnsVipContacts.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipContacts.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipContacts.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVipContacts.put("photoUri", new TableInfo.Column("photoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVipContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVipContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVipContacts = new TableInfo("vip_contacts", _columnsVipContacts, _foreignKeysVipContacts, _indicesVipContacts);
        final TableInfo _existingVipContacts = TableInfo.read(db, "vip_contacts");
        if (!_infoVipContacts.equals(_existingVipContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "vip_contacts(com.obralio.cloudnotify.data.VIPContact).\n"
                  + " Expected:\n" + _infoVipContacts + "\n"
                  + " Found:\n" + _existingVipContacts);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "493141ae5b1d17ee4de13fd278cfb223", "abd3adf5d955018a255986601cb0c6c9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cloud_settings","enabled_apps","vip_contacts");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cloud_settings`");
      _db.execSQL("DELETE FROM `enabled_apps`");
      _db.execSQL("DELETE FROM `vip_contacts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CloudSettingsDao.class, CloudSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledAppDao.class, EnabledAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VIPContactDao.class, VIPContactDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CloudSettingsDao cloudSettingsDao() {
    if (_cloudSettingsDao != null) {
      return _cloudSettingsDao;
    } else {
      synchronized(this) {
        if(_cloudSettingsDao == null) {
          _cloudSettingsDao = new CloudSettingsDao_Impl(this);
        }
        return _cloudSettingsDao;
      }
    }
  }

  @Override
  public EnabledAppDao enabledAppDao() {
    if (_enabledAppDao != null) {
      return _enabledAppDao;
    } else {
      synchronized(this) {
        if(_enabledAppDao == null) {
          _enabledAppDao = new EnabledAppDao_Impl(this);
        }
        return _enabledAppDao;
      }
    }
  }

  @Override
  public VIPContactDao vipContactDao() {
    if (_vIPContactDao != null) {
      return _vIPContactDao;
    } else {
      synchronized(this) {
        if(_vIPContactDao == null) {
          _vIPContactDao = new VIPContactDao_Impl(this);
        }
        return _vIPContactDao;
      }
    }
  }
}
