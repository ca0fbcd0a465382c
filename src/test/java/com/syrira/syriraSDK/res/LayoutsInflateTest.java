/*
 * Inflates each layout in the list in a themed application context, so a layout whose views cannot
 * be built makes the test fail.
 */
package com.syrira.syriraSDK.res;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.GiftPackInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Every layout of the SDK inflates under the screens' theme, custom views included. */
    @Test
    public void everyLayoutInflates() {
        // AppCompat views read theme attributes, so inflation needs an AppCompat theme rather than
        // the bare application context.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        // input_gift_pack is kept out of this array because a <merge> root cannot be inflated with
        // attachToRoot false.
        int[] layouts = {R.layout.activity_main_menu, R.layout.activity_quest_details, R.layout.activity_daily_bonus,
                R.layout.activity_achievement, R.layout.activity_gifts, R.layout.activity_scratch, R.layout.activity_base,
                R.layout.dialog_redeem, R.layout.fragment_available, R.layout.fragment_history,
                R.layout.fragment_dialog_bonus, R.layout.item_achievement, R.layout.item_achievement_completed,
                R.layout.item_daily_bonus, R.layout.item_earn_points, R.layout.item_gift_completed, R.layout.item_quest,
                R.layout.item_reward, R.layout.item_spend_point_chip, R.layout.item_sub_quest, R.layout.item_tactic};
        for (int layout : layouts) {
            // A throwaway FrameLayout parent with attachToRoot false lets the root's layout params
            // be resolved without attaching the view anywhere.
            assertNotNull(inflater.inflate(layout, new FrameLayout(context), false));
        }
        // a <merge>, inflated into its GiftPackInput
        assertNotNull(inflater.inflate(R.layout.input_gift_pack, new GiftPackInput(context), true));
    }
}
