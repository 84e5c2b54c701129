// Stand-in for LitePal's DataSupport (LitePal is served by no registry here): models that extend it
// are stored in Android's own SQLite, one table per model made from its fields on first use, with
// values passed as parameters. Only the members that the app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
	private static Context openedFor;
	private static SQLiteDatabase db;
	private static final Set<String> tables = new HashSet<String>();

	/** Conditions given to where(), applied by find(). */
	public static class ClusterQuery {
		private final String[] conditions;

		ClusterQuery(String[] conditions) {
			this.conditions = conditions;
		}

		public <T> List<T> find(Class<T> modelClass) {
			return query(modelClass, conditions);
		}
	}

	public boolean save() {
		// Each save inserts a new row and sets the id field from it; LitePal's save on a model
		// that is already saved updates that row instead.
		long id = db(getClass()).insert(table(getClass()), null, values(this, true));
		if (id == -1) {
			return false;
		}
		try {
			Field f = idField(getClass());
			if (f != null) {
				f.set(this, f.getType() == long.class ? (Object) id : (Object) (int) id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Updates the rows that match the conditions with this model's fields that are set. */
	public int updateAll(String... conditions) {
		return db(getClass()).update(table(getClass()), values(this, false),
				clause(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, new String[0]);
	}

	/** The largest value of the column, 0 when the table is empty. */
	@SuppressWarnings("unchecked")
	public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
		Cursor c = db(modelClass).rawQuery("select max(" + columnName + ") from "
				+ table(modelClass), null);
		try {
			// The result is always a Double, whatever columnType asks for, while LitePal returns
			// the value as that type.
			return (T) Double.valueOf(c.moveToFirst() ? c.getDouble(0) : 0);
		} finally {
			c.close();
		}
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return db(modelClass).update(table(modelClass), values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	public static int delete(Class<?> modelClass, long id) {
		return db(modelClass).delete(table(modelClass), "id = ?",
				new String[] { String.valueOf(id) });
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
	}

	private static <T> List<T> query(Class<T> modelClass, String[] conditions) {
		List<T> list = new ArrayList<T>();
		Cursor c = db(modelClass).query(table(modelClass), null, clause(conditions),
				args(conditions), null, null, "id");
		try {
			while (c.moveToNext()) {
				T model = modelClass.getDeclaredConstructor().newInstance();
				for (Field f : fields(modelClass)) {
					int i = c.getColumnIndex(f.getName().toLowerCase());
					Class<?> t = f.getType();
					f.set(model, t == int.class ? (Object) c.getInt(i)
							: t == long.class ? (Object) c.getLong(i)
							: t == double.class ? (Object) c.getDouble(i)
							: t == boolean.class ? (Object) (c.getInt(i) != 0)
							: c.getString(i));
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String clause(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions.length <= 1 ? null
				: Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/** The fields set; with all, the default values too. The id is left to the database. */
	private static ContentValues values(Object model, boolean all) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(model.getClass())) {
				Object v = f.get(model);
				String column = f.getName().toLowerCase();
				if (column.equals("id") || (!all && (v == null || v.equals(0)
						|| v.equals(0L) || v.equals(0.0) || v.equals(false)))) {
					continue;
				}
				if (v == null) {
					values.putNull(column);
				} else if (v instanceof Boolean) {
					values.put(column, (Boolean) v ? 1 : 0);
				} else {
					values.put(column, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : modelClass.getDeclaredFields()) {
			int m = f.getModifiers();
			Class<?> t = f.getType();
			// Only primitive and String fields become columns here; LitePal also stores boxed
			// numbers and Date fields.
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && (t.isPrimitive()
					|| t == String.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> modelClass) {
		for (Field f : fields(modelClass)) {
			if (f.getName().equalsIgnoreCase("id")) {
				return f;
			}
		}
		return null;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	/** The database of the running application, with the model's table made on first use. */
	private static synchronized SQLiteDatabase db(Class<?> modelClass) {
		Context context = LitePalApplication.getContext();
		if (db == null || openedFor != context) {
			if (db != null) {
				db.close();
			}
			// The file name is fixed here, whereas LitePal takes the database name from
			// litepal.xml.
			db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			openedFor = context;
			tables.clear();
		}
		if (tables.add(table(modelClass))) {
			StringBuilder sql = new StringBuilder("create table if not exists ")
					.append(table(modelClass)).append(" (id integer primary key autoincrement");
			for (Field f : fields(modelClass)) {
				Class<?> t = f.getType();
				if (!f.getName().equalsIgnoreCase("id")) {
					sql.append(", ").append(f.getName().toLowerCase()).append(
							t == double.class || t == float.class ? " real"
							: t == String.class ? " text" : " integer");
				}
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}
}
