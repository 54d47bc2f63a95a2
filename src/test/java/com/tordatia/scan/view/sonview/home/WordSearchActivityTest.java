/*
 * Drives the file search screen. Each test starts WordSearchActivity, types a keyword, clicks the
 * search icon and settles, then checks the result list. Matches come from both the Pictures and
 * Word folders by part of the file name and are listed newest first, and tapping a match opens it
 * through the app's provider. An empty keyword and a search with no match each get their own
 * feedback instead of a list.
 */
package com.tordatia.scan.view.sonview.home;

import static com.tordatia.scan.TestUtil.joinLoads;
import static com.tordatia.scan.TestUtil.resetFileProvider;
import static com.tordatia.scan.TestUtil.settle;
import static com.tordatia.scan.TestUtil.writeFile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordSearchActivityTest {

    @Before
    public void setUp() {
        // The provider helper is reset before each test, because the tap check expects the app's
        // provider authority on the opened uri.
        resetFileProvider();
    }

    /**
     * The keyword is typed into the edit text before the click, because the search reads it on
     * click. settle lets the search finish, so callers see its result.
     */
    private WordSearchActivity search(String keyword) {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        ((EditText) activity.findViewById(R.id.searchedittext)).setText(keyword);
        activity.findViewById(R.id.iv_search).performClick();
        settle();
        return activity;
    }

    private String name(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txtv_filename)).getText().toString();
    }

    @Test
    public void findsByPartOfTheNameInBothFoldersNewestFirst() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File word = RuntimeEnvironment.getApplication().getExternalFilesDir("Word");
        writeFile(pictures, "report-photo.jpg", 1_000_000L);
        writeFile(word, "report.pdf", 2_000_000L);
        writeFile(word, "notes.doc", 3_000_000L);
        // "report" matches report-photo.jpg and report.pdf but not notes.doc. report.pdf
        // (2_000_000) is expected before report-photo.jpg (1_000_000), newest first across both
        // folders.
        WordSearchActivity activity = search("report");
        RecyclerView list = activity.findViewById(R.id.rl);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("report.pdf", name(list, 0));
        assertEquals("report-photo.jpg", name(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.tordatia.scan.provider", intent.getData().getAuthority());
        // The jpg file is opened with the image/jpeg type under the provider authority, just as in
        // the files tab.
        assertEquals("image/jpeg", intent.getType());

        // with no app for the file the tap says so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());

        // a second search leaves the list on show alone until its own list is handed over
        ((EditText) activity.findViewById(R.id.searchedittext)).setText("notes");
        activity.findViewById(R.id.iv_search).performClick();
        // After joinLoads the list still holds the previous two rows. It changes to the single
        // notes.doc row only once the main looper runs, which hands the new result to the list.
        joinLoads();
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyKeywordAsksForOne() {
        // An empty keyword shows a toast asking for a keyword.
        search("");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsTheNoResultIcon() {
        // A keyword that matches nothing shows the no-result icon with its own drawable and hides
        // the list.
        WordSearchActivity activity = search("nothing-like-this");
        ImageView icon = activity.findViewById(R.id.image_no_visitor);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.icon_search_no_ata, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.rl).getVisibility());
    }
}
