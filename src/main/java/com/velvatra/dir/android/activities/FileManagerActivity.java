/*
 * Keeps a current folder inside external storage and lists it through SearchListAdapter, switching
 * to a recursive name search whenever the search field holds text. Row taps either descend into a
 * folder or toggle a file in an ordered selection map, which the delete dialog later receives. Hub
 * buttons start the category screens, the transfer screen with a share tag, the folder and delete
 * dialogs, or the settings fragment. A media-scanner receiver, registered in onCreate and removed
 * in onDestroy, prunes vanished files from the selection and relists; Back walks up toward root.
 */
package com.velvatra.dir.android.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.dir.R;
import com.velvatra.dir.android.activities.catagoryActivities.AppsActivity;
import com.velvatra.dir.android.activities.catagoryActivities.AudiosActivity;
import com.velvatra.dir.android.activities.catagoryActivities.DocumentsActivity;
import com.velvatra.dir.android.activities.catagoryActivities.FileTransferMainActivity;
import com.velvatra.dir.android.activities.catagoryActivities.ImagesActivity;
import com.velvatra.dir.android.activities.catagoryActivities.VideosActivity;
import com.velvatra.dir.android.adapter.FileListViewHolder;
import com.velvatra.dir.android.adapter.SearchListAdapter;
import com.velvatra.dir.android.dialog.CreateDirectoryDialog;
import com.velvatra.dir.android.dialog.MultiDeleteDialog;
import com.velvatra.dir.android.fragment.PreferenceFragment;
import com.velvatra.dir.mvvm.model.FileHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The hub: browses external storage from its root, searches the current folder by name, selects
 * files, and opens every other screen and dialog.
 */
public class FileManagerActivity extends BaseActivity implements View.OnClickListener, FileListViewHolder.OnItemClickListener {

    /**
     * Fixed at the external storage directory; Back stops climbing here.
     */
    private File root;
    /**
     * The folder being shown and the base of every search; it starts at root and changes only
     * through folder taps and Back.
     */
    private File current;
    /**
     * Keyed by File, whose equality compares paths, so a second tap on the same file finds its
     * entry; insertion order is the order in which the user selected.
     */
    private final LinkedHashMap<File, FileHolder> selected = new LinkedHashMap<>();
    private SearchListAdapter adapter;
    private EditText searchField;

    /**
     * The operation runner reports each change with the media scanner broadcast; the list and the
     * selection then follow it.
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The explicit iterator allows removal while walking the keys; removing through the
            // map inside a for-each loop would throw ConcurrentModificationException.
            for (Iterator<File> files = selected.keySet().iterator(); files.hasNext(); ) {
                if (!files.next().exists()) {
                    files.remove();
                }
            }
            listFiles();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        root = Environment.getExternalStorageDirectory();
        current = root;

        adapter = new SearchListAdapter(this);
        RecyclerView fileList = findViewById(R.id.file_list);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(adapter);

        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit relists, so clearing the field returns to the plain folder view.
                listFiles();
            }
        });

        // One listener serves all hub buttons; onClick(View) tells them apart by id.
        for (int id : new int[]{R.id.hub_images, R.id.hub_videos, R.id.hub_audios, R.id.hub_documents, R.id.hub_apps,
                R.id.hub_transfer, R.id.hub_qr_transfer, R.id.hub_new_folder, R.id.hub_delete, R.id.hub_settings}) {
            findViewById(id).setOnClickListener(this);
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Without a data scheme the filter would match only intents with no data, so broadcasts
        // carrying a file: URI would be missed.
        filter.addDataScheme("file");
        registerReceiver(changeReceiver, filter);
        // The first listing needs adapter and searchField, both assigned above.
        listFiles();
        // Before access is granted the first listing may be empty; the permission result lists
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Lists the folder again once storage may be read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            listFiles();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeReceiver);
    }

    /**
     * The current folder's entries, or with a search text every entry under it whose name holds
     * the text, in any case.
     */
    private void listFiles() {
        List<String> paths = new ArrayList<>();
        // Lowercasing both sides makes matching case-insensitive: the query "img" matches
        // "IMG_01.jpg".
        String query = searchField.getText().toString().toLowerCase();
        // An empty query lists only direct children; any text switches to a search of the whole
        // subtree.
        if (query.isEmpty()) {
            File[] files = current.listFiles();
            if (files != null) {
                // File ordering compares paths, so entries come out in path order.
                Arrays.sort(files);
                for (File file : files) {
                    paths.add(file.getPath());
                }
            }
        } else {
            search(current, query, paths);
        }
        adapter.notifyDataUpdated(paths);
    }

    /**
     * Depth-first and pre-order: a matching folder is added before its own matches, and each
     * folder's entries are sorted first, so for sibling folders A and B every hit inside A
     * precedes B.
     */
    private void search(File directory, String query, List<String> found) {
        // Unreadable folders give null and are skipped without error.
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().contains(query)) {
                    found.add(file.getPath());
                }
                if (file.isDirectory()) {
                    search(file, query, found);
                }
            }
        }
    }

    /**
     * A folder opens; a file is selected, or unselected when it already was.
     */
    @Override
    public void onClick(View view, FileHolder fileHolder) {
        if (fileHolder.getFile().isDirectory()) {
            // The search text is kept, so a non-empty query now searches the newly opened folder.
            current = fileHolder.getFile();
            listFiles();
        } else {
            // remove returns the old value: null means the file was not selected, so it is added;
            // a second tap removes it again, taking the count from 1 back to 0.
            if (selected.remove(fileHolder.getFile()) == null) {
                selected.put(fileHolder.getFile(), fileHolder);
            }
            Toast.makeText(this, selected.size() + " selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two dialog cases fill these arguments; the other cases ignore the empty bundle.
        Bundle arguments = new Bundle();
        switch (view.getId()) {
            case R.id.hub_images:
                openCategory(view, ImagesActivity.class, ImagesActivity.EXTRA_RECT, "#3F51B5");
                break;
            case R.id.hub_videos:
                openCategory(view, VideosActivity.class, VideosActivity.EXTRA_RECT, "#E91E63");
                break;
            case R.id.hub_audios:
                startActivity(new Intent(this, AudiosActivity.class));
                break;
            case R.id.hub_documents:
                startActivity(new Intent(this, DocumentsActivity.class));
                break;
            case R.id.hub_apps:
                startActivity(new Intent(this, AppsActivity.class));
                break;
            case R.id.hub_transfer:
                startActivity(new Intent(this, FileTransferMainActivity.class).putExtra("shareTag", "wifi"));
                break;
            case R.id.hub_qr_transfer:
                startActivity(new Intent(this, FileTransferMainActivity.class).putExtra("shareTag", "qr"));
                break;
            case R.id.hub_new_folder:
                arguments.putString("org.openintents.extra.DIR_PATH", current.getPath());
                showDialog(new CreateDirectoryDialog(), arguments);
                break;
            case R.id.hub_delete:
                // An empty selection shows a toast instead of opening an empty delete dialog.
                if (selected.isEmpty()) {
                    Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
                } else {
                    // Values are copied into a new ArrayList because the bundle takes an ArrayList
                    // of Parcelables; FileHolder parcels only its path, and the list keeps
                    // selection order.
                    arguments.putParcelableArrayList("org.openintents.extra.DIALOG_FILE", new ArrayList<>(selected.values()));
                    showDialog(new MultiDeleteDialog(), arguments);
                }
                break;
            case R.id.hub_settings:
                // The framework fragment manager is used because PreferenceFragment extends the
                // framework android.preference class; onBackPressed checks this same manager's
                // back stack.
                getFragmentManager().beginTransaction()
                        .replace(R.id.settings_container, new PreferenceFragment())
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * Passes the tapped button's on-screen rectangle and a colour string to the category screen
     * under the given extra keys.
     */
    private void openCategory(View button, Class<?> screen, String rectExtra, String color) {
        Rect rect = new Rect();
        button.getGlobalVisibleRect(rect);
        startActivity(new Intent(this, screen).putExtra(rectExtra, rect).putExtra("animation_color", color));
    }

    private void showDialog(DialogFragment dialog, Bundle arguments) {
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Back closes the settings first, then goes up one folder until the root, then leaves.
     */
    @Override
    public void onBackPressed() {
        // Example: at root/A/B, Back shows root/A, then root, and then the default handling
        // finishes the activity; with settings open the count is above zero, so the default
        // handling pops them first.
        if (getFragmentManager().getBackStackEntryCount() == 0 && !current.equals(root)) {
            current = current.getParentFile();
            listFiles();
        } else {
            super.onBackPressed();
        }
    }
}
