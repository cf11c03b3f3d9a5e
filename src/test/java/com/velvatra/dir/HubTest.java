/*
 * Drives the file manager hub and the screens it opens under Robolectric, against real files
 * created in the emulated external storage. Helpers create files whose contents are their own
 * names, so sizes are predictable. They bind list rows the way the screen would and read their
 * texts, and they answer permission requests the way the system would. Each test builds the hub
 * through hub(), which grants storage first, then clicks views and asserts on rows, toasts,
 * dialogs, started intents and the files on disk. Background work such as deletion and thumbnail
 * loading is awaited by polling with idle().
 */
package com.velvatra.dir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.android.activities.FileManagerActivity;
import com.velvatra.dir.android.activities.catagoryActivities.AppsActivity;
import com.velvatra.dir.android.activities.catagoryActivities.AudiosActivity;
import com.velvatra.dir.android.activities.catagoryActivities.DocumentsActivity;
import com.velvatra.dir.android.activities.catagoryActivities.FileTransferMainActivity;
import com.velvatra.dir.android.activities.catagoryActivities.ImagesActivity;
import com.velvatra.dir.android.activities.catagoryActivities.VideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * The order matters: asksForStorageAtStart compares it element by element with the permissions
     * the activity requested.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Robolectric's external storage directory, where the hub's listing starts and where the tests
     * create their files.
     */
    private final File root = Environment.getExternalStorageDirectory();

    static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The file's bytes are its own name, so its size equals the name's length, for example 16
        // bytes for "Report-final.pdf".
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds every row of the list as the screen would and returns them. */
    static List<View> rows(RecyclerView list) {
        // Idling first lets pending adapter updates land before the item count is read.
        idle();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly through the adapter rather than taken from
            // the laid-out children. Every position gets a view, and the views are new on each
            // call.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Fails with an exception if a row has no view with textId, or if that view is not a
            // TextView.
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Answers the pending permission request as the system does; returns the permissions asked. */
    public static String[] answer(Activity activity, int... results) {
        // Robolectric records a permission request as a started activity carrying these extras. If
        // no request is pending this returns null and the next line throws.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Sending back a result with the same names and the given results reaches the activity's
        // permission callback. results must line up with asked, one entry per permission.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return asked;
    }

    static void grantStorage() {
        // Granted at application level, so later permission checks by the activity succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private FileManagerActivity hub() {
        // Granting before the build means the hub starts with storage access and has nothing to
        // ask for.
        grantStorage();
        return Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    }

    @Test
    public void asksForStorageAtStartAndListsAfterTheGrant() throws IOException {
        // Built before the grant, so the hub has to request storage at startup.
        FileManagerActivity hub = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        file(root, "notes.txt");
        // The grant comes before the answer, so a permission re-check inside the result callback
        // also passes. notes.txt is created after startup, so it can show up only in a listing
        // made after the grant.
        grantStorage();
        assertArrayEquals(STORAGE, answer(hub, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertEquals(Arrays.asList("notes.txt"), names(hub));
    }

    private List<String> names(FileManagerActivity hub) {
        return texts(hub.findViewById(R.id.file_list), R.id.primary_info);
    }

    private View row(FileManagerActivity hub, String name) {
        List<View> rows = rows(hub.findViewById(R.id.file_list));
        // indexOf returns -1 for a missing name, which makes get throw, so a missing row fails the
        // test here.
        return rows.get(names(hub).indexOf(name));
    }

    @Test
    public void browsesFoldersAndGoesBackUpToTheRoot() throws IOException {
        file(new File(root, "Music"), "song.mp3");
        file(root, "notes.txt");
        FileManagerActivity hub = hub();
        assertEquals(Arrays.asList("Music", "notes.txt"), names(hub));

        // Tapping a folder row opens it.
        row(hub, "Music").performClick();
        assertEquals(Arrays.asList("song.mp3"), names(hub));
        hub.onBackPressed();
        assertEquals(Arrays.asList("Music", "notes.txt"), names(hub));
        // A back press at the root finishes the hub instead of going further up.
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
    }

    /** Types the name, then taps OK, or with goKey the action key that the keyboard shows. */
    private void createFolder(FileManagerActivity hub, String name, boolean goKey) {
        hub.findViewById(R.id.hub_new_folder).performClick();
        // Idling lets the dialog opened by the click be created before it is fetched.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.textinput);
        field.setText(name);
        if (goKey) {
            EditorInfo keyboard = new EditorInfo();
            // onCreateInputConnection fills keyboard.imeOptions from the field; masking with
            // IME_MASK_ACTION leaves the action the keyboard would show, and performing it is the
            // same as pressing that key.
            field.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        } else {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Idling runs whatever the confirm step posted, such as the toast and the list refresh.
        idle();
    }

    @Test
    public void createsAFolderAndListsItButRefusesEmptyAndSpacedNames() {
        FileManagerActivity hub = hub();
        // The empty name and the name with a space are each rejected with their own toast, and
        // nothing is created on disk.
        createFolder(hub, "", false);
        assertEquals("You cannot have empty field", ShadowToast.getTextOfLatestToast());
        createFolder(hub, "my folder", false);
        assertEquals("Folder name cannot have spaces", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "my folder").exists());

        createFolder(hub, "Photos", false);
        // One folder is made through the OK button and one through the keyboard action, so both
        // paths are covered.
        createFolder(hub, "Music", true);
        assertTrue(new File(root, "Photos").isDirectory());
        assertEquals(Arrays.asList("Music", "Photos"), names(hub));
    }

    @Test
    public void deletesTheSelectedFilesAndFolders() throws Exception {
        File keep = file(root, "keep.txt");
        File first = file(root, "a.txt");
        File folder = new File(root, "old");
        file(new File(folder, "inner"), "b.txt");
        FileManagerActivity hub = hub();
        hub.findViewById(R.id.hub_delete).performClick();
        // Delete with no selection only shows a toast.
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());

        row(hub, "a.txt").performClick();
        row(hub, "keep.txt").performClick();
        // A second tap on keep.txt deselects it, so only a.txt stays selected, as the toast shows.
        row(hub, "keep.txt").performClick();
        assertEquals("1 selected", ShadowToast.getTextOfLatestToast());
        // Tapping old and then inner opens them, and tapping b.txt adds the second selection, so
        // the selection spans folders.
        row(hub, "old").performClick();
        row(hub, "inner").performClick();
        row(hub, "b.txt").performClick();
        assertEquals("2 selected", ShadowToast.getTextOfLatestToast());
        // Two back presses return from old/inner to the root, and the selection survives the
        // navigation.
        hub.onBackPressed();
        hub.onBackPressed();

        hub.findViewById(R.id.hub_delete).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation title carries the count, here 2 for a.txt and b.txt.
        assertEquals("Delete 2 selected item(s)?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion finishes asynchronously, so the test waits up to 200 × 10 ms for a.txt to
        // disappear from disk.
        for (int i = 0; i < 200 && first.exists(); i++) {
            Thread.sleep(10);
        }
        // names() idles on each pass, letting the list refresh land. Only the selected file is
        // deleted, so old and its inner folder remain.
        for (int i = 0; i < 200 && names(hub).contains("a.txt"); i++) {
            Thread.sleep(10);
        }
        assertFalse(new File(folder, "inner/b.txt").exists());
        assertTrue(keep.exists() && new File(folder, "inner").isDirectory());
        assertEquals(Arrays.asList("keep.txt", "old"), names(hub));
    }

    @Test
    public void searchFindsNestedFilesWithSizeAndThumbnailAndAnEmptyFieldListsTheFolderAgain() throws Exception {
        file(new File(root, "Docs/2024"), "Report-final.pdf");
        File picture = new File(root, "report.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file(root, "other.txt");
        FileManagerActivity hub = hub();
        EditText search = hub.findViewById(R.id.search_field);
        // The search is case-insensitive and reaches into subfolders: "REPORT" finds
        // Docs/2024/Report-final.pdf and report.png but not other.txt.
        search.setText("REPORT");
        RecyclerView list = hub.findViewById(R.id.file_list);
        // The secondary text holds each hit's full path, with the nested PDF listed before the
        // PNG.
        assertEquals(Arrays.asList(new File(root, "Docs/2024/Report-final.pdf").getPath(), picture.getPath()),
                texts(list, R.id.secondary_info));
        // "Report-final.pdf" is 16 characters, and file() wrote its name as its content, so the
        // size reads 16 B.
        assertEquals("16 B", texts(list, R.id.tertiary_info).get(0));
        // These come from the list's laid-out children rather than from rows(), so they are the
        // views the screen itself loads thumbnails into.
        ImageView pdfIcon = list.getChildAt(0).findViewById(R.id.icon), thumbnail = list.getChildAt(1).findViewById(R.id.icon);
        // The thumbnail loads in the background and starts as the ic_file placeholder; the test
        // polls up to 300 × 10 ms, idling each time, until it is replaced.
        for (int i = 0; i < 300 && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == R.drawable.ic_file; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(R.drawable.ic_file, shadowOf(pdfIcon.getDrawable()).getCreatedFromResId());
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // A created-from resource id of -1 shows that the drawable was not loaded from a resource,
        // that is, it is the decoded 8×8 PNG.
        assertEquals(-1, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        // Clearing the field goes back to the plain listing of the root folder, with Docs as a
        // folder and the nested files hidden.
        search.setText("");
        assertEquals(Arrays.asList("Docs", "other.txt", "report.png"), names(hub));
    }

    @Test
    public void eachButtonOpensItsScreenWithTheExtrasItNeeds() {
        FileManagerActivity hub = hub();
        Object[][] buttons = {
                {R.id.hub_images, ImagesActivity.class}, {R.id.hub_videos, VideosActivity.class},
                {R.id.hub_audios, AudiosActivity.class}, {R.id.hub_documents, DocumentsActivity.class},
                {R.id.hub_apps, AppsActivity.class}, {R.id.hub_transfer, FileTransferMainActivity.class},
                {R.id.hub_qr_transfer, FileTransferMainActivity.class}};
        for (Object[] button : buttons) {
            hub.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            // Building and setting up each target with the captured intent shows that the screen
            // starts with the extras the hub supplies.
            Robolectric.buildActivity((Class) button[1], intent).setup();
        }
        hub.findViewById(R.id.hub_videos).performClick();
        Intent videos = shadowOf(hub).getNextStartedActivity();
        assertTrue(videos.getParcelableExtra(VideosActivity.EXTRA_RECT) instanceof Rect);
        // parseColor throws IllegalArgumentException on a string it cannot parse, so this line
        // alone checks the color extra.
        Color.parseColor(videos.getStringExtra("animation_color"));
        hub.findViewById(R.id.hub_qr_transfer).performClick();
        // Both transfer buttons open the same screen, and only the QR one is checked for its
        // shareTag extra.
        assertEquals("qr", shadowOf(hub).getNextStartedActivity().getStringExtra("shareTag"));
    }

    @Test
    public void theDarkThemeTurnsTheTransferScreensTextsWhite() {
        FileManagerActivity hub = hub();
        hub.findViewById(R.id.hub_settings).performClick();
        idle();
        // The settings click shows a PreferenceFragment in settings_container; the idle before
        // this lets that transaction run.
        PreferenceFragment settings = (PreferenceFragment) hub.getFragmentManager().findFragmentById(R.id.settings_container);
        ListPreference theme = (ListPreference) settings.findPreference("theme");
        assertEquals("[Dir, Grayscale, Dark]", Arrays.toString(theme.getEntries()));
        // setValue stores the choice in shared preferences, where the transfer screen built next
        // reads it at startup.
        theme.setValue("2");

        FileTransferMainActivity transfer = Robolectric.buildActivity(FileTransferMainActivity.class,
                new Intent().putExtra("shareTag", "wifi")).setup().get();
        assertEquals(Color.WHITE, ((TextView) transfer.findViewById(R.id.tv_header)).getCurrentTextColor());
    }

    @Test
    public void documentAndApkScreensShowTheFilesOnTheDevice() throws IOException {
        file(new File(root, "Docs"), "a.pdf");
        file(root, "b.PPTX");
        file(root, "c.txt");
        file(new File(root, "Download"), "app.apk");

        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        List<String> icons = new ArrayList<>();
        for (View row : rows(documents.findViewById(R.id.recyclerView))) {
            ImageView icon = row.findViewById(R.id.icon);
            // Each entry pairs a file name with its icon resource id, so one list checks both
            // which files appear and which icons they get.
            icons.add(((TextView) row.findViewById(R.id.file_name)).getText() + " " + shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Sorting makes the comparison independent of the order the screen lists the files in.
        // c.txt is expected to be absent, and b.PPTX shows that the extension match ignores case.
        icons.sort(null);
        assertEquals(Arrays.asList("a.pdf " + R.drawable.ic_pdf, "b.PPTX " + R.drawable.ic_ppt), icons);
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // The APK under Download is found from the storage root.
        assertEquals(Arrays.asList("app.apk"), texts(apps.findViewById(R.id.recyclerView), R.id.file_name));
    }
}
