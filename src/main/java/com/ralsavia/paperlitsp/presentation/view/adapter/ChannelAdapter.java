package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.HeaderFeedChannel;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeFeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's pages: a home feed for each enabled header channel when the settings turn headers
 * on, else the newsstand. The page shown sits in the home's container, tagged PAGE_TAG.
 */
public class ChannelAdapter {

    public static final String PAGE_TAG = "ChannelAdapter.page";

    private final FragmentActivity activity;
    private final List<HeaderFeedChannel> channels = new ArrayList<>();
    private int position;
    private boolean showing;

    public ChannelAdapter(FragmentActivity activity, RalsaviaConfiguration configuration) {
        this.activity = activity;
        // With headers off, or no channel enabled, the list stays empty and the newsstand shows.
        if (configuration.isHeadersEnabled()) {
            for (HeaderFeedChannel channel : configuration.getHeaders()) {
                if (channel.isEnabled()) {
                    channels.add(channel);
                }
            }
        }
    }

    public PageType pageTypeAt(int position) {
        // The type depends only on whether any channel is enabled.
        return channels.isEmpty() ? PageType.NEWSSTAND : PageType.HOME_FEED;
    }

    /** Shows the page of the channel with the id; an unknown id shows the first page. */
    public void selectChannel(int channelId) {
        int page = 0;
        // There is no break, so with duplicate ids the last match wins.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).channelId() == channelId) {
                page = i;
            }
        }
        show(page);
    }

    /** Shows the page last shown (the first at start). */
    public void show() {
        show(position);
    }

    private void show(int position) {
        // A new position is kept even for the newsstand, and show() later reuses it.
        this.position = position;
        showing = true;
        // With channels, the position must be below their count.
        Fragment page = channels.isEmpty()
                ? NewstandTabbedContainerFragment.newInstance(VisibilityPolicy.MODE_NEWSSTAND, null)
                : HomeFeedFragment.newInstance(channels.get(position).title());
        // Replaced under PAGE_TAG, so the home's fragment callbacks can tell this page from other
        // screens. The commit is asynchronous, so showing is already true before the page is in.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, page, PAGE_TAG)
                .commit();
    }

    /** Another screen took the container. */
    public void leave() {
        // Only the flag changes; the last position is kept for show().
        showing = false;
    }

    /** The page shown, or -1 while another screen shows. */
    public int getCurrentPosition() {
        return showing ? position : -1;
    }
}
