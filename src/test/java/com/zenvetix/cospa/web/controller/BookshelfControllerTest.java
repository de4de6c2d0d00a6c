package com.zenvetix.cospa.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.web.utils.ReturnData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Application: the app's own CartoonApplication does not start in this branch yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfControllerTest {

    private static final String NOTE_URL = "http://127.0.0.1/comic/2";

    @Before
    public void setUp() {
        DatabaseManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DatabaseManager.getInstance().release();
    }

    @Test
    public void shelfChaptersAndSaveAnswerFromTheDatabase() {
        BookshelfController controller = new BookshelfController();
        ReturnData empty = controller.getBookshelf();
        assertFalse(empty.isSuccess());
        assertEquals("还没有添加漫画", empty.getErrorMsg());
        assertFalse(controller.getChapterList(new HashMap<>()).isSuccess());

        SearchComicBean found = new SearchComicBean();
        found.setNoteUrl(NOTE_URL);
        found.setName("Comic");
        ComicShelfBean shelfBean = ComicShelfRepository.toShelfBean(found);
        ChapterListBean chapter = new ChapterListBean();
        chapter.setNoteUrl(NOTE_URL);
        chapter.setDurChapterUrl(NOTE_URL + "/1");
        shelfBean.setChapterList(Collections.singletonList(chapter));
        ComicShelfRepository.saveShelfBook(shelfBean);

        assertEquals(1, ((List<?>) controller.getBookshelf().getData()).size());
        Map<String, List<String>> parameters = new HashMap<>();
        parameters.put("url", Collections.singletonList(NOTE_URL));
        List<?> chapters = (List<?>) controller.getChapterList(parameters).getData();
        assertEquals(NOTE_URL + "/1", ((ChapterListBean) chapters.get(0)).getDurChapterUrl());

        assertTrue(controller.saveBook("{\"noteUrl\":\"" + NOTE_URL + "\",\"durChapter\":3}").isSuccess());
        assertEquals(3, DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().load(NOTE_URL)
                .getDurChapter());
    }
}
