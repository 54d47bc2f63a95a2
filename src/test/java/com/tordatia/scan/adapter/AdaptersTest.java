/*
 * Robolectric tests for the app's RecyclerView adapters. Each test fills an adapter with data and
 * shows it in a RecyclerView placed in a started CropActivity. It then checks the views bound to
 * each row and the callbacks that taps and long presses trigger. The helpers show and relayout
 * force a fixed 480 by 800 measure and layout, so rows exist without a real window pass. The
 * helpers row, icon and text read a bound row's views by adapter position. Listener callbacks
 * append their arguments to the shared calls list, and each test compares that list with the
 * expected order.
 */
package com.tordatia.scan.adapter;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.entity.FileEntity;
import com.tordatia.scan.entity.Phototypeentity;
import com.tordatia.scan.entity.Phototypelistentity;
import com.tordatia.scan.view.sonview.tool.CropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity act;
    private RecyclerView list;
    /**
     * Arguments recorded by listener callbacks, in call order. JUnit creates a new test instance
     * for each test, so the list starts empty every time.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // CropActivity only hosts the list: its content is replaced by the bare RecyclerView. The
        // vertical linear layout manager places positions as rows from top to bottom.
        act = Robolectric.buildActivity(CropActivity.class).setup().get();
        list = new RecyclerView(act);
        list.setLayoutManager(new LinearLayoutManager(act));
        act.setContentView(list);
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
        relayout();
    }

    /**
     * Measures and lays out the list at exactly 480 by 800 px and drains the main looper. This
     * binds the holders for visible positions after a data or selection change, since RecyclerView
     * creates no rows before a layout pass.
     */
    private void relayout() {
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holder lookup only finds positions that are laid out, so every row a test reads must fit
     * inside the 800 px viewport.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the drawable resource id that Robolectric recorded for the ImageView's drawable, so
     * the check only works for drawables set from a resource.
     */
    private int icon(int position, int id) {
        ImageView image = row(position).findViewById(id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void mosaicsClickSelectsOnlyTappedCell() {
        MosaicsAdapter adapter = new MosaicsAdapter(act);
        adapter.setOnItemClickListener((v, position, name) -> calls.addAll(asList(position, name)));
        adapter.setDatas(new ArrayList<>(asList("mosaic1.png", "mosaic2.png", "mosaic3.png")));
        show(adapter);
        // After each tap the list is laid out again so the rebound rows show the new selection.
        // Selecting row 2 must also clear row 1.
        for (int tapped : new int[]{1, 2}) {
            row(tapped).performClick();
            relayout();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tapped, row(i).findViewById(R.id.rely).isSelected());
            }
        }
        assertEquals(asList(1, "mosaic2.png", 2, "mosaic3.png"), calls);
    }

    /**
     * Each FileEntity wraps a real, empty file created in the temporary folder, which the rule
     * removes after the test.
     */
    private List<FileEntity> files(String... names) throws Exception {
        List<FileEntity> files = new ArrayList<>();
        for (String name : names) {
            files.add(new FileEntity(tmp.newFile(name)));
        }
        return files;
    }

    /**
     * The icon follows the extension regardless of case: a.pdf gives icon_pdf, b.PPTX gives
     * icon_ppt and c.docx gives icon_word. The name and time texts must equal FileEntity's own
     * getFileName and getFmtDate.
     */
    @Test
    public void officeRowShowsIconByExtensionAndDate() throws Exception {
        List<FileEntity> files = files("a.pdf", "b.PPTX", "c.docx");
        // A null listener suffices here because no row is tapped.
        OfficeAdapter adapter = new OfficeAdapter(act, null);
        adapter.setData(files);
        show(adapter);
        int[] icons = {R.drawable.icon_pdf, R.drawable.icon_ppt, R.drawable.icon_word};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], icon(i, R.id.imgv_thumb));
            assertEquals(files.get(i).getFileName(), text(i, R.id.txtv_filename));
            assertEquals(files.get(i).getFmtDate(), text(i, R.id.txtv_time));
        }
    }

    /**
     * A tap on row 1's file name reaches onRenameClick with that row's entity. A long press on row
     * 0 reaches onLongClick with its entity. performLongClick must return true, meaning the long
     * press was handled.
     */
    @Test
    public void officeRenameTapAndLongPressHandRowEntity() throws Exception {
        List<FileEntity> files = files("a.pdf", "b.docx");
        OfficeAdapter adapter = new OfficeAdapter(act, new OfficeAdapter.OnOfficeLongClickListener() {
            @Override public void onLongClick(FileEntity file) { calls.addAll(asList("long", file)); }
            @Override public void onRenameClick(FileEntity file) { calls.addAll(asList("rename", file)); }
        });
        adapter.setData(files);
        show(adapter);
        row(1).findViewById(R.id.txtv_filename).performClick();
        assertTrue(row(0).performLongClick());
        assertEquals(asList("rename", files.get(1), "long", files.get(0)), calls);
    }

    /**
     * Builds one DataBean per title, in the given order, with only the title set, and shows them.
     */
    private PhototypeAdapter phototypes(String... titles) {
        List<Phototypeentity.DataBean> data = new ArrayList<>();
        for (String title : titles) {
            data.add(new Phototypeentity.DataBean());
            data.get(data.size() - 1).setTitle(title);
        }
        PhototypeAdapter adapter = new PhototypeAdapter(act);
        adapter.setDatas(data);
        show(adapter);
        return adapter;
    }

    /**
     * Reads the type icons of the first three rows, so callers must supply at least three titles.
     */
    private List<Integer> typeIcons() {
        return asList(icon(0, R.id.typeimage), icon(1, R.id.typeimage), icon(2, R.id.typeimage));
    }

    @Test
    public void phototypeHighlightsRowAtPositionx() {
        PhototypeAdapter adapter = phototypes("公务员", "建筑工程", "金融类");
        assertEquals("建筑工程", text(1, R.id.typetext));
        // Before any setPositions call, rows 0 to 2 show icon_all8, icon_all6s and icon_all13s.
        // After setPositions(1) and a relayout, only rows 0 and 1 change, to icon_all8s and
        // icon_all6.
        assertEquals(asList(R.drawable.icon_all8, R.drawable.icon_all6s, R.drawable.icon_all13s), typeIcons());
        adapter.setPositions(1);
        relayout();
        assertEquals(asList(R.drawable.icon_all8s, R.drawable.icon_all6, R.drawable.icon_all13s), typeIcons());
    }

    /**
     * Tapping row 1 must hand the listener that row's bean, checked by its title, together with
     * position 1.
     */
    @Test
    public void phototypeClickHandsDataAndPosition() {
        phototypes("公务员", "金融类").setOnItemClickListener((bean, pos) -> calls.addAll(asList(bean.getTitle(), pos)));
        row(1).performClick();
        assertEquals(asList("金融类", 1), calls);
    }

    /**
     * The size text joins the chongyin and xiangsu sizes with two spaces, as in "25x35mm
     * 295x413px". A tap on row 1 must hand back the very bean stored at index 1.
     */
    @Test
    public void phototypelistShowsBothSizesAndHandsClickedEntry() {
        List<Phototypelistentity.DataBean> data = new ArrayList<>();
        for (String size : new String[]{"25x35mm", "35x49mm"}) {
            Phototypelistentity.DataBean bean = new Phototypelistentity.DataBean();
            bean.setChongyin_size(size);
            bean.setXiangsu_size("295x413px");
            data.add(bean);
        }
        PhototypelistAdapter adapter = new PhototypelistAdapter(act);
        adapter.setOnItemClickListener(calls::add);
        adapter.setDatas(data);
        show(adapter);
        assertEquals("25x35mm  295x413px", text(0, R.id.sizetext));
        row(1).performClick();
        assertEquals(asList(data.get(1)), calls);
    }

    /**
     * Row 0 holds the "more" entry and must show ic_more_sticker. A tap on row 1 gives onClick its
     * row view, position 1 and "sticker.png". A long press on row 0 gives onLongClick its row view
     * and position 0.
     */
    @Test
    public void watermarkFirstCellShowsMoreIconAndForwardsClicks() throws Exception {
        WatermarkAdapter adapter = new WatermarkAdapter(act);
        adapter.setOnItemClickListener(new WatermarkAdapter.OnItemClickListener() {
            @Override public void onClick(View v, int position, String data) { calls.addAll(asList(v, position, data)); }
            @Override public void onLongClick(View v, int position) { calls.addAll(asList(v, position)); }
        });
        adapter.setDatas(new ArrayList<>(asList("more", "sticker.png")));
        show(adapter);
        // Glide decodes off the main thread, then posts; its bitmap has no resource id: compare pixels.
        ImageView first = row(0).findViewById(R.id.itmeframe);
        // Up to 500 rounds of 20 ms give the load about ten seconds, and the loop stops as soon as
        // a drawable is set.
        for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sameAs compares dimensions, config and pixels with a bitmap decoded straight from
        // ic_more_sticker.
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(act.getResources(), R.drawable.ic_more_sticker)));
        row(1).performClick();
        assertTrue(row(0).performLongClick());
        // row(0) and row(1) are looked up again after the clicks, and the assertion expects the
        // same View objects the listener received.
        assertEquals(asList(row(1), 1, "sticker.png", row(0), 0), calls);
    }
}
