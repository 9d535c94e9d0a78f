/*
 * Stores and reads a single settings row in the cloud_settings table through Room. Writes either
 * bind all nineteen columns of a CloudSettings through the insert or update adapter, or change one
 * column through one of four single-column UPDATE statements that always target row id 1. Each
 * write runs inside its own transaction on Room's coroutine executor and hands its result back
 * through the caller's Continuation. Reads select row id 1 and map each column back into a
 * CloudSettings, either as a Flow that re-runs the query whenever the table changes or as a
 * one-shot suspend call. Booleans are stored as 1 or 0 and read back as true for any nonzero
 * value, and all adapters and statements are built once in the constructor and reused by every
 * call.
 */
package com.obralio.cloudnotify.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudSettingsDao_Impl implements CloudSettingsDao {
  // Database that every adapter, shared statement and query runs against; the write methods also
  // use it directly to begin, mark and end their transactions.
  private final RoomDatabase __db;

  // Writes a whole CloudSettings row with INSERT OR REPLACE, so inserting a row whose id already
  // exists replaces that row instead of failing; insert therefore also acts as an upsert.
  private final EntityInsertionAdapter<CloudSettings> __insertionAdapterOfCloudSettings;

  // Rewrites every column of the row whose id matches the entity's id; if no row has that id, the
  // statement changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<CloudSettings> __updateAdapterOfCloudSettings;

  // One compiled statement that calls share: acquire hands it out and release gives it back, so
  // each use must pair the two even when the update throws.
  private final SharedSQLiteStatement __preparedStmtOfSetServiceEnabled;

  // Shared statement for the theme column of row 1, used only by setTheme with the same acquire
  // and release pairing.
  private final SharedSQLiteStatement __preparedStmtOfSetTheme;

  // Shared statement for the weatherSyncEnabled column of row 1, used only by setWeatherSync.
  private final SharedSQLiteStatement __preparedStmtOfSetWeatherSync;

  // Shared statement for the thunderSoundsEnabled column of row 1, used only by setThunderSounds.
  private final SharedSQLiteStatement __preparedStmtOfSetThunderSounds;

  // Only builds the adapters and statement holders and runs no SQL; each query string is handed
  // over through createQuery and compiled when the statement is first acquired.
  public CloudSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudSettings = new EntityInsertionAdapter<CloudSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The nineteen placeholders line up one for one with the bind indices 1 to 19 below, in
        // the same column order, so adding or moving a column means changing this list and every
        // bind position together.
        return "INSERT OR REPLACE INTO `cloud_settings` (`id`,`serviceEnabled`,`theme`,`cloudSize`,`opacity`,`displayDurationSeconds`,`rainIntensity`,`glowIntensity`,`weatherSyncEnabled`,`thunderSoundsEnabled`,`respectDnd`,`batterySaverMode`,`knownContactsOnly`,`liveWeatherEnabled`,`severeWeatherAlerts`,`tornadoSirenEnabled`,`customColorStart`,`customColorMid`,`customColorEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CloudSettings entity) {
        // Bind indices are 1-based and follow the column list, so id is slot 1 and, for example,
        // theme, the third column, is bound with index 3.
        statement.bindLong(1, entity.getId());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read paths turn
        // these back with a nonzero check.
        final int _tmp = entity.getServiceEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindString(3, entity.getTheme());
        statement.bindString(4, entity.getCloudSize());
        // The float opacity is widened to double for binding and narrowed again with getFloat on
        // read, so it comes back as the same float value.
        statement.bindDouble(5, entity.getOpacity());
        statement.bindLong(6, entity.getDisplayDurationSeconds());
        statement.bindString(7, entity.getRainIntensity());
        statement.bindDouble(8, entity.getGlowIntensity());
        final int _tmp_1 = entity.getWeatherSyncEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        final int _tmp_2 = entity.getThunderSoundsEnabled() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3 = entity.getRespectDnd() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4 = entity.getBatterySaverMode() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.getKnownContactsOnly() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        final int _tmp_6 = entity.getLiveWeatherEnabled() ? 1 : 0;
        statement.bindLong(14, _tmp_6);
        final int _tmp_7 = entity.getSevereWeatherAlerts() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        final int _tmp_8 = entity.getTornadoSirenEnabled() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        // The int color values are sign-extended to long when bound, and getInt on read returns
        // the same 32-bit value, so a negative int such as -1 comes back as -1.
        statement.bindLong(17, entity.getCustomColorStart());
        statement.bindLong(18, entity.getCustomColorMid());
        statement.bindLong(19, entity.getCustomColorEnd());
      }
    };
    this.__updateAdapterOfCloudSettings = new EntityDeletionOrUpdateAdapter<CloudSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Twenty placeholders: the first nineteen set every column, including id, and the last is
        // the WHERE key.
        return "UPDATE OR ABORT `cloud_settings` SET `id` = ?,`serviceEnabled` = ?,`theme` = ?,`cloudSize` = ?,`opacity` = ?,`displayDurationSeconds` = ?,`rainIntensity` = ?,`glowIntensity` = ?,`weatherSyncEnabled` = ?,`thunderSoundsEnabled` = ?,`respectDnd` = ?,`batterySaverMode` = ?,`knownContactsOnly` = ?,`liveWeatherEnabled` = ?,`severeWeatherAlerts` = ?,`tornadoSirenEnabled` = ?,`customColorStart` = ?,`customColorMid` = ?,`customColorEnd` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CloudSettings entity) {
        // Slots 1 to 19 use the same order and boolean-to-1/0 conversion as the insert adapter, so
        // the two adapters must change together.
        statement.bindLong(1, entity.getId());
        final int _tmp = entity.getServiceEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindString(3, entity.getTheme());
        statement.bindString(4, entity.getCloudSize());
        statement.bindDouble(5, entity.getOpacity());
        statement.bindLong(6, entity.getDisplayDurationSeconds());
        statement.bindString(7, entity.getRainIntensity());
        statement.bindDouble(8, entity.getGlowIntensity());
        final int _tmp_1 = entity.getWeatherSyncEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        final int _tmp_2 = entity.getThunderSoundsEnabled() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3 = entity.getRespectDnd() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4 = entity.getBatterySaverMode() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.getKnownContactsOnly() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        final int _tmp_6 = entity.getLiveWeatherEnabled() ? 1 : 0;
        statement.bindLong(14, _tmp_6);
        final int _tmp_7 = entity.getSevereWeatherAlerts() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        final int _tmp_8 = entity.getTornadoSirenEnabled() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        statement.bindLong(17, entity.getCustomColorStart());
        statement.bindLong(18, entity.getCustomColorMid());
        statement.bindLong(19, entity.getCustomColorEnd());
        // The WHERE key is bound from the same getId as slot 1, so the matched row keeps its own
        // id; an entity whose id has no row updates zero rows.
        statement.bindLong(20, entity.getId());
      }
    };
    this.__preparedStmtOfSetServiceEnabled = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Always targets id 1, so it only has an effect after a row with id 1 exists, for example
        // after insert has stored one.
        final String _query = "UPDATE cloud_settings SET serviceEnabled = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetTheme = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_settings SET theme = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetWeatherSync = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_settings SET weatherSyncEnabled = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetThunderSounds = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE cloud_settings SET thunderSoundsEnabled = ? WHERE id = 1";
        return _query;
      }
    };
  }

  // The Object return and the trailing Continuation are how a Kotlin suspend function looks from
  // Java: CoroutinesRoom.execute runs the Callable on Room's executor and delivers its result
  // through the continuation.
  @Override
  public Object insert(final CloudSettings settings, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Setting the transaction successful before endTransaction commits the insert; if the
        // insert throws, endTransaction runs in the finally block without that mark and the write
        // rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCloudSettings.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Same suspend and transaction pattern as insert, but runs the update adapter, which touches
  // only the row whose id matches settings.
  @Override
  public Object update(final CloudSettings settings, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is ignored here, so an update aimed
          // at a missing id completes normally.
          __updateAdapterOfCloudSettings.handle(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets only serviceEnabled on row 1 and leaves every other column as it is, so it can run
  // without first reading the full row.
  @Override
  public Object setServiceEnabled(final boolean enabled, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired and bound before the transaction opens; the outer
        // finally releases it even when the update or the transaction throws, so later calls can
        // reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetServiceEnabled.acquire();
        int _argIndex = 1;
        // true binds 1 and false binds 0, matching how the adapters store the same column.
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            // The returned row count is discarded, so if row 1 does not exist yet the call still
            // completes without an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release must come after endTransaction, because the statement stays in use until the
          // update inside the transaction has finished.
          __preparedStmtOfSetServiceEnabled.release(_stmt);
        }
      }
    }, $completion);
  }

  // Replaces only the theme text of row 1, following the same acquire, transaction and release
  // order as setServiceEnabled.
  @Override
  public Object setTheme(final String theme, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetTheme.acquire();
        int _argIndex = 1;
        // Theme is bound as text in the single placeholder, slot 1.
        _stmt.bindString(_argIndex, theme);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetTheme.release(_stmt);
        }
      }
    }, $completion);
  }

  // Updates only weatherSyncEnabled on row 1, storing the boolean as 1 or 0 like the other
  // setters.
  @Override
  public Object setWeatherSync(final boolean enabled, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetWeatherSync.acquire();
        int _argIndex = 1;
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetWeatherSync.release(_stmt);
        }
      }
    }, $completion);
  }

  // Updates only thunderSoundsEnabled on row 1, with the same steps and the same silent no-op when
  // row 1 is absent.
  @Override
  public Object setThunderSounds(final boolean enabled, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetThunderSounds.acquire();
        int _argIndex = 1;
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetThunderSounds.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a Flow that runs the query once when collected and again each time Room reports a
  // change to cloud_settings; the false flag means the query does not run inside a transaction.
  @Override
  public Flow<CloudSettings> getSettings() {
    final String _sql = "SELECT * FROM cloud_settings WHERE id = 1";
    // The query object is acquired once per getSettings call and reused by every re-run of the
    // Flow, so it is not released after each run but in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cloud_settings"}, new Callable<CloudSettings>() {
      @Override
      @Nullable
      public CloudSettings call() throws Exception {
        // The false argument asks for the plain cursor rather than a copied one, and null means
        // this query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the order that SELECT * returns does not
          // matter, but a missing column makes the lookup throw instead of reading the wrong
          // field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEnabled");
          final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
          final int _cursorIndexOfCloudSize = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudSize");
          final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
          final int _cursorIndexOfDisplayDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDurationSeconds");
          final int _cursorIndexOfRainIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "rainIntensity");
          final int _cursorIndexOfGlowIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "glowIntensity");
          final int _cursorIndexOfWeatherSyncEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherSyncEnabled");
          final int _cursorIndexOfThunderSoundsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "thunderSoundsEnabled");
          final int _cursorIndexOfRespectDnd = CursorUtil.getColumnIndexOrThrow(_cursor, "respectDnd");
          final int _cursorIndexOfBatterySaverMode = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverMode");
          final int _cursorIndexOfKnownContactsOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "knownContactsOnly");
          final int _cursorIndexOfLiveWeatherEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "liveWeatherEnabled");
          final int _cursorIndexOfSevereWeatherAlerts = CursorUtil.getColumnIndexOrThrow(_cursor, "severeWeatherAlerts");
          final int _cursorIndexOfTornadoSirenEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "tornadoSirenEnabled");
          final int _cursorIndexOfCustomColorStart = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorStart");
          final int _cursorIndexOfCustomColorMid = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorMid");
          final int _cursorIndexOfCustomColorEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorEnd");
          final CloudSettings _result;
          // Only the first row is read; when no row has id 1, moveToFirst returns false and the
          // Flow emits null instead of throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpServiceEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServiceEnabled);
            // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
            _tmpServiceEnabled = _tmp != 0;
            final String _tmpTheme;
            _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
            final String _tmpCloudSize;
            _tmpCloudSize = _cursor.getString(_cursorIndexOfCloudSize);
            final float _tmpOpacity;
            // Read back with getFloat, matching the float field that the adapters widened to
            // double on write.
            _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
            final int _tmpDisplayDurationSeconds;
            _tmpDisplayDurationSeconds = _cursor.getInt(_cursorIndexOfDisplayDurationSeconds);
            final String _tmpRainIntensity;
            _tmpRainIntensity = _cursor.getString(_cursorIndexOfRainIntensity);
            final float _tmpGlowIntensity;
            _tmpGlowIntensity = _cursor.getFloat(_cursorIndexOfGlowIntensity);
            final boolean _tmpWeatherSyncEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWeatherSyncEnabled);
            _tmpWeatherSyncEnabled = _tmp_1 != 0;
            final boolean _tmpThunderSoundsEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfThunderSoundsEnabled);
            _tmpThunderSoundsEnabled = _tmp_2 != 0;
            final boolean _tmpRespectDnd;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRespectDnd);
            _tmpRespectDnd = _tmp_3 != 0;
            final boolean _tmpBatterySaverMode;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfBatterySaverMode);
            _tmpBatterySaverMode = _tmp_4 != 0;
            final boolean _tmpKnownContactsOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfKnownContactsOnly);
            _tmpKnownContactsOnly = _tmp_5 != 0;
            final boolean _tmpLiveWeatherEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfLiveWeatherEnabled);
            _tmpLiveWeatherEnabled = _tmp_6 != 0;
            final boolean _tmpSevereWeatherAlerts;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSevereWeatherAlerts);
            _tmpSevereWeatherAlerts = _tmp_7 != 0;
            final boolean _tmpTornadoSirenEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfTornadoSirenEnabled);
            _tmpTornadoSirenEnabled = _tmp_8 != 0;
            final int _tmpCustomColorStart;
            _tmpCustomColorStart = _cursor.getInt(_cursorIndexOfCustomColorStart);
            final int _tmpCustomColorMid;
            _tmpCustomColorMid = _cursor.getInt(_cursorIndexOfCustomColorMid);
            final int _tmpCustomColorEnd;
            _tmpCustomColorEnd = _cursor.getInt(_cursorIndexOfCustomColorEnd);
            // Arguments are passed by position, so their order must match the CloudSettings
            // constructor exactly, the same order as the column list.
            _result = new CloudSettings(_tmpId,_tmpServiceEnabled,_tmpTheme,_tmpCloudSize,_tmpOpacity,_tmpDisplayDurationSeconds,_tmpRainIntensity,_tmpGlowIntensity,_tmpWeatherSyncEnabled,_tmpThunderSoundsEnabled,_tmpRespectDnd,_tmpBatterySaverMode,_tmpKnownContactsOnly,_tmpLiveWeatherEnabled,_tmpSevereWeatherAlerts,_tmpTornadoSirenEnabled,_tmpCustomColorStart,_tmpCustomColorMid,_tmpCustomColorEnd);
          } else {
            _result = null;
          }
          // The result is either a fully built CloudSettings or null, never a partly filled
          // object.
          return _result;
        } finally {
          // The cursor is closed after every run, while the query object stays alive for the next
          // change notification.
          _cursor.close();
        }
      }

      // The shared query has no single last use, since every table change re-runs it, so it is
      // returned to Room's pool only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of row 1 as a suspend call, returning the same mapping as getSettings, or null
  // when the row is absent.
  @Override
  public Object getSettingsSync(final Continuation<? super CloudSettings> $completion) {
    final String _sql = "SELECT * FROM cloud_settings WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is passed to execute so that cancelling the calling coroutine can
    // stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read does not run inside a transaction; the Callable runs once and
    // its result resumes the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CloudSettings>() {
      @Override
      @Nullable
      public CloudSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, in the same way as in getSettings, and any change to
          // the column set must be made in both mappings.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEnabled");
          final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
          final int _cursorIndexOfCloudSize = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudSize");
          final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
          final int _cursorIndexOfDisplayDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDurationSeconds");
          final int _cursorIndexOfRainIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "rainIntensity");
          final int _cursorIndexOfGlowIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "glowIntensity");
          final int _cursorIndexOfWeatherSyncEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherSyncEnabled");
          final int _cursorIndexOfThunderSoundsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "thunderSoundsEnabled");
          final int _cursorIndexOfRespectDnd = CursorUtil.getColumnIndexOrThrow(_cursor, "respectDnd");
          final int _cursorIndexOfBatterySaverMode = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverMode");
          final int _cursorIndexOfKnownContactsOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "knownContactsOnly");
          final int _cursorIndexOfLiveWeatherEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "liveWeatherEnabled");
          final int _cursorIndexOfSevereWeatherAlerts = CursorUtil.getColumnIndexOrThrow(_cursor, "severeWeatherAlerts");
          final int _cursorIndexOfTornadoSirenEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "tornadoSirenEnabled");
          final int _cursorIndexOfCustomColorStart = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorStart");
          final int _cursorIndexOfCustomColorMid = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorMid");
          final int _cursorIndexOfCustomColorEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "customColorEnd");
          final CloudSettings _result;
          // With no row for id 1, the suspend call returns null rather than throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpServiceEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServiceEnabled);
            _tmpServiceEnabled = _tmp != 0;
            final String _tmpTheme;
            _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
            final String _tmpCloudSize;
            _tmpCloudSize = _cursor.getString(_cursorIndexOfCloudSize);
            final float _tmpOpacity;
            _tmpOpacity = _cursor.getFloat(_cursorIndexOfOpacity);
            final int _tmpDisplayDurationSeconds;
            _tmpDisplayDurationSeconds = _cursor.getInt(_cursorIndexOfDisplayDurationSeconds);
            final String _tmpRainIntensity;
            _tmpRainIntensity = _cursor.getString(_cursorIndexOfRainIntensity);
            final float _tmpGlowIntensity;
            _tmpGlowIntensity = _cursor.getFloat(_cursorIndexOfGlowIntensity);
            final boolean _tmpWeatherSyncEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWeatherSyncEnabled);
            _tmpWeatherSyncEnabled = _tmp_1 != 0;
            final boolean _tmpThunderSoundsEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfThunderSoundsEnabled);
            _tmpThunderSoundsEnabled = _tmp_2 != 0;
            final boolean _tmpRespectDnd;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRespectDnd);
            _tmpRespectDnd = _tmp_3 != 0;
            final boolean _tmpBatterySaverMode;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfBatterySaverMode);
            _tmpBatterySaverMode = _tmp_4 != 0;
            final boolean _tmpKnownContactsOnly;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfKnownContactsOnly);
            _tmpKnownContactsOnly = _tmp_5 != 0;
            final boolean _tmpLiveWeatherEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfLiveWeatherEnabled);
            _tmpLiveWeatherEnabled = _tmp_6 != 0;
            final boolean _tmpSevereWeatherAlerts;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSevereWeatherAlerts);
            _tmpSevereWeatherAlerts = _tmp_7 != 0;
            final boolean _tmpTornadoSirenEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfTornadoSirenEnabled);
            _tmpTornadoSirenEnabled = _tmp_8 != 0;
            final int _tmpCustomColorStart;
            _tmpCustomColorStart = _cursor.getInt(_cursorIndexOfCustomColorStart);
            final int _tmpCustomColorMid;
            _tmpCustomColorMid = _cursor.getInt(_cursorIndexOfCustomColorMid);
            final int _tmpCustomColorEnd;
            _tmpCustomColorEnd = _cursor.getInt(_cursorIndexOfCustomColorEnd);
            // The constructor argument order again matches the column list and the CloudSettings
            // constructor.
            _result = new CloudSettings(_tmpId,_tmpServiceEnabled,_tmpTheme,_tmpCloudSize,_tmpOpacity,_tmpDisplayDurationSeconds,_tmpRainIntensity,_tmpGlowIntensity,_tmpWeatherSyncEnabled,_tmpThunderSoundsEnabled,_tmpRespectDnd,_tmpBatterySaverMode,_tmpKnownContactsOnly,_tmpLiveWeatherEnabled,_tmpSevereWeatherAlerts,_tmpTornadoSirenEnabled,_tmpCustomColorStart,_tmpCustomColorMid,_tmpCustomColorEnd);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow version, this query runs only once, so it is released straight after
          // the cursor closes, in the same finally block.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps straight to an int, boolean, float or String
  // and needs no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
