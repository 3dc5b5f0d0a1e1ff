/*
 * Exercises the discover tab of the main screen against a fake server whose home section each test
 * may edit before signing in. openPage signs in with a token and taps the tab bar's second button.
 * It then finds the FindFragment by its tag, moves its pager and returns the chosen page's view.
 * knowledgePage and knowledgeList reach one level deeper, into the knowledge page's own category
 * pager. Tests click through knowledge articles and the hall of fame and check both the screen and
 * the server store after each action. Started activities are read from the captured intents rather
 * than run.
 */
package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.fragment.FindFragment;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.fragment.KnowledgeFragment;
import com.mivara.dancelog.ui.user.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover tab (FindFragment): its pages, knowledge articles and the hall of fame. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscoverTest extends HomeTestBase {

    /**
     * Both set by openPage; tests read find again to switch pages or reach the page fragments.
     */
    private MainActivity main;
    private FindFragment find;

    /** Signs in with token and opens the discover tab on the page at index. */
    private View openPage(String token, int index) {
        main = startHome(token);
        ((LinearLayout) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("find");
        ((ViewPager) find.getView().findViewById(R.id.viewPager)).setCurrentItem(index);
        // Returned as soon as the pager moves, so callers wait for the texts they need before
        // clicking.
        return find.getFragments().get(index).getView();
    }

    /**
     * Edits made to this section before openPage are what the server later serves.
     */
    private JSONObject homeSeed() {
        return server.store().section("home");
    }

    // ---- the discover pages ----

    @Test
    public void discoverTabOpensItsFourPages() {
        View knowledge = openPage("tok-lily-1001", 1);
        // The home title bar is hidden while the discover tab shows.
        assertEquals(View.GONE, main.findViewById(R.id.layout_main_bar).getVisibility());
        String tabs = texts(find.getView().findViewById(R.id.head_layout));
        for (String t : new String[]{"视频", "知识", "名人堂", "舞蹈室"}) assertTrue(tabs, tabs.contains("|" + t + "|"));
        assertEquals(4, find.getFragments().size());
        waitText(knowledge, "How to warm up for jazz");
        ((ViewPager) find.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        waitText(find.getFragments().get(2).getView(), "Dmitri");
        // back on the home tab the home title bar shows again
        ((LinearLayout) main.findViewById(R.id.layout_main_tab)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_bar).getVisibility());
    }

    // ---- knowledge ----

    @Test
    public void knowledgeListsEachCategoryAndLoadsMorePages() {
        JSONArray articles = homeSeed().getJSONArray("articles");
        for (int i = 1; i <= 22; i++) {
            // Clones of the first article keep its category, so all 22 land in the first knowledge
            // category, with ids 901 to 922.
            JSONObject a = (JSONObject) articles.getJSONObject(0).clone();
            a.put("id", 900 + i);
            a.put("title", "Jazz tip " + i);
            articles.add(a);
        }
        View knowledge = openPage("tok-lily-1001", 1);
        waitText(knowledge, "Jazz tip 1");
        assertNull(withText(knowledge, "Jazz tip 22")); // 20 a page: 3 seeded + 17
        RecyclerView list = knowledgeList(0);
        // 20 rows plus the footer; after the drag, page two adds the last 5 tips, giving 25 rows
        // and the footer.
        assertEquals(20 + 1, list.getAdapter().getItemCount()); // the rows and the footer
        dragToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 25 + 1);
        // Position 24 is the last row, Jazz tip 22; position 25 is the footer.
        list.scrollToPosition(24);
        waitText(knowledge, "Jazz tip 22");

        // another category has its own articles
        ((ViewPager) knowledge.findViewById(R.id.knowlege_viewPager)).setCurrentItem(1);
        waitText(knowledge, "A short history of ballet");
    }

    @Test
    public void emptyKnowledgeCategoryShowsTheEmptyState() {
        // A new fourth category with no articles; it sits at index 3 of the knowledge pager.
        homeSeed().getJSONArray("article_categories").add(JSONObject.parseObject("{\"id\":14,\"title\":\"比赛\"}"));
        View knowledge = openPage("tok-lily-1001", 1);
        waitText(knowledge, "比赛");
        ((ViewPager) knowledge.findViewById(R.id.knowlege_viewPager)).setCurrentItem(3);
        Fragment page = knowledgePage(3);
        waitFor("the empty state", () -> page.getView().findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Passes only if the list holds at most one child, so no article rows were laid out.
        assertEquals(0, ((RecyclerView) page.getView().findViewById(R.id.recycler)).getChildCount() > 1 ? 1 : 0);
    }

    @Test
    public void articleIsReadLikedCollectedAndItsAuthorFollowed() {
        View knowledge = openPage("tok-lily-1001", 1);
        ((View) waitText(knowledge, "How to warm up for jazz").getParent().getParent()).performClick();
        Intent open = nextStarted();
        assertEquals(KnowledgeDetailActivity.class.getName(), open.getComponent().getClassName());
        // The article id travels as a string extra, not an int.
        assertEquals("401", open.getStringExtra("id"));

        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        waitText(root, "Anna");
        assertEquals("How to warm up for jazz", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(root), texts(root).contains("Jazz turns")); // its related courses
        JSONObject article = homeSeed().getJSONArray("articles").getJSONObject(0);
        // Checked once the author has shown, so the detail's request has reached the server.
        assertEquals(36, article.getIntValue("read_num"));

        TextView like = detail.findViewById(R.id.tv_favorite);
        assertEquals("4", like.getText().toString());
        like.performClick();
        // Each count is waited for, because the text changes only when the server answers.
        waitFor("the like", () -> "5".contentEquals(like.getText()));

        TextView collect = detail.findViewById(R.id.tv_colect);
        collect.performClick();
        waitFor("collected", () -> "2".contentEquals(collect.getText()));
        // The store keeps each user's collected article ids as a list: collecting adds 401, and a
        // second click removes it again.
        assertTrue(homeSeed().getJSONObject("collects").getJSONArray("1001").contains(401));
        collect.performClick();
        waitFor("uncollected", () -> "1".contentEquals(collect.getText()));
        assertFalse(homeSeed().getJSONObject("collects").getJSONArray("1001").contains(401));

        View follow = detail.findViewById(R.id.tv_call_phone);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow button hides once followed, and the store records author 2001 in user 1001's
        // follows.
        waitFor("followed", () -> follow.getVisibility() == View.GONE);
        assertTrue(server.store().userById(1001).getJSONArray("follows").contains(2001));

        detail.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the author's avatar opens the author's page
        detail.findViewById(R.id.iv_user).performClick();
        assertEquals(WebFullActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownArticleShowsNothingAndItsActionsDoNothing() {
        main = startHome("tok-lily-1001");
        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent(app, KnowledgeDetailActivity.class).putExtra("id", "999")).setup().get();
        // Nothing appears for an unknown article, so the test lets a fixed time pass instead of
        // waiting for a text.
        settle(500);
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.tv_call_phone).performClick(); // no author known: nothing is sent
        settle(300);
        // Null only if every stored follow equals 2002, so the click added no follow.
        assertNull(server.store().userById(1001).getJSONArray("follows").stream().filter(i -> (int) i != 2002).findAny().orElse(null));
    }

    // ---- hall of fame ----

    @Test
    public void hallOfFameOpensTeacherPageFollowsSharesAndChats() {
        View hof = openPage("tok-lily-1001", 2);
        waitText(hof, "Dmitri");
        // recommended teachers first, on full cards
        String shown = texts(hof);
        assertTrue(shown, shown.indexOf("Dmitri") < shown.indexOf("Kevin"));
        // The name view's parent is the card that holds the avatar, follow, chat and share views
        // used below.
        View dmitri = (View) withText(hof, R.id.tv_tj_name, "Dmitri").getParent();

        dmitri.findViewById(R.id.iv_hof).performClick();
        Intent page = nextStarted();
        assertEquals(WebFullActivity.class.getName(), page.getComponent().getClassName());

        dmitri.findViewById(R.id.tv_gz_hof).performClick();
        waitFor("followed", () -> dmitri.findViewById(R.id.tv_gz_hof).getVisibility() == View.GONE);
        // Following moves the fans shown on the card from 200 to 201.
        assertEquals("粉丝：201", ((TextView) dmitri.findViewById(R.id.tv_tj_gz)).getText().toString());
        assertTrue(server.store().userById(1001).getJSONArray("follows").contains(2004));

        dmitri.findViewById(R.id.tv_tj_ly).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        dmitri.findViewById(R.id.tv_share_hof).performClick();
        Fragment hofPage = find.getFragments().get(2);
        // Only the low 16 bits are compared, since a request made from a fragment reaches the
        // activity with extra bits above its own code.
        assertEquals(234, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is handed to the fragment directly, as the test grants the permissions
        // itself.
        hofPage.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("粉丝数：200", ((TextView) card.findViewById(R.id.tv_share_fs)).getText().toString()); // the list data stays as loaded
        card.findViewById(R.id.tv_sava).performClick(); // the card is drawn and saved as a picture
        // The toast comes some time after the click, so it is waited for.
        waitFor("saved", () -> "已成功保存到手机".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hallOfFameSignedOutAsksForLoginAndRefusedStorageSharesNothing() {
        View hof = openPage("visitor-token-0001", 2);
        View anna = (View) waitText(hof, "Anna").getParent();
        // With a visitor token, opening a teacher's page starts the login screen instead.
        anna.findViewById(R.id.iv_hof).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        anna.findViewById(R.id.tv_share_hof).performClick();
        // Storage is refused: the fragment gets the denial directly, and no share card should
        // open.
        find.getFragments().get(2).onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Whatever dialog is latest lacks the card's save button, so no share card was shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava));
    }

    @Test
    public void hallOfFamePagesAndAnEmptyListShowsTheEmptyLayout() {
        JSONArray teachers = homeSeed().getJSONArray("teachers");
        // 18 clones of the second teacher, with ids 2101 to 2118; with 22 rows in all, 4 were
        // seeded.
        for (int i = 1; i <= 18; i++) {
            JSONObject t = (JSONObject) teachers.getJSONObject(1).clone();
            t.put("user_id", 2100 + i);
            t.put("username", "Teacher " + i);
            teachers.add(t);
        }
        View hof = openPage("tok-lily-1001", 2);
        waitText(hof, "Teacher 1");
        RecyclerView list = hof.findViewById(R.id.recycler);
        // Page one holds the 4 seeded teachers and Teacher 1 to 16, plus the footer.
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        dragToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 22 + 1);
        // Position 22 is the footer, so the last row, Teacher 18, comes into view.
        list.scrollToPosition(22);
        waitText(hof, "Teacher 18");

        // Emptying the seed and then refreshing shows that an empty reply replaces the list with
        // the empty layout.
        teachers.clear();
        pullDown(hof.findViewById(R.id.layout_sw_refresh));
        waitFor("the empty layout", () -> hof.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * The knowledge page is discover index 1, and its own fragments are one per category, in pager
     * order.
     */
    private Fragment knowledgePage(int index) {
        return ((KnowledgeFragment) find.getFragments().get(1)).getFragments().get(index);
    }

    private RecyclerView knowledgeList(int index) {
        return knowledgePage(index).getView().findViewById(R.id.recycler);
    }
}
