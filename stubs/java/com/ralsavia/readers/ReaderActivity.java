/*
 * Stands in for the reader library's page renderer: a plain screen that loads the issue (the JSON
 * in EXTRA_ISSUE) through the app's IssueLoader and shows its title, the page asked for (EXTRA_PAGE,
 * 1-based) and the titles of that page's annotations, with a toggle that bookmarks that page in
 * the app's Bookmarks; the reader's search (SearchFragment) is below. It draws no page.
 */
package com.ralsavia.readers;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.PageIndex.IndexBase;
import com.ralsavia.reader.model.bookmark.Bookmarks;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.annotation.Annotation;
import com.ralsavia.reader.model.issue.annotation.AnnotationParser;
import com.ralsavia.reader.pages.PageIndex;
import com.ralsavia.reader.util.files.FileManager;
import com.ralsavia.reader.util.files.LoadCallback;
import com.ralsavia.readers.search.SearchFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ReaderActivity extends AppCompatActivity {

    public static final String EXTRA_ISSUE = "issue";
    public static final String EXTRA_PAGE = "page";

    private PPIssue issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        issue = new PPIssue().setData(getIntent().getStringExtra(EXTRA_ISSUE));
        int index = new com.ralsavia.reader.PageIndex(getIntent().getIntExtra(EXTRA_PAGE, 1), IndexBase.ONE_BASED)
                .convertTo(IndexBase.ZERO_BASED);
        text(R.id.reader_title, issue.getTitle());
        SearchFragment search = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.reader_search_results, search).commit();
        findViewById(R.id.reader_search_button).setOnClickListener(view -> search.search(
                Integer.parseInt(issue.getIssueId()), ((TextView) findViewById(R.id.reader_search_query)).getText().toString()));
        Bookmarks bookmarks = DependencyInjector.getBookmarks();
        CheckBox bookmark = findViewById(R.id.reader_bookmark);
        bookmark.setChecked(bookmarks.contains(issue.getPublicationId(), issue.getIssueId(), index + 1));
        bookmark.setOnClickListener(view -> {
            try {
                if (bookmark.isChecked()) {
                    bookmarks.add(new Bookmarks.Bookmark(issue.getPublicationId(), issue.getIssueId(), issue.getTitle(), index + 1));
                } else {
                    bookmarks.remove(issue.getPublicationId(), issue.getIssueId(), index + 1);
                }
            } catch (IOException e) {
                bookmark.setChecked(!bookmark.isChecked());
            }
        });
        IssueLoader loader = DependencyInjector.getIssueLoader();
        loader.setIssue(issue);
        loader.loadInBackground(new LoadCallback() {
            @Override
            public void onIssueLoaded(PPIssue loaded) {
                show(loaded, index);
            }

            @Override
            public void onError(Exception e) {
                text(R.id.reader_page, getString(R.string.reader_error, e.getMessage()));
            }
        }, false);
    }

    private void show(PPIssue loaded, int index) {
        issue = loaded;
        text(R.id.reader_title, issue.getTitle());
        try {
            if (issue.isFolio()) {
                issue.readPages(new FileInputStream(((PPIssueFolio) issue).getFolioDirectory() + "/Folio.xml"));
            }
        } catch (Exception e) {
            text(R.id.reader_page, getString(R.string.reader_error, e.getMessage()));
            return;
        }
        if (index < 0 || index >= issue.getPageCount()) {
            text(R.id.reader_page, getString(R.string.reader_no_page, index + 1));
            return;
        }
        text(R.id.reader_page, getString(R.string.reader_page, index + 1, issue.getPageCount(),
                getPageIndex().getPageLabel(index)));
        FileManager.getInstance().download(issue.getPage(index).getAnnotationsUrl(), new LoadCallback() {
            @Override
            public void onFileDownloaded(String name, File file) {
                StringBuilder titles = new StringBuilder();
                try {
                    List<Annotation> annotations = AnnotationParser.parser.parse(new FileInputStream(file));
                    for (Annotation annotation : annotations) {
                        titles.append(titles.length() == 0 ? "" : "\n").append(annotation.getTitle());
                    }
                } catch (Exception e) {
                    titles.setLength(0);
                }
                runOnUiThread(() -> text(R.id.reader_annotations, titles.length() > 0 ? titles
                        : getString(R.string.reader_no_annotations)));
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> text(R.id.reader_annotations, getString(R.string.reader_annotations_error)));
            }
        });
    }

    private void text(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public PageIndex getPageIndex() {
        return new PageIndex(issue);
    }

    public PPIssue getIssueDocument() {
        return issue;
    }
}
