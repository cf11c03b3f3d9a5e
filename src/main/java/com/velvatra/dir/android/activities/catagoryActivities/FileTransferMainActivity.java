/*
 * Presents a menu of content kinds: contacts, photos, files, videos, audio and received files.
 * Tapping a kind records the choice in isContact and fileType, then either opens a send/receive
 * bottom sheet or goes straight to the received-files screen. The sheet's buttons come back into
 * the same onClick, which checks runtime permissions and starts a picker or receive activity,
 * passing on shareTag. When permissions are missing, request code 1 is used, and
 * onRequestPermissionsResult reads the same isContact, isSend and fileType fields to resume the
 * pending action. Denials lead to explanation dialogs. Closing the sheet clears both boolean
 * flags, so the order of the dismiss call and the flag reads matters.
 */
package com.velvatra.dir.android.activities.catagoryActivities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velvatra.dir.R;
import com.velvatra.dir.android.activities.BaseActivity;
import com.velvatra.dir.android.fragment.PreferenceFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.meltaza.filesharing.activity.AudioPickerActivity;
import com.meltaza.filesharing.activity.ContactPickerActivity;
import com.meltaza.filesharing.activity.ContactReceiveActivity;
import com.meltaza.filesharing.activity.FilePickerActivity;
import com.meltaza.filesharing.activity.FileReceiveActivity;
import com.meltaza.filesharing.activity.ImagePickerActivity;
import com.meltaza.filesharing.activity.ReceivedFilesActivity;
import com.meltaza.filesharing.activity.VideoPickerActivity;
import com.meltaza.filesharing.analytics.Analytics;
import com.meltaza.filesharing.preference.SharedPreference;

import java.io.File;

/**
 * A single OnClickListener, this activity, serves the six menu buttons and the two sheet buttons,
 * so onClick tells them apart by view id.
 */
public class FileTransferMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton contactsButton;
    private ImageButton photosButton;
    private ImageButton filesButton;
    private ImageButton videosButton;
    private ImageButton audiosButton;
    private ImageButton receivedFilesButton;
    /**
     * Set to true on the send path before the permission check, and to false on the receive path.
     * It is read only by onRequestPermissionsResult to choose between the picker and receive
     * activities, and the sheet's dismiss listener resets it.
     */
    private boolean isSend = false;
    /**
     * Set to true only by the contacts button and to false by every other menu button. The send
     * and receive handlers consume it and reset it, and dismissing the sheet also clears it.
     */
    private boolean isContact = false;
    private BottomSheetDialog optionSheet;
    private Button sendButton;
    private Button receiveButton;
    private SharedPreference mSharedPreference;
    /**
     * Holds one of "audio", "video", "image", "file" or "none", set by the matching menu button.
     * The contacts button leaves it unchanged, because the contacts paths check isContact first.
     */
    private String fileType;
    private Toolbar mToolbar;
    private Analytics analytics;
    private TextView tvReceived, tvVideos,tvFile,tvGallery,tvContact,tvHeader,tvMusic,instructionsText;
    /**
     * Assigned only by createDirectory.
     */
    private File path;
    /**
     * Name of the folder created directly under the external storage root.
     */
    private String filesFolder = "FileManager";
    /**
     * Either "wifi" or "qr". It is forwarded as the "shareTag" extra to the picker and receive
     * activities, but not to ContactPickerActivity or ReceivedFilesActivity.
     */
    String shareTag = "wifi";

    /**
     * These values are matched against PreferenceFragment.getThemeIndex in onCreate. Any other
     * index falls through the switch and keeps the layout's own colours.
     */
    public final static int DIR = 0;
    static final int GRAYSCALE = 1;
    static final int DARK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any shareTag extra other than "wifi" selects QR mode. For example, "qr" gives shareTag
        // "qr" and the _qr layout, while no extra keeps "wifi" and the default layout.
        int layoutResId = R.layout.activity_filetransfer_main;
        if (getIntent().hasExtra("shareTag"))
            if (getIntent().getExtras().getString("shareTag").equals("wifi")) {
                shareTag = "wifi";

            } else {
                shareTag = "qr";
                layoutResId = R.layout.activity_filetransfer_main_qr;
            }

        // This has to run before every findViewById below, because the views exist only once the
        // chosen layout is inflated.
        setContentView(layoutResId);

        tvReceived = findViewById(R.id.tv_received
        );
        tvVideos = findViewById(R.id.tv_videos
        );
        tvFile = findViewById(R.id.tv_file
        );
        tvGallery = findViewById(R.id.tv_gallery
        );
        tvContact = findViewById(R.id.tv_contact
        );
        tvHeader = findViewById(R.id.tv_header
        );
        tvMusic = findViewById(R.id.tv_music
        );
        instructionsText = findViewById(R.id.instructions_text
        );

        LinearLayout layout_parent =findViewById(R.id.layout_parent);

        // DIR and GRAYSCALE produce the same result: the light background with black text. Only
        // DARK switches to white text on the dark background.
        switch (PreferenceFragment.getThemeIndex(this)) {
            case DIR:
                layout_parent.setBackgroundResource(R.color.dir_background);
                tvReceived.setTextColor(Color.BLACK);
                tvVideos.setTextColor(Color.BLACK);
                tvFile.setTextColor(Color.BLACK);
                tvGallery.setTextColor(Color.BLACK);
                tvContact.setTextColor(Color.BLACK);
                tvHeader.setTextColor(Color.BLACK);
                tvMusic.setTextColor(Color.BLACK);
                instructionsText.setTextColor(Color.BLACK);
                break;
            case GRAYSCALE:
                layout_parent.setBackgroundResource(R.color.dir_background);
                tvReceived.setTextColor(Color.BLACK);
                tvVideos.setTextColor(Color.BLACK);
                tvFile.setTextColor(Color.BLACK);
                tvGallery.setTextColor(Color.BLACK);
                tvContact.setTextColor(Color.BLACK);
                tvHeader.setTextColor(Color.BLACK);
                tvMusic.setTextColor(Color.BLACK);
                instructionsText.setTextColor(Color.BLACK);
                break;
            case DARK:
                layout_parent.setBackgroundResource(R.color.dark_background);
                tvReceived.setTextColor(Color.WHITE);
                tvVideos.setTextColor(Color.WHITE);
                tvFile.setTextColor(Color.WHITE);
                tvGallery.setTextColor(Color.WHITE);
                tvContact.setTextColor(Color.WHITE);
                tvHeader.setTextColor(Color.WHITE);
                tvMusic.setTextColor(Color.WHITE);
                instructionsText.setTextColor(Color.WHITE);
                break;

        }
        analytics = new Analytics(this);

        ImageView back = findViewById(R.id.img_back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSharedPreference = new SharedPreference(this);

        // This must run before the setOnClickListener calls below, because the six button fields
        // are null until initializeView assigns them.
        initializeView();


        contactsButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        audiosButton.setOnClickListener(this);
        receivedFilesButton.setOnClickListener(this);

        analytics.sendScreenAnalytics(this, "Home Screen");
    }



    /**
     * Binds the toolbar and the six menu buttons from the activity layout. The send and receive
     * buttons are not bound here, because they live in the bottom sheet's layout and are bound in
     * optionChooserModalSheet.
     */
    private void initializeView() {
        mToolbar = findViewById(R.id.toolbar);

        contactsButton = findViewById(R.id.contacts_button);
        photosButton = findViewById(R.id.photos_button);
        filesButton = findViewById(R.id.files_button);
        videosButton = findViewById(R.id.videos_button);
        audiosButton = findViewById(R.id.audios_button);
        receivedFilesButton = findViewById(R.id.received_files_buttons);
    }


    /**
     * Builds path as FileManager under the external storage root and creates it if it is missing;
     * the mkdirs result is not checked. Every caller runs it only after the storage permissions
     * have been confirmed.
     */
    private void createDirectory() {
        path = new File(Environment.getExternalStorageDirectory(), filesFolder);
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Contacts need three permissions before the sheet appears. If any is missing, they
            // are requested with code 1 in the order READ_CONTACTS, ACCESS_COARSE_LOCATION,
            // WRITE_CONTACTS. Because isContact is already true, a full grant makes
            // onRequestPermissionsResult open the sheet.
            case R.id.contacts_button:
                analytics.sendEventAnalytics("Contacts Menu Button", "Button Tapped");
                isContact = true;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // Each call replaces optionSheet with a newly built dialog, so the check below
                    // acts on that new sheet rather than on an earlier one.
                    optionChooserModalSheet();

                    if (optionSheet != null && !optionSheet.isShowing()) {
                        optionSheet.show();
                    } else if (optionSheet != null && optionSheet.isShowing()) {
                        optionSheet.dismiss();
                    }

                } else {
                    // Runtime requests exist only from API 23 (M). Below that, permissions are
                    // granted at install time, so the else branch does nothing there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.WRITE_CONTACTS}, 1);
                }
                break;

            // The media buttons open the sheet without checking permissions. Storage and location
            // are checked only when send or receive is tapped.
            case R.id.audios_button:
                analytics.sendEventAnalytics("Audios Menu Button", "Button Tapped");
                isContact = false;
                fileType = "audio";
                optionChooserModalSheet();

                if (optionSheet != null && !optionSheet.isShowing()) {
                    optionSheet.show();
                } else if (optionSheet != null && optionSheet.isShowing()) {
                    optionSheet.dismiss();
                }
                break;

            case R.id.videos_button:
                analytics.sendEventAnalytics("Videos Menu Button", "Button Tapped");
                isContact = false;
                fileType = "video";
                optionChooserModalSheet();

                if (optionSheet != null && !optionSheet.isShowing()) {
                    optionSheet.show();
                } else if (optionSheet != null && optionSheet.isShowing()) {
                    optionSheet.dismiss();
                }
                break;

            case R.id.photos_button:
                analytics.sendEventAnalytics("Images Menu Button", "Button Tapped");
                isContact = false;
                fileType = "image";
                optionChooserModalSheet();

                if (optionSheet != null && !optionSheet.isShowing()) {
                    optionSheet.show();
                } else if (optionSheet != null && optionSheet.isShowing()) {
                    optionSheet.dismiss();
                }
                break;

            case R.id.files_button:
                analytics.sendEventAnalytics("Files Menu Button", "Button Tapped");
                isContact = false;
                fileType = "file";
                optionChooserModalSheet();

                if (optionSheet != null && !optionSheet.isShowing()) {
                    optionSheet.show();
                } else if (optionSheet != null && optionSheet.isShowing()) {
                    optionSheet.dismiss();
                }
                break;

            // fileType "none" marks this route, so a later grant in onRequestPermissionsResult
            // opens ReceivedFilesActivity instead of a receive screen.
            case R.id.received_files_buttons:
                analytics.sendEventAnalytics("Received Files Menu Button", "Button Tapped");
                isContact = false;
                fileType = "none";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    createDirectory();
                    startActivity(new Intent(FileTransferMainActivity.this, ReceivedFilesActivity.class));
                } else {
                    // The order of this array is READ storage, WRITE storage, coarse location. The
                    // denial branch of onRequestPermissionsResult relies on it through tempArray
                    // indexes 0 to 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }

                break;

            case R.id.send_button:

                // The contacts send path skips the storage check, because the contacts button
                // already required its own three permissions before the sheet could open.
                if (isContact) {
                    isContact = false;
                    startActivity(new Intent(FileTransferMainActivity.this, ContactPickerActivity.class));

                    if (optionSheet != null && optionSheet.isShowing()) {
                        optionSheet.dismiss();
                    }
                } else {
                    // Set before the permission check so that, if a request goes out with code 1,
                    // the result handler knows to resume a send.
                    isSend = true;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        createDirectory();
                        // Only these four fileType values start a picker, and each picker receives
                        // shareTag. The sheet is dismissed after startActivity, so the dismiss
                        // listener's flag reset comes after the flags have been used.
                        if (fileType.equals("image")) {
                            Intent intent = new Intent(FileTransferMainActivity.this, ImagePickerActivity.class);
                            intent.putExtra("shareTag", shareTag);
                            startActivity(intent);

                            if (optionSheet != null && optionSheet.isShowing()) {
                                optionSheet.dismiss();
                            }

                        } else if (fileType.equals("file")) {
                            Intent intent = new Intent(FileTransferMainActivity.this, FilePickerActivity.class);
                            intent.putExtra("shareTag", shareTag);
                            startActivity(intent);

                            if (optionSheet != null && optionSheet.isShowing()) {
                                optionSheet.dismiss();
                            }

                        } else if (fileType.equals("video")) {
                            Intent intent = new Intent(FileTransferMainActivity.this, VideoPickerActivity.class);
                            intent.putExtra("shareTag", shareTag);
                            startActivity(intent);

                            if (optionSheet != null && optionSheet.isShowing()) {
                                optionSheet.dismiss();
                            }

                        } else if (fileType.equals("audio")) {
                            Intent intent = new Intent(FileTransferMainActivity.this, AudioPickerActivity.class);
                            intent.putExtra("shareTag", shareTag);
                            startActivity(intent);

                            if (optionSheet != null && optionSheet.isShowing()) {
                                optionSheet.dismiss();
                            }

                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                }
                break;

            case R.id.receive_button:

                // The contacts receive path, the file receive path here and the permission-result
                // path to FileReceiveActivity all pass shareTag.
                if (isContact) {
                    isContact = false;

                    Intent intent = new Intent(this, ContactReceiveActivity.class);
                    intent.putExtra("shareTag", shareTag);
                    startActivity(intent);

                    if (optionSheet != null && optionSheet.isShowing()) {
                        optionSheet.dismiss();
                    }
                } else {
                    // Cleared so that a grant for this request reaches the final else of
                    // onRequestPermissionsResult, which opens FileReceiveActivity.
                    isSend = false;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        createDirectory();
                        Intent intent = new Intent(FileTransferMainActivity.this, FileReceiveActivity.class);
                        intent.putExtra("shareTag", shareTag);
                        startActivity(intent);

                        if (optionSheet != null && optionSheet.isShowing()) {
                            optionSheet.dismiss();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }

                }
                break;
        }
    }

    /**
     * Inflates the send/receive sheet into a new BottomSheetDialog stored in optionSheet and
     * routes its two buttons back to onClick. It does not show the sheet; every caller does that.
     * Dismissing the sheet, whether by the user or by the code after navigation, clears isSend and
     * isContact. So if it closes while a permission request is pending, the result handler falls
     * through to the fileType checks.
     */
    private void optionChooserModalSheet() {
        View view = this.getLayoutInflater().inflate(R.layout.layout_action_option_modal_sheet, null);
        optionSheet = new BottomSheetDialog(FileTransferMainActivity.this);
        optionSheet.setContentView(view);

        optionSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isSend = false;
                isContact = false;
            }
        });

        sendButton = optionSheet.findViewById(R.id.send_button);
        receiveButton = optionSheet.findViewById(R.id.receive_button);

        sendButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
    }

    /**
     * Only request code 1 is handled here: the menu and sheet requests plus the coarse-location
     * dialog. Code 2, used by the storage and contacts dialogs, is ignored, so a grant from those
     * dialogs does not resume the pending action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // allPermission ends up true only if every result is granted. On the first denial the
            // whole result array is copied into tempArray and the loop stops. For example, [0, -1,
            // 0] gives false with tempArray [0, -1, 0], while a single granted result from the
            // coarse-location dialog gives true.
            boolean allPermission = false;
            int[] tempArray = new int[]{2, 2, 2};

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    allPermission = true;
                else {
                    allPermission = false;
                    System.arraycopy(grantResults, 0, tempArray, 0, grantResults.length);
                    break;
                }
            }

            // With every permission granted, the handler tries the targets in a fixed order: the
            // contacts sheet if isContact is set, a picker if isSend is set, ReceivedFilesActivity
            // if fileType is "none", and otherwise FileReceiveActivity. For example, tapping
            // received files and then granting everything ends at ReceivedFilesActivity.
            if (allPermission) {
                // The directory is created before routing whatever the target, including the
                // contacts sheet.
                createDirectory();

                if (isContact) {
                    optionChooserModalSheet();

                    if (optionSheet != null && !optionSheet.isShowing()) {
                        optionSheet.show();
                    } else if (optionSheet != null && optionSheet.isShowing()) {
                        optionSheet.dismiss();
                    }
                } else if (isSend) {
                    if (fileType.equals("image")) {
                        Intent intent = new Intent(FileTransferMainActivity.this, ImagePickerActivity.class);
                        intent.putExtra("shareTag", shareTag);
                        startActivity(intent);

                        if (optionSheet != null && optionSheet.isShowing()) {
                            optionSheet.dismiss();
                        }
                    } else if (fileType.equals("file")) {
                        Intent intent = new Intent(FileTransferMainActivity.this, FilePickerActivity.class);
                        intent.putExtra("shareTag", shareTag);
                        startActivity(intent);

                        if (optionSheet != null && optionSheet.isShowing()) {
                            optionSheet.dismiss();
                        }
                    } else if (fileType.equals("video")) {
                        Intent intent = new Intent(FileTransferMainActivity.this, VideoPickerActivity.class);
                        intent.putExtra("shareTag", shareTag);
                        startActivity(intent);

                        if (optionSheet != null && optionSheet.isShowing()) {
                            optionSheet.dismiss();
                        }
                    } else if (fileType.equals("audio")) {
                        Intent intent = new Intent(FileTransferMainActivity.this, AudioPickerActivity.class);
                        intent.putExtra("shareTag", shareTag);
                        startActivity(intent);

                        if (optionSheet != null && optionSheet.isShowing()) {
                            optionSheet.dismiss();
                        }
                    }

                } else if (fileType.equals("none")) {
                    startActivity(new Intent(FileTransferMainActivity.this, ReceivedFilesActivity.class));
                } else {
                    Intent intent = new Intent(FileTransferMainActivity.this, FileReceiveActivity.class);
                    intent.putExtra("shareTag", shareTag);
                    startActivity(intent);

                    if (optionSheet != null && optionSheet.isShowing()) {
                        optionSheet.dismiss();
                    }
                }

            } else {
                // The first denied entry, in request order, decides which explanation dialog
                // appears. tempArray holds the results with 2 in each entry that got no answer, so
                // an empty result shows no dialog.
                if (isContact) {
                    // The indexes follow the contacts request order READ_CONTACTS,
                    // ACCESS_COARSE_LOCATION, WRITE_CONTACTS, so indexes 0 and 2 both lead to the
                    // contacts dialog.
                    if (tempArray[0] == PackageManager.PERMISSION_DENIED) {
                        checkContactsPermission();
                    } else if (tempArray[1] == PackageManager.PERMISSION_DENIED) {
                        checkCoarseLocationPermission();
                    } else if (tempArray[2] == PackageManager.PERMISSION_DENIED) {
                        checkContactsPermission();
                    }
                } else {
                    // The indexes follow the storage request order READ storage, WRITE storage,
                    // coarse location, so indexes 0 and 1 both lead to the storage dialog.
                    if (tempArray[0] == PackageManager.PERMISSION_DENIED) {
                        checkStoragePermission();
                    } else if (tempArray[1] == PackageManager.PERMISSION_DENIED) {
                        checkStoragePermission();
                    } else if (tempArray[2] == PackageManager.PERMISSION_DENIED) {
                        checkCoarseLocationPermission();
                    }
                }

            }
        }
    }

    /**
     * Shows the dialog only while coarse location is still denied. "Allow" re-requests it with
     * code 1, so a grant comes back through onRequestPermissionsResult and resumes the pending
     * action from the current flags. "Cancel" only closes the dialog and leaves the flags as they
     * were.
     */
    private void checkCoarseLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialog);

            builder.setTitle("Coarse Location Access Permission Required");
            builder.setMessage("This app requires coarse location access permission in order to access your coarse location in order to " +
                    "maximize the wifi direct capabilities.");

            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The test looks only at WRITE_EXTERNAL_STORAGE, even though both the read and the write
     * denial route here. If write is already granted, no dialog appears.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialog);

            builder.setTitle("Storage Read/Write Permission Required");
            builder.setMessage("This app requires read/write storage permission in order to load files from the memory to send or receive them.");

            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only write storage is re-requested, and with code 2, so after a grant
                        // the user has to tap send, receive or received files again.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Shows the dialog while contacts read or write is denied. "Allow" requests both with code 2,
     * which onRequestPermissionsResult ignores.
     */
    private void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialog);

            builder.setTitle("Contacts Read/Write Permission Required");
            builder.setMessage("This app requires read/write contacts permission in order to load contacts device to send or receive them.");

            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 2);
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
