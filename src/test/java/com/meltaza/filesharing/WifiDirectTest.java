/*
 * Runs the send and receive screens for files and contacts against each other within one
 * Robolectric test, with WifiP2pStandIn installed as a shadow and driven by the test (peers, group
 * formation, the connected device), and a loopback socket on port 8988 carrying the data. A
 * typical path: the receive screen opens, the group is made to form so its server listens, the
 * sender connects from the device sheet or a scanned QR code, the send click starts an
 * IntentService that runStartedService then runs, and waitFor polls until both progress texts
 * settle. Some tests play the sender themselves, writing a header by hand with DataOutputStream to
 * bring about refusals and failures. Since every receiver binds 8988, tests that open several tear
 * each one down and show the port free before the next.
 */
package com.meltaza.filesharing;

import static com.meltaza.filesharing.WifiP2pStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meltaza.filesharing.activity.ContactReceiveActivity;
import com.meltaza.filesharing.activity.ContactSendActivity;
import com.meltaza.filesharing.activity.FileReceiveActivity;
import com.meltaza.filesharing.activity.FileSendActivity;
import com.meltaza.filesharing.model.ContactPickerModel;
import com.velvatra.dir.R;
import com.velvatra.dir.android.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installs WifiP2pStandIn as a shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiP2pStandIn.class)
public class WifiDirectTest {

    /**
     * The two receive screens; tests that loop over them tear each one down so the next can listen
     * on the same port.
     */
    private static final List<Class<? extends Activity>> RECEIVERS = Arrays.asList(FileReceiveActivity.class, ContactReceiveActivity.class);
    /**
     * The device the tests expect to connect to; setUp lists it second, after Other.
     */
    private static final WifiP2pDevice PEER = WifiP2pStandIn.device("Receiver", "02:00:00:00:00:01");
    /**
     * Where received files are expected to land.
     */
    private final File received = new File(Environment.getExternalStorageDirectory(), "FileManager");

    @Before
    public void setUp() {
        // Two peers, so picking from the sheet has a wrong choice to avoid.
        WifiP2pStandIn.install(WifiP2pStandIn.device("Other", "02:00:00:00:00:09"), PEER);
        // Granted on the application before any screen opens, so screens that check it find it
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void filesArriveWholeUnderFileManagerWithProgressOnBothSides() throws Exception {
        byte[] big = new byte[3000];
        Arrays.fill(big, (byte) 7);
        // The receiver opens first; the watcher records its progress texts from here on.
        FileReceiveActivity receiver = open(FileReceiveActivity.class, new Intent().putExtra("shareTag", "wifi"));
        List<String> shown = shown(receiver, R.id.file_transfer_progress_bar);
        // The sources live in the app's files folder, so anything under FileManager must have
        // arrived over the socket.
        FileSendActivity sender = open(FileSendActivity.class, new Intent().putExtra("shareTag", "wifi")
                .putStringArrayListExtra("files_path_array", paths(write("a.pdf", big), write("b.zip", "zip".getBytes()),
                        write("c.txt", "c".getBytes()))));
        connectFromDeviceSheet(sender);

        sender.findViewById(R.id.send_contact_button).performClick();
        // Runs the service the click started; waitFor then polls, since the receiving side
        // finishes on its own schedule.
        runStartedService(sender);
        waitFor(() -> text(sender, R.id.file_transfer_progress_bar).equals("Done")
                && text(receiver, R.id.file_transfer_progress_bar).equals("Done"));
        // Names and bytes must match exactly, the 3000-byte file included.
        assertArrayEquals(big, Files.readAllBytes(new File(received, "a.pdf").toPath()));
        assertArrayEquals("zip".getBytes(), Files.readAllBytes(new File(received, "b.zip").toPath()));
        assertTrue(new File(received, "c.txt").exists());
        // The receiver's last three texts must be 99%, 100% and Done, in that order.
        assertEquals(Arrays.asList("99%", "100%", "Done"), shown.subList(shown.size() - 3, shown.size()));
        // Two seconds after Done, both screens have started finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sender.isFinishing() && receiver.isFinishing());
    }

    @Test
    public void aNameLeavingFileManagerIsRefusedAndThePortFreed() throws Exception {
        FileReceiveActivity receiver = open(FileReceiveActivity.class, new Intent().putExtra("shareTag", "wifi"));
        // awaitServer is called before connecting, since the socket below needs the receiver
        // listening.
        WifiP2pStandIn.groupFormed();
        WifiP2pStandIn.awaitServer();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8988)) {
            // Buffered, so the whole request is sent before the receiver refuses it and closes.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // The same header layout the other file test uses: two ints, the name, a byte count of
            // 3, then its bytes.
            out.writeInt(1);
            out.writeInt(1);
            // The .. would put the file beside FileManager rather than in it.
            out.writeUTF("../escaped.txt");
            out.writeLong(3);
            out.write("abc".getBytes());
            out.flush();
            waitFor(() -> text(receiver, R.id.file_transfer_progress_bar).equals("Failed"));
        }
        // Nothing was written one level above FileManager.
        assertFalse(new File(received.getParentFile(), "escaped.txt").exists());
        // Binding 8988 again throws if the receiver still holds it, so this shows the port was
        // freed.
        new ServerSocket(8988).close();
    }

    @Test
    public void anUnknownModeEndsFailedAndIsNotReportedReceived() throws Exception {
        // Gives the contacts authority a provider for ContactReceiveActivity in the loop.
        ContactsStandIn.install();
        for (Class<? extends Activity> screen : RECEIVERS) {
            ActivityController<? extends Activity> receiver = listening(screen);
            List<String> shown = shown(receiver.get(), progressBar(screen));
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8988)) {
                // 7 is a mode neither receiver takes, and nothing else is sent.
                new DataOutputStream(socket.getOutputStream()).writeInt(7);
                waitFor(() -> shown.contains("Failed"));
            }
            // Two seconds on, the text must still read Failed, and no Received toast may have
            // appeared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Failed", text(receiver.get(), progressBar(screen)));
            assertNotEquals("Received", ShadowToast.getTextOfLatestToast());
            receiver.pause().stop().destroy();
        }
    }

    @Test
    public void aStreamCutShortEndsFailedAndClosesBothSockets() throws Exception {
        ContactsStandIn.install();
        for (Class<? extends Activity> screen : RECEIVERS) {
            ActivityController<? extends Activity> receiver = listening(screen);
            List<String> shown = shown(receiver.get(), progressBar(screen));
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8988)) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                // Files get a header promising 10 bytes followed by only 3; contacts get two ints
                // and nothing more.
                if (screen == FileReceiveActivity.class) {
                    out.writeInt(1);
                    out.writeInt(1);
                    out.writeUTF("cut.txt");
                    out.writeLong(10);
                    out.write("abc".getBytes());
                } else {
                    out.writeInt(0);
                    out.writeInt(1);
                }
                // Ends the stream, so the receiver hits end of input while still expecting data.
                socket.shutdownOutput();
                socket.setSoTimeout(5000);
                // -1 means the receiver closed its side; the 5-second timeout keeps the test from
                // hanging if it never does.
                assertEquals(-1, socket.getInputStream().read());
                waitFor(() -> shown.contains("Failed"));
            }
            assertFalse(shown.contains("Done"));
            // As in the test above, binding again shows the server socket was closed.
            new ServerSocket(8988).close();
            receiver.pause().stop().destroy();
        }
    }

    @Test
    public void withoutWifiDirectEachScreenOpensPausesAndResumes() {
        FeatureInfo camera = new FeatureInfo();
        camera.name = PackageManager.FEATURE_CAMERA;
        // Clearing the features and adding back only the camera leaves Wi-Fi Direct unsupported.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).clearSystemAvailableFeatures();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(camera);
        for (Class<? extends Activity> screen : Arrays.asList(FileSendActivity.class, FileReceiveActivity.class,
                ContactSendActivity.class, ContactReceiveActivity.class)) {
            // Each screen must survive a full lifecycle, including a second pause after resume,
            // without Wi-Fi Direct.
            Robolectric.buildActivity(screen, new Intent().putExtra("shareTag", "wifi")).setup().pause().resume().pause().stop().destroy();
            assertEquals("Wifi Direct is not supported on this device", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aSendThatFailsAfter99PercentEndsFailedAndKeepsTheScreenOpen() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(FileSendActivity.class, ContactSendActivity.class)) {
            // The intent carries both contacts and file paths, so the same intent serves either
            // screen.
            Activity sender = open(screen, new Intent().putExtra("shareTag", "wifi").putExtra("contact_array", contacts("Bob", "222"))
                    .putStringArrayListExtra("files_path_array", paths(write("a.pdf", "pdf".getBytes()))));
            int progressBar = screen == FileSendActivity.class ? R.id.file_transfer_progress_bar : R.id.contact_transfer_progress_bar;
            // No receive screen is opened in this test, so the service has no server to send to.
            WifiP2pStandIn.groupFormed();
            sender.findViewById(R.id.send_contact_button).performClick();
            // Progress 99 with result code 1 goes straight to the ResultReceiver the service was
            // given, before the service runs.
            Bundle progress = new Bundle();
            progress.putInt("progress", 99);
            ((ResultReceiver) shadowOf(sender).peekNextStartedService().getParcelableExtra("receiver")).send(1, progress);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("99%", text(sender, progressBar));
            // Running the service now makes the failure come after 99%.
            runStartedService(sender);
            waitFor(() -> text(sender, progressBar).equals("Failed"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Unlike a finished transfer, a failed one leaves the screen open.
            assertFalse(sender.isFinishing());
        }
    }

    @Test
    public void theTerminateRequestMakesTheReceiverDisconnect() throws Exception {
        FileReceiveActivity receiver = open(FileReceiveActivity.class, new Intent().putExtra("shareTag", "wifi"));
        FileSendActivity sender = open(FileSendActivity.class, new Intent().putExtra("shareTag", "wifi")
                .putStringArrayListExtra("files_path_array", paths(write("a.pdf", "pdf".getBytes()))));
        WifiP2pStandIn.groupFormed();
        WifiP2pStandIn.awaitServer();
        // The details show once the group forms and the server waits.
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.connection_details_layout).getVisibility());

        // Back asks for confirmation; accepting starts the service that carries the terminate
        // request.
        sender.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(sender);
        // The receiver hides its connection details and offers a new search.
        waitFor(() -> receiver.findViewById(R.id.connection_details_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.device_search_button).getVisibility());
    }

    @Test
    public void theSenderConnectsToThePeerOfTheScannedQrCode() throws Exception {
        FileReceiveActivity receiver = open(FileReceiveActivity.class, new Intent().putExtra("shareTag", "qr"));
        // The receiver's own device becomes PEER, and the QR code it shows encodes it.
        WifiP2pStandIn.thisDevice(PEER);
        Bitmap qr = ((RoundedBitmapDrawable) ((ImageView) receiver.findViewById(R.id.device_icon)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the code back with the ZXing reader from the pixels of the shown bitmap.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(Utils.getAddress(PEER), code);

        for (Class<? extends Activity> screen : Arrays.asList(FileSendActivity.class, ContactSendActivity.class)) {
            // Cleared so each pass shows its own connection.
            WifiP2pStandIn.connected = null;
            Activity sender = open(screen, new Intent().putExtra("shareTag", "qr")
                    .putStringArrayListExtra("files_path_array", paths(write("a.pdf", "pdf".getBytes()))));
            WifiP2pStandIn.enabled();
            sender.findViewById(R.id.device_qr_search_button).performClick();
            // Returns the scanned code as the result of the scan screen the button started.
            shadowOf(sender).receiveResult(shadowOf(sender).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", code));
            shadowOf(Looper.getMainLooper()).idle();
            // The peer list update is what makes the sender connect to the device with the scanned
            // address.
            WifiP2pStandIn.peersChanged();
            assertEquals(PEER.deviceAddress, WifiP2pStandIn.connected.deviceAddress);
        }
        // QR senders connect with no device sheet or other dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chosenContactsAreInsertedOnTheReceivingSide() throws Exception {
        // Ann and Al exist before the transfer, at positions 0 and 1 of phones.
        ContactsStandIn contacts = ContactsStandIn.install().add("Ann", "111").add("Al", "100");
        ContactReceiveActivity receiver = open(ContactReceiveActivity.class, new Intent().putExtra("shareTag", "wifi"));
        List<String> shown = shown(receiver, R.id.contact_transfer_progress_bar);
        ContactSendActivity sender = open(ContactSendActivity.class, new Intent()
                .putExtra("contact_array", contacts("Bob", "222", "Cy", "333", "Di", "444")));
        connectFromDeviceSheet(sender);

        sender.findViewById(R.id.send_contact_button).performClick();
        runStartedService(sender);
        waitFor(() -> text(sender, R.id.contact_transfer_progress_bar).equals("Done")
                && text(receiver, R.id.contact_transfer_progress_bar).equals("Done"));
        // Inserted contacts are appended after them in sent order: Bob at 2, Cy at 3, Di at 4.
        assertArrayEquals(new String[]{"Bob", "222"}, contacts.phones.get(2));
        assertArrayEquals(new String[]{"Di", "444"}, contacts.phones.get(4));
        assertEquals(Arrays.asList("99%", "100%", "Done"), shown.subList(shown.size() - 3, shown.size()));
    }

    /** Every text the view shows from now on, in order. */
    private static List<String> shown(Activity activity, int id) {
        // Each full text is taken from onTextChanged; the other callbacks record nothing.
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return shown;
    }

    /** Search, pick the peer from the device sheet (one, though the peers change twice), and have the group form with the receiver. */
    private static void connectFromDeviceSheet(Activity sender) {
        WifiP2pStandIn.enabled();
        sender.findViewById(R.id.device_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiP2pStandIn.peersChanged();
        // The peers change twice, yet exactly one dialog may be showing: the sheet is updated, not
        // stacked.
        WifiP2pStandIn.peersChanged();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Item position 1 is PEER, the second device given in setUp; the connection check right
        // after confirms it.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((ListView) sheet.findViewById(R.id.available_devices_list_view)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PEER.deviceAddress, WifiP2pStandIn.connected.deviceAddress);
        WifiP2pStandIn.groupFormed();
        WifiP2pStandIn.awaitServer();
    }

    /** Opens a receive screen and has its group form, so that its server waits on port 8988. */
    private static ActivityController<? extends Activity> listening(Class<? extends Activity> screen) {
        // setup runs create through resume, so the screen is live before the group forms.
        ActivityController<? extends Activity> receiver = Robolectric.buildActivity(screen, new Intent().putExtra("shareTag", "wifi")).setup();
        WifiP2pStandIn.groupFormed();
        WifiP2pStandIn.awaitServer();
        return receiver;
    }

    private static int progressBar(Class<? extends Activity> receiveScreen) {
        return receiveScreen == FileReceiveActivity.class ? R.id.file_transfer_progress_bar : R.id.contact_transfer_progress_bar;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static void runStartedService(Activity activity) throws ClassNotFoundException {
        // Takes the next started service intent; it is consumed, so each started service runs
        // once.
        Intent intent = shadowOf(activity).getNextStartedService();
        // The service class is found by name from the intent's component and cast to
        // IntentService.
        Class<IntentService> service = (Class<IntentService>) Class.forName(intent.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 hands the intent to the service.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static File write(String name, byte[] content) throws Exception {
        // Written under the app's files folder, outside external storage.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Picked contacts from name, number pairs. */
    private static ArrayList<ContactPickerModel> contacts(String... namesAndNumbers) {
        ArrayList<ContactPickerModel> chosen = new ArrayList<>();
        // Takes values in name, number pairs; an odd count throws on the missing number.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContactPickerModel model = new ContactPickerModel();
            model.setContactName(namesAndNumbers[i]);
            model.setContactNumber(namesAndNumbers[i + 1]);
            chosen.add(model);
        }
        return chosen;
    }

    private static ArrayList<String> paths(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }
}
