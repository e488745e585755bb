// Stand-in for ActiveAndroid's entry point (the ORM is served by no registry): opens the database
// and hands transactions on to the one shared SQLiteDatabase.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration, boolean loggingEnabled) {
        Cache.initialize(configuration);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return Cache.openDatabase().inTransaction();
    }
}
