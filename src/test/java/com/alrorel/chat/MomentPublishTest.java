/*
 * Drives publishing a moment through the real screens. Pictures are written to the Pictures
 * folder, picked through PickerActivity and returned to MomentPublishActivity. They are then
 * uploaded and posted to the seeded ChatServer, whose stored moment and files are read back and
 * compared. A second test checks the local guards: blank content with no pictures is refused, and
 * picked pictures stop at nine.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrorel.chat.feature.moment.MomentListActivity;
import com.alrorel.chat.feature.moment.MomentPublishActivity;
import com.bingheshidai.app.R;
import com.huantansheng.easyphotos.PickerActivity;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import p.a.y.e.a.s.e.net.ImageJsonUtils;

import chatserver.ChatServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentPublishTest extends ServerTest {
    @Test
    public void publishesTextWithTwoPickedPicturesThatTheFeedThenShows() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[][] images = new byte[2][];
        // The two PNGs are 1×1 and 2×1 pixels, so their bytes differ. The picker lists this folder
        // sorted by name, so 0.png is item 0 and 1.png item 1, matching images[i].
        for (int i = 0; i < 2; i++) {
            File file = new File(pictures, i + ".png");
            ImageIO.write(new BufferedImage(i + 1, 1, BufferedImage.TYPE_INT_RGB), "png", file);
            images[i] = Files.readAllBytes(file.toPath());
        }
        MomentPublishActivity publish = Robolectric.buildActivity(MomentPublishActivity.class).setup().get();
        publish.findViewById(R.id.tv_pick_images).performClick();
        // The picker is started for a result, and its intent carries the count that caps how many
        // pictures can be ticked.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // In PickerActivity, child 0 of the root is the done label and child 1 the grid.
        GridView grid = (GridView) root.getChildAt(1);
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        root.getChildAt(0).performClick();
        // Robolectric does not deliver results between activities built separately, so the
        // picker's result is handed back by hand.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("2/9", ((TextView) publish.findViewById(R.id.tv_image_count)).getText().toString());

        ((EditText) publish.findViewById(R.id.et_content)).setText("hello");
        ((RadioGroup) publish.findViewById(R.id.rg_scope)).check(R.id.rb_scope_all);
        // A second tap while the pictures upload publishes nothing more.
        publish.findViewById(R.id.tv_submit).performClick();
        publish.findViewById(R.id.tv_submit).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Publish appends, so index 4 is the fifth stored moment, the one just made. The size
        // check at the end shows the second tap added none.
        ChatServer.Moment moment = server.state.moments.get(4);
        assertEquals("hello", moment.content);
        // Scope 2, set by rb_scope_all, is what the server treats as visible to everyone.
        assertEquals(2, moment.scope);
        List<String> urls = ImageJsonUtils.parse(moment.images_json);
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            // The URLs point at the server's /files/ store, which gives back the uploaded bytes
            // unchanged.
            try (InputStream in = new URL(urls.get(i)).openStream()) {
                assertArrayEquals(images[i], in.readAllBytes());
            }
        }

        MomentListActivity feed = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        // The server lists newest first, so the new moment, which has the highest id, is row 0.
        waitFor(() -> feed.moments.size() == 3);
        assertEquals("hello", feed.moments.get(0).content);
        assertEquals(urls, ImageJsonUtils.parse(feed.moments.get(0).images_json));
        assertEquals(5, server.state.moments.size());
    }

    @Test
    public void emptyMomentIsRefusedAndPicturesAreCappedAtNine() {
        MomentPublishActivity publish = Robolectric.buildActivity(MomentPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("   ");
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals("内容和图片不能同时为空", ShadowToast.getTextOfLatestToast());

        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            photos.add(new Photo("/picture" + i + ".png"));
        }
        // Ten results go straight to onActivityResult under request code 4101 and the library's
        // result key, skipping the picker. The screen keeps only nine.
        publish.onActivityResult(4101, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        assertEquals(9, publish.selectedPaths.size());
        publish.findViewById(R.id.tv_pick_images).performClick();
        assertEquals("最多选择9张", ShadowToast.getTextOfLatestToast());
        // With nine already chosen, the pick tap only shows a toast and starts no picker.
        assertNull(shadowOf(publish).getNextStartedActivityForResult());
    }
}
