/*
 * Tests three school screens against the seeded store. The shared-files screen has an all tab and
 * a hot tab sorted by download count, plus per-row download and favourite buttons and
 * pull-to-refresh. The tools grid opens a web tool. Family accounts are deleted from a row popup
 * and added by phone through a list of editable rows. phoneFields reads those rows after settling,
 * so it must be called again after the add button grows the list.
 */
package com.bm.dingdong.school;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.GeneralUtilityToolActivity;
import com.bm.dingdong.activity.HomeAccountActivity;
import com.bm.dingdong.activity.HomeAccountAddActivity;
import com.bm.dingdong.activity.SharedFileActivity;
import com.bm.dingdong.activity.ToolActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33-35: shared files, utility tools, family accounts; an empty list, a refused phone. */
public class FilesToolsFamilyTest extends SchoolTest {
    @Test
    public void sharedFilesAllHotDownloadFavouriteAndPull() {
        SharedFileActivity a = open(SharedFileActivity.class);
        assertTrue(rows(a, R.id.lv_file).get(0).contains("英语单词表.xls"));
        click(a, R.id.carpool_tab1); // 热门: most downloaded first
        assertTrue(rows(a, R.id.lv_file).get(0).contains("数学口算练习.pdf"));
        // Row 2's download button starts a view intent for the file's full URL.
        row(list(a, R.id.lv_file), 2).findViewById(R.id.ll_download).performClick();
        Intent dl = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dl.getAction());
        assertEquals("http://img.example/dingdong-app/static/file3.xls", dl.getDataString());
        row(list(a, R.id.lv_file), 1).findViewById(R.id.ll_collect).performClick(); // 三年级语文复习提纲
        settle();
        assertEquals("收藏成功", toast());
        // Favourites of files are stored with type 5 and the file id as objectId.
        assertTrue(server.store.where("collections", "type", "5").stream().anyMatch(c -> "1".equals(c.get("objectId"))));
        row(list(a, R.id.lv_file), 0).findViewById(R.id.ll_collect).performClick(); // collected in the seed
        settle();
        assertEquals("取消收藏成功", toast());
        // pulling reloads, and a pull ends so that the next one reloads again
        insert("files", "id", "4", "teacherName", "王老师", "fileName", "寒假作业.doc", "fileUrl", "http://img.example/f4.doc",
                "size", "1KB", "uploadDate", "2026-12-20 09:00:00", "number", 500);
        // The new file has the most downloads, so after the pull it leads the hot tab.
        pull(a, R.id.lv_file, false);
        assertTrue(rows(a, R.id.lv_file).get(0).contains("寒假作业.doc"));
        // Dropping its count to 0 and pulling again brings the earlier leader back to the top,
        // which only works if the first pull ended.
        row("files", 4).put("number", 0);
        pull(a, R.id.lv_file, false);
        assertTrue(rows(a, R.id.lv_file).get(0).contains("数学口算练习.pdf"));
    }

    @Test
    public void toolsListOpensATool() {
        GeneralUtilityToolActivity a = open(GeneralUtilityToolActivity.class);
        GridView g = a.findViewById(R.id.general_utility_tool_list);
        // The grid holds four tools, and item 1 is the calculator.
        assertEquals(4, g.getCount());
        assertTrue(texts(g.getAdapter().getView(1, null, g)).contains("计算器"));
        // Clicking position 1 starts the tool screen, which shows the tool's title and loads its
        // page URL in the web view.
        g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
        Intent i = started(ToolActivity.class);
        ToolActivity t = open(ToolActivity.class, i);
        assertTrue(screen(t).contains("计算器"));
        assertEquals("http://img.example/dingdong-app/static/tool2.html", shadowOf((WebView) t.findViewById(R.id.web_tool)).getLastLoadedUrl());
    }

    /**
     * Settles first so the rows are laid out, then collects each attached row's phone field in row
     * order.
     */
    private static List<EditText> phoneFields(HomeAccountAddActivity a) {
        List<EditText> out = new ArrayList<>();
        android.widget.ListView lv = a.findViewById(R.id.lv_account_add);
        settle();
        for (int i = 0; i < lv.getChildCount(); i++) out.add(lv.getChildAt(i).findViewById(R.id.et_name));
        return out;
    }

    @Test
    public void familyAccountsDeleteAndAddByPhone() {
        HomeAccountActivity a = open(HomeAccountActivity.class);
        assertTrue(rows(a, R.id.lv_account).get(0).contains("陈爸爸"));
        // The row's more button opens a popup whose phone entry deletes the account. With the only
        // family row gone, the empty view shows.
        row(list(a, R.id.lv_account), 0).findViewById(R.id.ll_more).performClick();
        tap(popup(), R.id.phone);
        assertEquals("删除账号成功", toast());
        assertTrue(server.store.rows("family").isEmpty());
        assertTrue(shown(a, R.id.ll_default)); // the "no data" view of an empty list

        click(a, R.id.iv_right_operate);
        HomeAccountAddActivity add = open(HomeAccountAddActivity.class, started(HomeAccountAddActivity.class));
        // Submitting with no phone entered is refused with a toast.
        click(add, R.id.tv_right_operate);
        assertEquals("请输入新增账号", toast());
        phoneFields(add).get(0).setText("13800000001");
        // The add button appends a second row, so the fields are read again to get both.
        click(add, R.id.bt_add);
        List<EditText> f = phoneFields(add);
        assertEquals(2, f.size());
        f.get(1).setText("13811111111");
        click(add, R.id.tv_right_operate);
        assertEquals("账号13811111111未注册", toast()); // a refused request shows its msg
        assertTrue(server.store.rows("family").isEmpty());
        f.get(1).setText("13800000002");
        click(add, R.id.tv_right_operate);
        assertEquals("添加账号成功", toast());
        assertTrue(add.isFinishing());
        // User 1's family rows end as user ids 2 and 4, one for each accepted phone in row order.
        // The unregistered phone added nothing.
        assertEquals(List.of("2", "4"), server.store.where("family", "userId", "1").stream().map(r -> String.valueOf(r.get("userId2"))).toList());
    }
}
