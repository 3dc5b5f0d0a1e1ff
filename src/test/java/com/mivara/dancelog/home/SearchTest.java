/*
 * Drives the search screen that the home search box opens, on a tall w360dp-h2400dp screen. Each
 * test first calls open, which taps the home search entry, checks that the started intent targets
 * SearchActivity and builds that activity from the same intent. After that, searchFor types a
 * keyword and taps the search button, or a hot word is tapped directly. Results arrive after the
 * tap, so the tests wait on waitText or waitFor before reading them. They then check the texts
 * shown, or the class and extras of the intent that a tapped row starts.
 */
package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;
import com.mivara.dancelog.ui.activity.SearchActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SearchActivity from the main search box: hot words, history, results of each kind and their taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SearchTest extends HomeTestBase {

    /**
     * Set by open; the helpers and every test read it, so open must run before anything else.
     */
    private SearchActivity search;
    private View root;

    /**
     * The token picks the session that startHome signs in with: "tok-lily-1001" is a signed-in
     * user, and "visitor-token-0001" stands for being signed out.
     */
    private void open(String token) {
        MainActivity main = startHome(token);
        main.findViewById(R.id.tv_main_search).performClick();
        Intent intent = nextStarted();
        // Checking the class before building means a tap that opened another screen fails here,
        // not later as a missing view.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the intent the home screen started gives SearchActivity the same extras;
        // setup() takes it through create, start and resume so its views exist on return.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        root = search.getWindow().getDecorView();
    }

    /**
     * An empty word is allowed here; the last test uses it to check that nothing is searched.
     */
    private void searchFor(String word) {
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.tv_search).performClick();
    }

    /** The class of the next screen started (the home tab's permission request aside). */
    private String next() {
        // An intent without a component is not a screen start. The loop takes intents until one
        // names a class.
        Intent next = nextStarted();
        while (next.getComponent() == null) next = nextStarted();
        return next.getComponent().getClassName();
    }

    @Test
    public void hotWordFindsEveryKindAndIsKeptInTheHistory() {
        open("tok-lily-1001");
        View hot = search.findViewById(R.id.layout_hot);
        // Waiting for the last hot word ensures the row is complete before the whole row is
        // compared.
        waitText(hot, "Hip-hop");
        // texts wraps each text in bars, so this checks the three words and their order.
        assertEquals("|Jazz|Hip-hop|拉丁|", texts(hot));

        // Tapping a hot word runs the search with that word, without typing it.
        withText(hot, "Jazz").performClick();

        View list = search.findViewById(R.id.layout_list);
        // An article title appearing means the result list has been filled.
        waitText(list, "How to warm up for jazz");
        String shown = texts(list);
        // Each title must match a whole bar-delimited entry, so a plain "Jazz" cannot be satisfied
        // by "Jazz turns".
        for (String found : new String[]{"Jazz isolations", "Jazz turns", "Jazz kicks", // courses
                "Jazz shoes", "Anna", "Rhythm Jazz Studio"}) {                      // goods, teachers, schools
            assertTrue(found + " in " + shown, shown.contains("|" + found + "|"));
        }
        // Results replace the default view that holds the hot words and history.
        assertEquals(View.GONE, search.findViewById(R.id.layout_default).getVisibility());
        // the history keeps the word: it shows after clearing the box
        search.findViewById(R.id.iv_close).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_default).getVisibility());
        // The history holds just the one word, searched through the hot word rather than typed.
        assertEquals("|Jazz|", texts(search.findViewById(R.id.layout_old)));
    }

    @Test
    public void resultTapsOpenCourseArticleSchoolTeacherAndGoods() {
        open("tok-lily-1001");
        // The keyword is lower-case, yet it finds titles that start with a capital letter.
        searchFor("jazz");
        View list = search.findViewById(R.id.layout_list);
        waitText(list, "How to warm up for jazz");

        ((View) withText(list, "Jazz turns").getParent().getParent()).performClick();
        Intent course = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course id travels as an int extra under "lessionId"; the default 0 would mean it was
        // not sent.
        assertEquals(5, course.getIntExtra("lessionId", 0));

        ((View) withText(list, "How to warm up for jazz").getParent().getParent()).performClick();
        Intent article = nextStarted();
        assertEquals(KnowledgeDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article id is a string extra, unlike the course id.
        assertEquals("401", article.getStringExtra("id"));

        ((View) withText(list, "Rhythm Jazz Studio").getParent()).performClick();
        Intent school = nextStarted();
        assertEquals(WebFullActivity.class.getName(), school.getComponent().getClassName());

        ((View) withText(list, R.id.tv_top, "Anna").getParent()).performClick();
        // From here next() is used, so intents without a component are skipped before the class is
        // compared.
        assertEquals(WebFullActivity.class.getName(), next());

        ((View) withText(list, "Jazz shoes").getParent().getParent()).performClick();
        assertEquals(WebFullActivity.class.getName(), next());
    }

    @Test
    public void musicAndVideoResultsPlay() {
        open("tok-lily-1001");
        searchFor("cha");
        View list = search.findViewById(R.id.layout_list);
        ((View) waitText(list, "Cha-cha warm-up").getParent()).performClick();
        assertEquals(PlayActivity.class.getName(), next());

        // The second search reuses the same list view that was read above.
        searchFor("popping");
        waitText(list, "Popping drill");
        list.findViewById(R.id.iv_video).performClick();
        assertEquals(VideoListActivity.class.getName(), next());
    }

    @Test
    public void signedOutMusicAsksForLogin() {
        // The visitor token means signed out, so playing music leads to the login screen instead
        // of PlayActivity.
        open("visitor-token-0001");
        searchFor("rumba");
        ((View) waitText(search.findViewById(R.id.layout_list), "Rumba slow").getParent()).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void emptyKeywordKeepsTheDefaultViewAndNothingFoundSaysSo() {
        open("tok-lily-1001");
        searchFor("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_default).getVisibility());
        // An empty keyword shows no result list at all.
        assertEquals(View.GONE, search.findViewById(R.id.layout_list).getVisibility());

        searchFor("tango");
        View empty = search.findViewById(R.id.layout_empty);
        // The empty view is shown only after the answer arrives, so visibility is polled rather
        // than read at once.
        waitFor("no results", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("暂无数据"));
    }
}
