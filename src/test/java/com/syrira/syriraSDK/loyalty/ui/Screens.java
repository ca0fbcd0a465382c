package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syrira.stub.StubServer;

/**
 * Test support for the loyalty screens: a session against the stand-in, the host's SyriraButton
 * opening the main menu, and a host RedeemListener that delivers each reward at once.
 */
public class Screens {

    /** Titles of the redeemables the host was handed, in order. */
    public static final List<String> delivered = new ArrayList<>();

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Starts a session, then opens the main menu from the host's button. */
    public static MainMenuActivity openMainMenu() throws Exception {
        StubSession.startSession("alice");
        return clickButton();
    }

    /** Shows the host's button, clicks it and opens the main menu it starts, loaded. */
    public static MainMenuActivity clickButton() throws Exception {
        delivered.clear();
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            @Override
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
                delivered.add(redeemable.getTitle().get("en"));
                Syrira.getInstance().redemptionIsCompleted(true, redemptionId);
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SyriraButton button = new SyriraButton(host);
        host.setContentView(button);
        button.showLoyIcon("test");
        button.performClick();
        MainMenuActivity menu = next(host, MainMenuActivity.class);
        StubSession.await(() -> items(menu, R.id.recycler_view) > 0);
        return menu;
    }

    /** Builds and shows the activity that from started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Destroys an activity that next built. */
    public static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    public static int items(Activity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The laid-out row at position of the activity's recycler_view. */
    public static View row(Activity activity, int position) throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        recycler.scrollToPosition(position);
        StubSession.await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses and releases view, as the SDK's own buttons take clicks. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs the main looper for ms of clock time, so animations end. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view of type under root, depth first. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The reward dialog the activity shows once it is added, under tag (null: the untagged one). */
    public static RewardDialogFragment dialog(FragmentActivity activity, String tag) throws Exception {
        StubSession.await(() -> find(activity, tag) != null);
        return find(activity, tag);
    }

    private static RewardDialogFragment find(FragmentActivity activity, String tag) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RewardDialogFragment && (tag == null || tag.equals(((RewardDialogFragment) fragment).getTag()))
                    && ((RewardDialogFragment) fragment).getView() != null) {
                return (RewardDialogFragment) fragment;
            }
        }
        return null;
    }

    /** An edit of the stand-in's data. */
    public interface DataChange {
        void apply(JSONObject data) throws Exception;
    }

    /** Stops server and starts a stand-in whose data is stubs/stub-data.json after change. */
    public static StubServer restart(StubServer server, DataChange change) throws Exception {
        server.stop();
        Path dir = Files.createTempDirectory("stub-data");
        Files.copy(Paths.get("stubs/placeholder.png"), dir.resolve("placeholder.png"));
        JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/stub-data.json")));
        change.apply(data);
        Files.writeString(dir.resolve("stub-data.json"), data.toString());
        for (Path path : new Path[]{dir, dir.resolve("placeholder.png"), dir.resolve("stub-data.json")}) {
            path.toFile().deleteOnExit();
        }
        return StubSession.startServer(dir);
    }
}
