/*
 * Shows a row of category chips above a ViewPager2 of category pages and keeps the two in step.
 * Tapping a chip moves the pager to that chip's index, and each page change makes its index the
 * chip adapter's selection. Injection happens in onAttach, the views are wired in onViewCreated,
 * and only then is the view attached to the presenter, which later calls showContent or showError.
 * onDestroyView detaches it. The chips list is shared by the chip click callback and showContent,
 * which refills it in place.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsavia.paperlitcore.configuration.CategoryConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.presenter.digicontent.DigiContentPresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationCategoryPagerAdapter;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The digital content: a chip for each category over a page of that category's publications. A
 * chip selects its page; the page shown highlights its chip. A publication opens in the newsstand.
 */
public class DigiContentFragment extends Fragment implements DigiContentPresenter.DigiContentView {

    /**
     * Nothing here assigns this or the next two fields, so they are expected to be set by the
     * DependencyInjector.inject call in onAttach before onViewCreated uses them.
     */
    DigiContentPresenter presenter;
    DigiContentNavigator navigator;
    RalsaviaConfiguration configuration;

    /**
     * The chip adapter and the click callback both use this one list instance. showContent clears
     * and refills it rather than replacing it, so indexOf in the callback searches the current
     * chips.
     */
    private final List<CategoryConfiguration> chips = new ArrayList<>();
    private DigiContentChipAdapter chipAdapter;
    private ViewPager2 pager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DependencyInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_digi_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = view.findViewById(R.id.digi_content_pager);
        // The adapter starts with index 0 selected, which matches the pager's first page. indexOf
        // returns the first matching chip's position, and that position is the page to show.
        chipAdapter = new DigiContentChipAdapter(chips, 0, chip -> {
            pager.setCurrentItem(chips.indexOf(chip));
            // The listener is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        RecyclerView chipList = view.findViewById(R.id.digi_content_chips);
        chipList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        chipList.setAdapter(chipAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                chipAdapter.setSelectedIndex(position);
            }
        });
        // Attached last, so a showContent call that comes straight back finds pager and
        // chipAdapter already set.
        presenter.attachView(this);
    }

    @Override
    public void showContent(PublicationList publications, List<PublicationCategory> categories) {
        // The presenter can call back after the view is gone, and then there is nothing to fill.
        if (getView() == null) {
            return;
        }
        chips.clear();
        for (PublicationCategory category : categories) {
            // JSONObject.quote escapes the name, so quotes or backslashes in it keep the JSON
            // valid. A category named Sport gives {"categoryLabel":"Sport"}.
            chips.add(new CategoryConfiguration().parseData(
                    "{\"categoryLabel\":" + JSONObject.quote(category.getName()) + "}"));
        }
        // The chips and the pages are built from the same categories list in the same order, so
        // chip i selects page i.
        chipAdapter.setChips(chips);
        // Each call replaces any earlier pager adapter. Tapping a publication opens the newsstand
        // list with a one-element list holding that publication's id.
        pager.setAdapter(new PublicationCategoryPagerAdapter(requireActivity(), categories, publications,
                0, getString(R.string.sp_newsstand_publications), publication -> navigator.openPublicationList(
                        getActivity(), new ArrayList<>(Collections.singletonList(publication.getId())))));
    }

    @Override
    public void showError(String message) {
        // Once shown, the error stays visible, since nothing here hides it again.
        if (getView() != null) {
            TextView error = getView().findViewById(R.id.digi_content_error);
            error.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before the view is torn down, so the presenter stops calling into a fragment
        // whose views are going away.
        presenter.detachView();
        super.onDestroyView();
    }
}
