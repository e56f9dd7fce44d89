/*
 * Drives BlackListActivity under Robolectric against server.state, whose blacklist starts with two
 * users, Bob and Cat. open waits until the list shows the expected count and the empty view
 * matches it. row forces a layout so that view holders exist. unblock clicks a row's unblock
 * control and then one button of the confirm dialog.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrorel.chat.feature.moment.MomentListActivity;
import com.alrorel.chat.feature.settings.blacklist.BlackListActivity;
import com.alrorel.chat.feature.user.detail.UserDetailActivity;
import com.bingheshidai.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest extends ServerTest {
    private BlackListActivity open(int users) throws Exception {
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        waitFor(() -> blacklist.adapter.getItemCount() == users
                && blacklist.emptyView.getVisibility() == (users == 0 ? View.VISIBLE : View.GONE));
        return blacklist;
    }

    /** The row at the position, laid out as the list shows it. */
    private View row(BlackListActivity blacklist, int position) {
        RecyclerView list = blacklist.findViewById(R.id.recyclerView);
        // Without an explicit measure and layout, the RecyclerView has no view holders in the test
        // and findViewHolderForAdapterPosition returns null; 1080 by 1920 leaves room for both
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void unblock(BlackListActivity blacklist, int position, int button) {
        row(blacklist, position).findViewById(R.id.tv_unblock).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void listsBlockedUsersLeadsToTheirMomentsAndUnblocksThem() throws Exception {
        BlackListActivity blacklist = open(2);
        assertEquals("Bob", blacklist.adapter.items.get(0).nick);
        row(blacklist, 0).performClick();
        UserDetailActivity user = next(blacklist);
        user.findViewById(R.id.btn_moments).performClick();
        MomentListActivity moments = next(user);
        waitFor(() -> moments.moments.size() == 1);
        assertEquals("blocked author", moments.moments.get(0).content);

        // The negative button only closes the dialog, and both rows stay.
        unblock(blacklist, 0, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, blacklist.adapter.getItemCount());
        for (String nick : new String[] {"Bob", "Cat"}) {
            // Position 0 each time, because removing Bob moves Cat to the top.
            unblock(blacklist, 0, AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> (nick + " 已移出黑名单").equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(0, blacklist.adapter.getItemCount());
        assertTrue(server.state.blacklist.isEmpty());
        assertEquals(View.VISIBLE, blacklist.emptyView.getVisibility());
    }

    @Test
    public void refusedUnblockKeepsTheRowAndAnEmptyListShowsTheEmptyView() throws Exception {
        BlackListActivity blacklist = open(2);
        // Clearing the server's list makes the next unblock fail, which checks that the row
        // survives a failure.
        server.state.blacklist.clear();
        View button = row(blacklist, 1).findViewById(R.id.tv_unblock);
        unblock(blacklist, 1, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Cat 不在黑名单中".equals(ShadowToast.getTextOfLatestToast()));
        // The unblock control stays enabled after the failure, so the user can try again.
        assertTrue(button.isEnabled());
        // Position 2 is past the end of a two-row list, and the unchanged count shows it is
        // ignored.
        blacklist.adapter.remove(2);
        assertEquals(2, blacklist.adapter.getItemCount());
        // A fresh screen now loads the empty server list and must show the empty view.
        open(0);
    }
}
