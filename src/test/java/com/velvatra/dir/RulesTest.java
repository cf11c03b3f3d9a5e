/*
 * Three Robolectric checks on app parts that need no screen. They cover how SearchListAdapter
 * reports new search results to its observers, where AdmobRecyclerViewAdapter puts ad rows among
 * data rows, and how the rename, copy and compress arguments treat their inputs.
 */
package com.velvatra.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltaza.filesharing.adapter.AdmobRecyclerViewAdapter;
import com.velvatra.dir.android.adapter.SearchListAdapter;
import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.argument.CompressArguments;
import com.velvatra.dir.mvvm.model.storage.operation.argument.CopyArguments;
import com.velvatra.dir.mvvm.model.storage.operation.argument.RenameArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void searchResultsAppendedToTheListAreAnnouncedAsAnInsert() {
        // The click callback is never used here.
        SearchListAdapter adapter = new SearchListAdapter((view, fileHolder) -> { });
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("changed");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        // Going from empty to two paths is an insert of 2 at position 0.
        adapter.notifyDataUpdated(Arrays.asList("/a", "/b"));
        // A list that keeps the old two paths at its start and adds /c and /d is an insert of 2 at
        // position 2.
        adapter.notifyDataUpdated(Arrays.asList("/a", "/b", "/c", "/d"));
        // The same list again sends no event at all.
        adapter.notifyDataUpdated(Arrays.asList("/a", "/b", "/c", "/d"));
        // A list that does not extend the last one, here /a then /x, and the shorter list after it
        // are each reported as a whole change.
        adapter.notifyDataUpdated(Arrays.asList("/a", "/x"));
        adapter.notifyDataUpdated(Arrays.asList("/a"));
        assertEquals(Arrays.asList("inserted 0+2", "inserted 2+2", "changed", "changed"), events);
        // The adapter holds the last list it was given, one path.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void adSlotsStandAfterEverySpaceBetweenAdsDataCardsAndHideNone() {
        List<StateBriefData> states = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            states.add(new StateBriefData("state " + i));
        }
        // 8 data items with 3 as the last argument give 10 rows: an ad after each full run of 3
        // cards, and none after the last 2.
        AdmobRecyclerViewAdapter adapter = new AdmobRecyclerViewAdapter(RuntimeEnvironment.getApplication(), states, 3);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a holder of its own view type, as a RecyclerView would create it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.name);
            // Ad rows have no R.id.name view, so they are recorded as ad.
            kinds.append(name == null ? "ad," : name.getText() + ",");
        }
        assertEquals("state 0,state 1,state 2,ad,state 3,state 4,state 5,ad,state 6,state 7,", kinds.toString());
    }

    @Test
    public void operationArgumentsKeepWhatTheirCommentsSay() {
        RenameArguments rename = RenameArguments.renameArguments(new File("/sdcard/a.txt"), "b.txt");
        // The new name is resolved in the old file's folder; a file with no folder gets the bare
        // name.
        assertEquals(new File("/sdcard/b.txt"), rename.getTarget());
        assertEquals(new File("b.txt"), RenameArguments.renameArguments(new File("a.txt"), "b.txt").getTarget());

        List<FileHolder> files = new ArrayList<>();
        CopyArguments copy = CopyArguments.copyArgs(files, new File("/sdcard/to"));
        CompressArguments compress = CompressArguments.compressArgs(new File("/sdcard/z.zip"), files);
        // This file is added after both argument objects were built.
        files.add(new FileHolder(new File("/sdcard/x"), RuntimeEnvironment.getApplication()));
        // copy sees the late file, so it wraps the caller's list rather than a copy, and that view
        // refuses changes.
        assertEquals(1, copy.getFilesToCopy().size());
        assertThrows(UnsupportedOperationException.class, () -> copy.getFilesToCopy().clear());
        // compress hands out the caller's own list, so clearing it empties files.
        compress.getToCompress().clear();
        assertEquals(0, files.size());
    }
}
