package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.util.Xml;

import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An issue to read: its JSON ({"id", "publicationId", "name", ...; "contentId", "preloaded",
 * "preferArchived", "folioUrl" when given}), where it was resolved from, and its pages once its
 * XML ({@code <issue><page label= width= height= annotations=/>...</issue>}) is read.
 */
public class PPIssue extends JsonConfiguration<PPIssue> {

    /**
     * Package-private so IssueResolver can copy it; null until set.
     */
    IssueSource source;
    /**
     * Filled only by readPages.
     */
    private final List<PPPage> pages = new ArrayList<>();

    public boolean isFolio() {
        return false;
    }

    /** Shipped with its content on the device. */
    public boolean isPreloaded() {
        return getBooleanForKey("preloaded");
    }

    /** The id of the issue's content: "contentId", else the issue's id. */
    public String getContentId() {
        // Without "contentId" this is the same as getIssueId().
        return hasKey("contentId") ? getStringForKey("contentId") : getIssueId();
    }

    public String getIssueId() {
        return getStringForKey("id");
    }

    public String getPublicationId() {
        return getStringForKey("publicationId");
    }

    public String getTitle() {
        return getStringForKey("name");
    }

    /** Read from the archive even when the backend has an update. */
    public boolean preferArchived() {
        return getBooleanForKey("preferArchived");
    }

    public void setSource(IssueSource source) {
        this.source = source;
    }

    /** Known by its ids, so its content can be found. */
    public boolean isValid() {
        // Both ids are needed, since content paths such as folios/PUBLICATION/ISSUE are built from
        // them.
        return getIssueId() != null && getPublicationId() != null;
    }

    public void onDataLoaded() {
        Logger.debug("Issue " + getIssueId() + " resolved" + (source == null ? "" : " (" + source + ")"));
    }

    /** Reads the pages of the issue's XML, in place of those read before. */
    public void readPages(InputStream in) throws IOException, XmlPullParserException {
        // Cleared first so that a second read replaces the pages. A parse error leaves the pages
        // read up to that point.
        pages.clear();
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take it from the XML itself.
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Every <page> start tag counts, at any depth; other elements are skipped.
            if (event == XmlPullParser.START_TAG && parser.getName().equals("page")) {
                // width="768" height="1024" gives Rect(0, 0, 768, 1024). A missing size is 0, and
                // a non-numeric one throws NumberFormatException.
                Rect bounds = new Rect(0, 0, number(parser, "width"), number(parser, "height"));
                // The label and annotations are null when the XML leaves them out.
                pages.add(new PPPage(parser.getAttributeValue(null, "label"), bounds,
                        parser.getAttributeValue(null, "annotations")));
            }
        }
    }

    private static int number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The page at the 0-based index. */
    public PPPage getPage(int index) {
        // Throws outside 0 to getPageCount() - 1.
        return pages.get(index);
    }
}
