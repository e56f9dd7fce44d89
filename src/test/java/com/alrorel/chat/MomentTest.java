/*
 * Checks the moment screens against the seeded ChatServer: the feed's rows, unread label and
 * reloads, another user's list, image layout and the viewer, the detail screen and the notice
 * list. Each test builds a screen and then polls with waitFor until the server's answers have been
 * applied on the main looper. Only then does it read views or the activity's public lists.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alrorel.chat.feature.moment.MomentDetailActivity;
import com.alrorel.chat.feature.moment.MomentListActivity;
import com.alrorel.chat.feature.moment.MomentNoticeActivity;
import com.alrorel.chat.feature.user.detail.UserDetailActivity;
import com.bingheshidai.app.R;

import chatserver.ChatServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomentTest extends ServerTest {
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row as the list would show it, measured so that its grid counts its columns. */
    private View row(MomentListActivity activity, int position) {
        View row = activity.adapter.getView(position, null, activity.findViewById(R.id.lv_moments));
        // A height spec of 0 means UNSPECIFIED, so only the width is fixed, at 1080 pixels.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        return row;
    }

    @Test
    public void feedShowsVisibleMomentsAndUnreadCountAndReloads() throws Exception {
        ActivityController<MomentListActivity> controller = Robolectric.buildActivity(MomentListActivity.class).setup();
        MomentListActivity feed = controller.get();
        // The feed and the unread count come from separate requests, so both are awaited. 消息(3)
        // means three notices are unread.
        waitFor(() -> feed.moments.size() == 2 && text(feed.getWindow().getDecorView(), R.id.tv_notice).equals("消息(3)"));
        assertEquals("动态", text(feed.getWindow().getDecorView(), R.id.tv_title));
        View row = row(feed, 1);
        assertEquals("Ann", text(row, R.id.tv_nick));
        assertEquals("2026-12-01 09:30", text(row, R.id.tv_time));
        assertEquals("one picture", text(row, R.id.tv_content));
        assertEquals("点赞 3  评论 1", text(row, R.id.tv_meta));
        // The server sorts by id descending, so row 0 is the newest moment and row 1 the older
        // one.
        assertEquals("five pictures", feed.moments.get(0).content);

        ChatServer.Moment added = new ChatServer.Moment();
        added.id = 9;
        added.uid = 2;
        added.scope = 2;
        server.state.moments.add(added);
        // The extra public moment by uid 2 only shows if the screen reloads on resume. It is then
        // removed, so the pull below must bring the count back to 2.
        controller.pause().resume();
        waitFor(() -> feed.moments.size() == 3);
        server.state.moments.remove(added);
        // A pull hands the refresh to the listener the screen set; the spinner stops with the reload.
        SwipeRefreshLayout refresh = feed.findViewById(R.id.refresh_view);
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection, so this breaks if that field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> feed.moments.size() == 2 && !refresh.isRefreshing());
    }
    @Test
    public void userMomentsShowOnlyWhatTheyMayShow() throws Exception {
        Intent intent = new Intent().putExtra("uid", "2");
        UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        user.findViewById(R.id.btn_moments).performClick();
        MomentListActivity list = next(user);
        View root = list.getWindow().getDecorView();
        // Only one of uid 2's moments comes back, because the server hides another user's scope-1
        // moments.
        waitFor(() -> list.moments.size() == 1);
        assertEquals("Ta的动态", text(root, R.id.tv_title));
        // On another user's list, the publish and notice entries are hidden.
        assertEquals(View.GONE, root.findViewById(R.id.tv_publish).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_notice).getVisibility());
        assertEquals("one picture", list.moments.get(0).content);
    }

    @Test
    public void imagesShowAsOneTileOrAGridAndOpenTheViewerAtTheTappedOne() throws Exception {
        MomentListActivity feed = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        waitFor(() -> feed.moments.size() == 2);
        // This is the width left for images: the screen width less 74 dp and 16 dp. For example,
        // on a 320-pixel screen at 1 pixel per dp, slot is 230. The single tile is then (int) (230
        // * 0.64) = 147 pixels square, with a left margin of (230 - 147) / 2 = 41. The
        // five-picture grid is 230 / 3 * 2 + 4 = 156 pixels high.
        int slot = feed.getResources().getDisplayMetrics().widthPixels - feed.dpToPx(74) - feed.dpToPx(16);
        GridView single = row(feed, 1).findViewById(R.id.gv_images);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) single.getLayoutParams();
        assertEquals(1, single.getNumColumns());
        assertEquals((int) (slot * 0.64f), params.width);
        assertEquals(params.width, params.height);
        assertEquals((slot - params.width) / 2, params.leftMargin);

        // Five pictures in three columns make two rows of slot / 3 plus one 4 dp gap, with no
        // margin.
        GridView grid = row(feed, 0).findViewById(R.id.gv_images);
        params = (LinearLayout.LayoutParams) grid.getLayoutParams();
        assertEquals(3, grid.getNumColumns());
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(slot / 3 * 2 + feed.dpToPx(4), params.height);
        assertEquals(0, params.leftMargin);
        // Tapping picture 3 opens a dialog whose first content child is a pager over all five
        // pictures, already at index 3.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        MomentListActivity feed = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        waitFor(() -> feed.moments.size() == 2);
        ListView list = feed.findViewById(R.id.lv_moments);
        // The click goes through the ListView, so its item listener starts the detail screen for
        // row 0.
        list.performItemClick(row(feed, 0), 0, 0);
        MomentDetailActivity detail = next(feed);
        View root = detail.getWindow().getDecorView();
        assertEquals("five pictures", text(root, R.id.tv_content));
        assertEquals("Me", text(root, R.id.tv_nick));
        assertEquals("点赞 0  评论 0", text(root, R.id.tv_meta));
        // The detail screen lays out each picture as its own child of ll_images.
        assertEquals(5, ((LinearLayout) root.findViewById(R.id.ll_images)).getChildCount());
    }

    @Test
    public void noticesReadAsLinesAndReadAllClearsTheUnreadCount() throws Exception {
        MomentNoticeActivity notices = Robolectric.buildActivity(MomentNoticeActivity.class).setup().get();
        waitFor(() -> notices.notices.size() == 3);
        // Newest first: a comment with its text, another type with no text at all, a like with the post.
        assertEquals("Cat评论了你：nice", notices.notices.get(0));
        assertEquals("Ann评论了你：", notices.notices.get(1));
        assertEquals("Ann赞了你：five pictures", notices.notices.get(2));
        notices.findViewById(R.id.tv_read_all).performClick();
        // Read-all is confirmed by a toast. A fresh feed then shows the label with no count,
        // because no notice is unread.
        waitFor(() -> "已全部设为已读".equals(ShadowToast.getTextOfLatestToast()));
        MomentListActivity feed = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        waitFor(() -> feed.moments.size() == 2);
        assertEquals("消息", text(feed.getWindow().getDecorView(), R.id.tv_notice));
    }
}
