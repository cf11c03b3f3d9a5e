/*
 * Robolectric tests for the images, videos and audio screens. Each test writes files to external
 * storage, lists them through the media field under a MediaStore content URI, opens the screen by
 * clicking its button on a real FileManagerActivity, then drives the list, viewer or player with
 * clicks and synthetic touches. Every test adds its media before opening the screen through
 * fromHub. waitFor bridges the gap to background loading by idling the main looper, and
 * nextStarted and shared read the intents that taps recorded, taking each one off the list. The
 * long-press checks all go through viewShareDelete, which expects the option dialog to list View,
 * Share and Delete in that order.
 */
package com.velvatra.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.velvatra.dir.android.activities.FileManagerActivity;
import com.velvatra.dir.android.activities.catagoryActivities.ImageViewActivity;
import com.velvatra.dir.android.ui.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Jobs 4-9: the galleries, lists and players on media that the test lists in the media store
 * stand-in, opened from the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final MediaStoreStandIn media = MediaStoreStandIn.install();

    /** FileProvider keeps the storage root of the first test that asked; each test has its own. */
    @Before
    public void forgetEarlierStorageRoots() {
        // sCache is a static field of FileProvider, so unless it is cleared it outlives the
        // application that Robolectric builds for each test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Creates name in external storage. A .png gets a real 40 by 20 PNG in one solid colour so
     * image loading can decode it; any other name gets 2048 zero bytes. That size is what the
     * lists show: "2.05 kB" for a video (2048 / 1000) and "2 KB" for an audio file (2048 / 1024).
     */
    private static File file(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF3366CC);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[2048]);
            }
        }
        return file;
    }

    /** Clicks the hub's button and starts the screen it asks for. */
    private static <T extends Activity> ActivityController<T> fromHub(int button) {
        HubTest.grantStorage();
        FileManagerActivity hub = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        hub.findViewById(button).performClick();
        // The click only records the intent. getNextStartedActivity takes it off the hub's list,
        // and start builds the screen from it with the intent's extras.
        return start(shadowOf(hub).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The screen class comes from the intent's component name. The cast to T is unchecked,
            // so a caller that names the wrong type fails only where it uses the result.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, so callers need not handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper while background work (AsyncTask, Glide) finishes, 10 s at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper clock 50 ms and sleeps 10 ms of real time so worker threads
        // can post their results; 200 rounds give 200 x 50 ms = 10 s of looper time. The loop
        // stops as soon as done holds, and otherwise the final assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent nextStarted() {
        // Takes the next recorded activity start off the list, so two calls never return the same
        // intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap, or a long press, on the list row at position, as a finger gives it. */
    private static void touch(RecyclerView list, int position, boolean longPress) {
        // findViewByPosition gives null for a row that is not laid out, so position must be on
        // screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The event lands in the row's centre. Row bounds are relative to the list, which is where
        // the event is dispatched.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // No ACTION_UP follows, so the finger stays down. Idling a full second of looper time
            // passes the long-press timeout and fires the row's long click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } else {
            // An UP 50 ms after the DOWN, at the same point, is well under the long-press timeout
            // and counts as a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Picks the item of the option dialog that the long press opened. */
    private static void option(int item) {
        // Idling runs what the item's listener posted, such as a start or a delete, before the
        // caller checks the result.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent shared() {
        Intent chooser = nextStarted();
        // Sharing goes through a chooser, and the intent the app built rides in the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Uri sharedStream() {
        return shared().getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Long-presses a row three times and picks View (Play), Share, then Delete in its option dialog. */
    private static void viewShareDelete(Runnable longPress, File file, String extra, String value) {
        // A fresh long press opens a new dialog before each option. Item 0 must start a screen
        // with the row's value in extra. Item 1 must share the file as a content URI under the
        // fileprovider authority and the external path name. Item 2 must remove the file from
        // disk.
        longPress.run();
        option(0);
        assertEquals(value, nextStarted().getStringExtra(extra));
        longPress.run();
        option(1);
        assertEquals(Uri.parse("content://com.velvatra.dir.fileprovider/external/" + file.getName()), sharedStream());
        longPress.run();
        option(2);
        assertFalse(file.exists());
    }

    private RecyclerView imageGrid(File... images) throws InterruptedException {
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected in loads instead of being run, so the test decides when the
        // grid's load happens.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        RecyclerView grid = fromHub(R.id.hub_images).get().findViewById(R.id.recycler_view_images_list);
        // Waits until the screen has queued its load.
        waitFor(() -> !loads.isEmpty());
        // Runs the background part of that load on the test thread; its result still has to reach
        // the main looper.
        loads.get(0).run();
        // Nothing is shown yet, which proves the grid fills only from the finished load and not
        // while it is set up.
        assertEquals(0, grid.getAdapter().getItemCount());
        // Idles until there is one laid-out grid cell per image.
        waitFor(() -> grid.getChildCount() == images.length);
        return grid;
    }

    @Test
    public void imagesRevealAGridOfTheImagesAndATapOpensTheViewerAtThatImage() throws Exception {
        File b = file("b.png");
        RecyclerView grid = imageGrid(b, file("a.png"));
        // Glide decodes off the main thread, so the test waits until the second cell has its
        // drawable.
        waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // b was added first, yet the tap at position 1 opens b. The intent carries the tapped
        // position and the path of the image shown there.
        touch(grid, 1, false);
        Intent open = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("imagePosition", -1));
        assertEquals(b.getPath(), open.getStringExtra("imageapath"));
    }

    @Test
    public void imageLongPressViewsSharesAndDeletes() throws Exception {
        File a = file("a.png");
        RecyclerView grid = imageGrid(a, file("b.png"));
        // Position 0 holds a, and View must pass a's path in imageapath.
        viewShareDelete(() -> touch(grid, 0, true), a, "imageapath", a.getPath());
        // The deleted image's cell is gone, leaving one.
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void viewerStartsAtTheTappedImageZoomsSwipesSharesAndDeletes() throws Exception {
        File b = file("b.png"), cut = file("c.png");
        // Keeps only the first 20 bytes of the PNG, so c.png exists but cannot be decoded. The
        // pager still counts it, giving 3 pages.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(cut.toPath()), 20));
        RecyclerView grid = imageGrid(file("a.png"), b, cut);
        touch(grid, 1, false);
        Activity viewer = start(nextStarted()).get();
        assertEquals(b.getPath(), ((TextView) viewer.findViewById(R.id.tv_image_path)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        View page = null;
        // ViewPager does not keep its children in position order. The page on screen is the one
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
        }
        TouchImageView image = page.findViewById(R.id.imgDisplay);
        assertNotNull(image.getDrawable());

        // Index 0 of a matrix's values is its x scale.
        float[] fitted = new float[9], zoomed = new float[9];
        image.getImageMatrix().getValues(fitted);
        // The fingers go from 200 px to 400 px apart, doubling their spread. The assert below
        // accepts any zoom above 1.5 times the fitted scale.
        pinch(pager, 100, 200);
        // Zooming leaves the view in the MATRIX scale type, which holds the zoom.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        image.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[0] > 1.5f * fitted[0]);

        page.findViewById(R.id.fab_share).performClick();
        Intent shared = shared();
        assertEquals(Uri.parse("content://com.velvatra.dir.fileprovider/external/b.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", shared.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The current page becomes a, but page still refers to b's page.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // Delete acts on its own page's image, b, not on the current page. After it, b is gone,
        // the pager drops to 2 pages and the viewer closes.
        page.findViewById(R.id.fab_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(viewer.isFinishing());
    }

    /** Two fingers, level, that start 2 x from apart around the view's centre and end 2 x to apart. */
    private static void pinch(View view, float from, float to) {
        // Both fingers sit on the view's horizontal centre line and move out symmetrically. The
        // first finger goes down alone at cx - from. From 100 to 200 the loop then sends d = 100,
        // 110, ..., 200, which is eleven events 20 ms apart, and the first of them puts the second
        // finger down.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from, cy, 0));
        for (float d = from; d <= to; d += 10) {
            // Pointer index 1, shifted into the action's index bits, marks the second finger as
            // the one going down.
            int action = d == from ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            t += 20;
            view.dispatchTouchEvent(twoFingers(t, action, cx, cy, d));
        }
        // Lifts the second finger 20 ms after the last move, still at distance to from the centre.
        view.dispatchTouchEvent(twoFingers(t + 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
    }

    private static MotionEvent twoFingers(long t, int action, float cx, float cy, float d) {
        // Pointer ids 0 and 1 stay the same across events, so the view can track each finger
        // through the moves.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = cx - d;
        at[1].x = cx + d;
        at[0].y = at[1].y = cy;
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, source and flags; all are 0 except the two precisions.
        return MotionEvent.obtain(t - 100, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void videosListRowsAndAdsAndATapPlaysTheVideo() throws Exception {
        File clip = file("clip.mp4"), film = file("film.mp4");
        // Only clip gets metadata: a 40 by 20 size, a length of 1000 ms and a frame at 500000 µs,
        // which is half its length. film gets none.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "20");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 500000, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, film, clip);
        Activity videos = fromHub(R.id.hub_videos).get();
        RecyclerView list = videos.findViewById(R.id.recycler_view_videos_list);
        // The two videos plus one extra row make 3 children.
        waitFor(() -> list.getChildCount() == 3);

        // Position 0 has view type 2: the extra row, not a video.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        // Child 1 is clip, although film was added first.
        View row = list.getChildAt(1);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.primary_info)).getText().toString());
        // 2048 bytes show as 2.05 kB.
        assertEquals("2.05 kB", ((TextView) row.findViewById(R.id.tertiary_info)).getText().toString());
        // Only the presence of text is checked, not its content.
        assertFalse(((TextView) row.findViewById(R.id.secondary_info)).getText().toString().isEmpty());
        // The icon must hold a picture, which can only come from the frame clip was given.
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        row.performClick();
        Activity player = start(nextStarted()).get();
        // The player screen holds a VideoView as the first child of its andExoPlayerView.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.andExoPlayerView)).getChildAt(0);
        // The URI is read from VideoView's private mUri by reflection and must point at clip's
        // file.
        assertEquals(Uri.fromFile(clip), ReflectionHelpers.getField(video, "mUri"));
        // START means the player was told to start.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void videoLongPressPlaysSharesAndDeletes() throws Exception {
        File clip = file("clip.mp4"), film = file("film.mp4");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, film);
        RecyclerView list = fromHub(R.id.hub_videos).get().findViewById(R.id.recycler_view_videos_list);
        waitFor(() -> list.getChildCount() == 3);

        // Child 2 is film, and Play must pass film's path in videoPath.
        viewShareDelete(() -> list.getChildAt(2).performLongClick(), film, "videoPath", film.getPath());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void audioListTapPlaysThatSongWithNotificationsUntilKilled() throws Exception {
        File b = file("b.mp3"), a = file("a.mp3");
        for (File song : new File[]{a, b}) {
            // Each song gets a 5000 ms length and no preparation delay, so MediaPlayer.prepare
            // succeeds for its path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, b, a);
        RecyclerView list = fromHub(R.id.hub_audios).get().findViewById(R.id.recyclerView);
        View row = list.getChildAt(1);
        // Row 1 is b, although b was added first. Its size is 2048 / 1024 = 2 KB.
        assertEquals("b.mp3", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertEquals("2 KB", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        // Only the length is checked, because the text depends on the file's time.
        assertEquals(19, ((TextView) row.findViewById(R.id.file_created)).getText().length());

        row.performClick();
        ActivityController<Activity> controller = start(nextStarted());
        JcPlayerView player = controller.get().findViewById(R.id.jcplayer);
        // The player gets the whole list in row order, a then b, and plays the tapped b.
        assertEquals(b.getPath(), player.getMyPlaylist().get(1).getPath());
        assertEquals(a.getPath(), player.getMyPlaylist().get(0).getPath());
        // JcPlayerView's private MediaPlayer is read by reflection.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        assertEquals(DataSource.toDataSource(b.getPath()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());

        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing the screen posts one notification.
        controller.pause();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // After cancelAll, stopping the screen posts the notification again, so each step posts on
        // its own.
        notifications.cancelAll();
        controller.stop();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Destroying the screen must release the player, leaving state END, and remove the
        // notification, as JcPlayerView.kill() does.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void audioPathThatFailsShowsItsToast() throws Exception {
        File bad = file("bad.mp3");
        // setDataSource will throw for this path. JcPlayerView then calls onPathError, and the
        // screen must show the path followed by " with problems".
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException());
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bad);
        RecyclerView list = fromHub(R.id.hub_audios).get().findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        start(nextStarted());
        assertEquals(bad.getPath() + " with problems", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioLongPressPlaysSharesAndDeletes() throws Exception {
        File a = file("a.mp3"), b = file("b.mp3");
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a, b);
        RecyclerView list = fromHub(R.id.hub_audios).get().findViewById(R.id.recyclerView);

        // Play passes the row's position as the string "0" in the extra position.
        viewShareDelete(() -> list.getChildAt(0).performLongClick(), a, "position", "0");
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void screensWithNoMediaShowTheirNoMediaView() throws Exception {
        // Nothing is added to the media, so each of the three screens must show noMediaLayout.
        // Each pass builds a fresh hub.
        for (int button : new int[]{R.id.hub_images, R.id.hub_videos, R.id.hub_audios}) {
            Activity screen = fromHub(button).get();
            View noMedia = screen.findViewById(R.id.noMediaLayout);
            waitFor(() -> noMedia.getVisibility() == View.VISIBLE);
        }
    }
}
