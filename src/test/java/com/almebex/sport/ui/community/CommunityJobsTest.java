/*
 * Checks the 社区 tab's article channels and its messages against the stub server's data. Each test
 * opens the home screen, taps 社区 and then an inner tab, and waits for the first 10 rows. Drawn row
 * texts are then matched back to Data entries, with articleOf or a search by message text. Between
 * loads, the server data is changed under its lock to see how the app reacts: new article content,
 * a withdrawn article, a newer message.
 */
package com.almebex.sport.ui.community;

import static com.almebex.sport.ui.ListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.ui.home.FragmentCommunity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Data;

/** J21 articles and J22 messages, on the 社区 tab of student1. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private Host host;
    private Data data;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        data = host.server.data();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private FragmentCommunity communityTab() throws Exception {
        return openTab(host, openMain(host, "student1"), "社区", FragmentCommunity.class);
    }

    /** The published article of the channel whose title begins the row's text. */
    private Data.Article articleOf(String row, int channelId) {
        // A row belongs to an article when the row begins with the title followed by a space,
        // since row texts are joined with spaces. The trailing space keeps a title from matching a
        // longer title that starts the same way. The result is null when no published article of
        // the channel matches.
        return data.articles.stream().filter(a -> a.channelId == channelId && "1".equals(a.isPublish)
                && row.startsWith(a.title + " ")).findFirst().orElse(null);
    }

    @Test
    public void eachChannelListsItsOwnArticlesAndATapOpensTheArticle() throws Exception {
        FragmentCommunity community = communityTab();
        PullToRefreshListView list = null;
        String[] tabs = {"公告", "快讯", "教学"};
        List<Class<? extends Fragment>> pages = List.of(FragmentNotice.class, FragmentCFastNews.class, FragmentCEducation.class);
        // Channels 1 to 3 are opened in order, and each of the first 10 rows must map to a
        // published article of that channel. list keeps the last one, 教学 (channel 3), for the tap
        // below.
        for (int channel = 1; channel <= 3; channel++) {
            PullToRefreshListView shown = list(openInnerTab(host, community, tabs[channel - 1], pages.get(channel - 1)).getView());
            host.await(tabs[channel - 1], () -> rows(shown) == 10);
            for (int i = 0; i < 10; i++) {
                assertNotNull(tabs[channel - 1] + " row " + i, articleOf(row(shown, i), channel));
            }
            list = shown;
        }

        // The content is replaced only after the list has loaded. The page check below therefore
        // shows that the detail screen fetches the article after the tap.
        Data.Article article = articleOf(row(list, 1), 3);
        synchronized (data) {
            article.content = "<p>第2组 #3 跑道，完成率 100%</p>";
        }
        tap(host, list, 1);
        ActivityArticleDetail detail = host.follow(ActivityArticleDetail.class);
        WebView page = detail.findViewById(R.id.webview);
        host.await("article", () -> shadowOf(page).getLastLoadData() != null);
        // As the WebView reads the data URL: base64, or else %xx escapes ended by a "#".
        ShadowWebView.LoadData load = shadowOf(page).getLastLoadData();
        // A data URL with encoding "base64" carries base64. Otherwise the data is percent-encoded,
        // and anything after the first "#" is a fragment rather than page content.
        String html = "base64".equals(load.encoding) ? new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(load.data.split("#")[0]);
        assertTrue(html.contains("<span>" + article.title + "</span>"));
        // In the page, the author and the publish time are separated by two spaces.
        assertTrue(html.contains("<span>" + article.auther + "  " + article.publishTime + "</span>"));
        assertTrue(html.endsWith(article.content + "</body></html>"));
    }

    @Test
    public void anArticleWithdrawnAfterTheListLoadedShowsTheServersMessage() throws Exception {
        PullToRefreshListView list = list(openInnerTab(host, communityTab(), "公告", FragmentNotice.class).getView());
        host.await("公告", () -> rows(list) == 10);
        synchronized (data) {
            // The article is unpublished after the list loaded, so the detail request meets the
            // server's refusal. The app must show the server's message as a toast.
            articleOf(row(list, 0), 1).isPublish = "0";
        }
        tap(host, list, 0);
        host.follow(ActivityArticleDetail.class);
        host.await("message", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingUnreadMarksTheMessageReadAndTheNextLoadShowsItRead() throws Exception {
        PullToRefreshListView list = list(openInnerTab(host, communityTab(), "消息", FragmentCMessage.class).getView());
        host.await("messages", () -> rows(list) == 10);
        int row = 0;
        // Finds the first loaded row that shows 未读 as a whole word.
        while (!row(list, row).contains(" 未读 ")) {
            row++;
        }
        String text = row(list, row);
        // The message is matched by its text between spaces among user 1001's messages, and get()
        // fails the test if none matches.
        Data.Message message = data.messages.stream()
                .filter(m -> m.ownerUserId.equals("1001") && text.contains(" " + m.message + " ")).findFirst().get();

        // The badge comes from the on-screen row view, so performClick reaches the listener the
        // app set on it.
        TextView badge = rowView(host, list, row).findViewById(R.id.vw_tw_read);
        badge.performClick();
        host.await("read", () -> "已读".contentEquals(badge.getText()));
        synchronized (data) {
            // The server has recorded the read (isRead 1) before the list reloads.
            assertEquals(1, message.isRead);
            // A newer message, so the reloaded first page is told apart from the one on screen.
            Data.Message newer = new Data.Message();
            newer.messageBoxId = "900";
            newer.ownerUserId = "1001";
            newer.message = "新消息";
            newer.messageSource = "体育部";
            newer.createTime = "2030-01-01 08:00:00";
            data.messages.add(newer);
        }
        scrollToTop(host, list);
        pull(host, list);
        host.await("reloaded", () -> row(list, 0).contains(" 新消息 "));
        // The same row text with 未读 swapped for 已读 shows that the reloaded row carries the
        // server's read flag.
        assertEquals(text.replace(" 未读 ", " 已读 "), row(list, row + 1));
    }
}
