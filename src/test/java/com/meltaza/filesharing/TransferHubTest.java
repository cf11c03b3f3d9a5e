/*
 * Opens the transfer screen from the hub's two buttons and checks where each category leads, which
 * share tag travels along, and how runtime permission requests behave. Permissions are granted on
 * the application through its shadow, while the requests the screens make are replied to with
 * answer from HubTest, whose return is checked against the permissions asked for. Navigation is
 * read through getNextStartedActivity, which hands out each started intent once, so next must be
 * called in the order the screens were started. The main looper is idled after taps, so dialogs
 * and their posted work appear before they are read.
 */
package com.meltaza.filesharing;

import static com.velvatra.dir.HubTest.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltaza.filesharing.activity.AudioPickerActivity;
import com.meltaza.filesharing.activity.ContactPickerActivity;
import com.meltaza.filesharing.activity.ContactReceiveActivity;
import com.meltaza.filesharing.activity.FilePickerActivity;
import com.meltaza.filesharing.activity.FileReceiveActivity;
import com.meltaza.filesharing.activity.ImagePickerActivity;
import com.meltaza.filesharing.activity.ReceivedFilesActivity;
import com.meltaza.filesharing.activity.VideoPickerActivity;
import com.velvatra.dir.R;
import com.velvatra.dir.android.activities.FileManagerActivity;
import com.velvatra.dir.android.activities.catagoryActivities.FileTransferMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TransferHubTest {

    /**
     * Results passed to answer, one per permission requested.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * The order matters: assertArrayEquals compares it with the send and receive request, which
     * also asks for coarse location.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void eachCategoryOpensItsPickerOrReceiveScreenWithTheShareTag() {
        grant(STORAGE);
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        for (String tag : new String[]{"wifi", "qr"}) {
            // wifi comes from hub_transfer and qr from hub_qr_transfer; each pass opens a fresh
            // hub and a fresh transfer screen.
            FileTransferMainActivity main = openFromHub(tag.equals("wifi") ? R.id.hub_transfer : R.id.hub_qr_transfer);
            assertEquals(tag.equals("wifi") ? "Share files" : "Share files by QR code", text(main.findViewById(R.id.tv_header)));
            Object[][] sends = {{R.id.photos_button, ImagePickerActivity.class}, {R.id.files_button, FilePickerActivity.class},
                    {R.id.videos_button, VideoPickerActivity.class}, {R.id.audios_button, AudioPickerActivity.class}};
            for (Object[] send : sends) {
                // Each send choice opens its picker carrying the tag of the hub button used.
                assertOpens(main, (Class<?>) send[1], tag, (Integer) send[0], R.id.send_button);
            }
            assertOpens(main, FileReceiveActivity.class, tag, R.id.videos_button, R.id.receive_button);
            // Sending contacts opens the contact picker with no shareTag at all, so the expected
            // tag is null.
            assertOpens(main, ContactPickerActivity.class, null, R.id.contacts_button, R.id.send_button);
            assertOpens(main, ContactReceiveActivity.class, tag, R.id.contacts_button, R.id.receive_button);
            // The test never makes this folder, so it exists because of the screens opened above.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "FileManager").isDirectory());
        }
    }

    @Test
    public void receivedFilesListsWhatFileManagerHolds() throws Exception {
        grant(STORAGE);
        grant(Manifest.permission.READ_CONTACTS);
        File folder = new File(Environment.getExternalStorageDirectory(), "FileManager");
        folder.mkdirs();
        new File(folder, "song.mp3").createNewFile();
        FileTransferMainActivity main = openFromHub(R.id.hub_transfer);
        main.findViewById(R.id.received_files_buttons).performClick();
        // The received files screen is built from the intent the transfer screen started.
        Activity received = Robolectric.buildActivity(ReceivedFilesActivity.class, next(main, ReceivedFilesActivity.class)).setup().get();
        RecyclerView list = received.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("song.mp3", text(list.getChildAt(0).findViewById(R.id.primary_info)));
    }

    @Test
    public void missingPermissionsAreRequestedADenialExplainedAGrantFollowed() {
        FileTransferMainActivity main = openFromHub(R.id.hub_transfer);
        // Nothing is granted here, so the first send request asks for all three permissions.
        tap(main, R.id.photos_button, R.id.send_button);
        assertArrayEquals(STORAGE, answer(main, DENIED, DENIED, DENIED));
        assertEquals("Storage Read/Write Permission Required", text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)));

        tap(main, R.id.photos_button, R.id.send_button);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage now granted but location denied, only the location explanation is shown.
        answer(main, GRANTED, GRANTED, DENIED);
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Coarse Location Access Permission Required", text(location.findViewById(R.id.alertTitle)));
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting it repeats the request for coarse location alone.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, answer(main, DENIED));

        tap(main, R.id.videos_button, R.id.receive_button);
        // With everything granted, the receive choice goes on to its screen.
        answer(main, GRANTED, GRANTED, GRANTED);
        assertEquals("wifi", next(main, FileReceiveActivity.class).getStringExtra("shareTag"));

        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // Here the request follows the category click itself, before any Send or Receive choice.
        main.findViewById(R.id.contacts_button).performClick();
        answer(main, DENIED, DENIED, DENIED);
        AlertDialog explained = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Contacts Read/Write Permission Required", text(explained.findViewById(R.id.alertTitle)));
        explained.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the explanation, only the two contacts permissions are asked for again.
        assertArrayEquals(contacts, answer(main, GRANTED, GRANTED));
        grant(contacts);
        main.findViewById(R.id.contacts_button).performClick();
        // With contacts granted, a denial in this three-result answer brings the location
        // explanation, not the contacts one.
        answer(main, GRANTED, DENIED, GRANTED);
        assertEquals("Coarse Location Access Permission Required", text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)));
    }

    @Test
    public void aRequestAnsweredWithEmptyArraysLeavesTheHubAsItWas() {
        FileTransferMainActivity main = openFromHub(R.id.hub_transfer);
        tap(main, R.id.photos_button, R.id.send_button);
        // The sheet opened by the tap; it must still be the latest dialog at the end.
        Object sheet = ShadowDialog.getLatestDialog();
        // No results at all, as when a request is cancelled.
        answer(main);
        main.findViewById(R.id.contacts_button).performClick();
        answer(main);
        assertSame(sheet, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    private static FileTransferMainActivity openFromHub(int button) {
        FileManagerActivity hub = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // The hub may ask for permissions on start; denying both lets the test go on to its
        // buttons.
        if (shadowOf(hub).getLastRequestedPermission() != null) {
            answer(hub, DENIED, DENIED);
        }
        hub.findViewById(button).performClick();
        // Built from the intent the hub started, so it receives the same extras.
        return Robolectric.buildActivity(FileTransferMainActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /** Taps a category, then Send or Receive on the sheet it opens. */
    private static void tap(Activity main, int category, int action) {
        main.findViewById(category).performClick();
        // Idling shows the sheet before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        // Runs what the button posted before the caller looks for a request or a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Activity main, Class<?> screen, String tag, int category, int action) {
        tap(main, category, action);
        assertEquals(tag, next(main, screen).getStringExtra("shareTag"));
    }

    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when the next started screen is a different one; the intent is consumed either
        // way.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void grant(String... permissions) {
        // Grants on the application, so later permission checks by any screen see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
