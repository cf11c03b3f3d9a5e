/*
 * Drives each picker screen through Robolectric against device content set up per test. Images,
 * videos and audios come from rows added through MediaStoreStandIn, documents from files on
 * external storage, and contacts from ContactsStandIn. Each test taps every listed row, checks the
 * toast shown on passing the limit, confirms, and compares what reaches the send screen. The
 * choose helper does the open, the empty confirm, the tapping and the final confirm in that fixed
 * order, and tapRow advances the main looper before each tap so the list has bound the row.
 */
package com.meltaza.filesharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltaza.filesharing.activity.AudioPickerActivity;
import com.meltaza.filesharing.activity.ContactPickerActivity;
import com.meltaza.filesharing.activity.ContactSendActivity;
import com.meltaza.filesharing.activity.FilePickerActivity;
import com.meltaza.filesharing.activity.FileSendActivity;
import com.meltaza.filesharing.activity.ImagePickerActivity;
import com.meltaza.filesharing.activity.VideoPickerActivity;
import com.meltaza.filesharing.model.ContactPickerModel;
import com.squareup.picasso.PicassoProvider;
import com.velvatra.dir.MediaStoreStandIn;
import com.velvatra.dir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Every picker lists what the device holds; a tall screen shows every row at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class PickersTest {

    @Test
    public void imagesNewestFirstUpTo30() throws Exception {
        // 31 images, one past the limit of 30, so the last tap must be refused.
        List<String> images = files("image", ".jpg", 31);
        MediaStoreStandIn.install().add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths(images));
        Robolectric.setupContentProvider(PicassoProvider.class); // the phone creates it at start
        List<String> chosen = choose(ImagePickerActivity.class, R.id.images_view, R.id.image_view,
                "Please select a photo", "You cannot select more than 30 images for one transfer");
        // Reversed, the list runs image30 down to image0; its first 30 drop only image0, the
        // oldest.
        List<String> newestFirst = new ArrayList<>(images);
        java.util.Collections.reverse(newestFirst);
        assertEquals(newestFirst.subList(0, 30), chosen);
    }

    @Test
    public void documentsAndArchivesUnderStorageUpTo10() throws Exception {
        List<String> documents = files("doc", ".pdf", 6);
        // These go under the more folder, so the picker has to look below the top of storage; with
        // the six PDFs this makes 12 documents, two past the limit.
        for (String ending : new String[]{".xls", ".doc", ".docx", ".ppt", ".rar", ".zip"}) {
            documents.addAll(files("more/doc", ending, 1));
        }
        // A text file that must never be listed; containsAll below would fail if it were chosen.
        files("note", ".txt", 1);
        List<String> chosen = choose(FilePickerActivity.class, R.id.files_view, R.id.audio_layout,
                "Please select a file", "You cannot select more than 10 files for one transfer");
        assertEquals(10, chosen.size());
        assertTrue(documents.containsAll(chosen));
    }

    @Test
    public void videosUpTo5() throws Exception {
        List<String> videos = files("video", ".mp4", 6);
        MediaStoreStandIn.install().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, paths(videos));
        // Unlike images, videos come back oldest first: video0 to video4, with video5 refused.
        assertEquals(videos.subList(0, 5), choose(VideoPickerActivity.class, R.id.videos_view, R.id.video_layout,
                "Please select a video", "You cannot select more than 5 videos for one transfer"));
    }

    @Test
    public void audiosUpTo30() throws Exception {
        List<String> audios = files("song", ".mp3", 31);
        MediaStoreStandIn.install().add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, paths(audios));
        // Also in stored order: song0 to song29, with song30 refused.
        assertEquals(audios.subList(0, 30), choose(AudioPickerActivity.class, R.id.audios_view, R.id.audio_layout,
                "Please select an audio", "You cannot select more than 30 audios for one transfer"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contactsByNameWithoutDuplicates() {
        // The duplicate Ann is still listed, but picking it is refused.
        ContactsStandIn.install().add("Bob", "222").add("Ann", "111").add("Ann", "111");
        Activity picker = Robolectric.buildActivity(ContactPickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.contacts_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // The confirm icon stays hidden until a contact is picked.
        assertEquals(View.GONE, picker.findViewById(R.id.choose_icon).getVisibility());
        for (int row = 0; row < 3; row++) {
            tapRow(list, row, R.id.contact_layout);
        }
        // The third tap hits the second Ann, since the provider sorts to Ann, Ann, Bob.
        assertEquals("You have already selected this contact, it might be a duplicate", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.choose_icon).performClick();
        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(ContactSendActivity.class.getName(), send.getComponent().getClassName());
        // Contacts go over as a serialized list, ordered as listed and without the duplicate.
        List<ContactPickerModel> chosen = (List<ContactPickerModel>) send.getSerializableExtra("contact_array");
        assertEquals("Ann 111 Bob 222", chosen.get(0).getContactName() + " " + chosen.get(0).getContactNumber()
                + " " + chosen.get(1).getContactName() + " " + chosen.get(1).getContactNumber());
        assertEquals(2, chosen.size());
    }

    /**
     * Opens the picker in QR mode, confirms with nothing chosen (its toast), taps every row (the
     * limit's toast past it), confirms, and returns the paths handed to the send screen.
     */
    private static List<String> choose(Class<? extends Activity> screen, int listId, int rowId, String none, String pastLimit) {
        // The qr shareTag must come back unchanged on the send intent.
        Activity picker = Robolectric.buildActivity(screen, new Intent().putExtra("shareTag", "qr")).setup().get();
        picker.findViewById(R.id.choose_icon).performClick();
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        RecyclerView list = picker.findViewById(listId);
        // getItemCount is read on each pass; with h4000dp every row is laid out, so
        // findViewHolderForAdapterPosition finds it.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            tapRow(list, row, rowId);
        }
        assertEquals(pastLimit, ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.choose_icon).performClick();
        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(FileSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("qr", send.getStringExtra("shareTag"));
        return send.getStringArrayListExtra("files_path_array");
    }

    private static void tapRow(RecyclerView list, int row, int rowId) {
        // Moves the main looper clock 50 ms, so work posted by the previous tap or by binding has
        // run before the row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(rowId).performClick();
    }

    /** Files name0..name(n-1) with ending under external storage, each newer than the one before. */
    private static List<String> files(String name, String ending, int count) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), name + i + ending);
            // Makes subfolders such as more when the name holds one.
            file.getParentFile().mkdirs();
            file.createNewFile();
            // Each time is 1,000,000 ms times i+1: file0 at 1,000,000 and file30 at 31,000,000, so
            // a higher index is always newer.
            file.setLastModified(1_000_000L * (i + 1));
            paths.add(file.getPath());
        }
        return paths;
    }

    private static File[] paths(List<String> paths) {
        // The media store rows are given as File objects built from the same paths.
        return paths.stream().map(File::new).toArray(File[]::new);
    }
}
