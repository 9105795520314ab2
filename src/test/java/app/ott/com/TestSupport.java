package app.ott.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.sharedPreference.PreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the stub server for the tests and lets the main looper run until background work lands.
 */
public final class TestSupport {

    public static final String USER = "demo";
    public static final String PASSWORD = "demo1234";

    public static StubServer server() {
        try {
            return StubServer.startSample();
        } catch (IOException e) {
            throw new AssertionError("The stub server did not start", e);
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The row's view once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The value of a private field of the app's own code. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What a good login leaves in the preferences. */
    public static PreferencesHelper signIn() {
        server();
        PreferencesHelper helper = ZalApp.getPreferencesHelper();
        helper.setUserName(USER);
        helper.setPassword(PASSWORD);
        helper.setUrl(RuntimeEnvironment.getApplication().getString(R.string.portal_url));
        helper.setExpirationDate("1893456000");
        return helper;
    }
}
