// Stand-in for SQLCipher for Android (its native library can't load on the JVM): hands on to Android's own
// android.database.sqlite; this is the error its SQL calls throw.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String error) {
        super(error);
    }
}
