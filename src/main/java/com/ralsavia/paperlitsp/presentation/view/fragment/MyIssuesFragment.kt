/*
 * Lists the user's issues through a MyIssuesPresenter that this fragment creates for itself, and
 * lets the user re-sort them with radio buttons. Tapping a row opens that issue through the
 * navigator. The presenter is given this fragment and then asked to load. It reports back through
 * showIssues, which also picks the empty or error message.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter
import com.ralsavia.reader.model.IssueModel

/** The user's issues, owned or downloaded, sorted A–Z or Z–A; a row opens its issue. */
class MyIssuesFragment : Fragment() {

    /**
     * Created with the fragment instance, so the presenter lasts as long as the fragment, while
     * the views are rebound in each onViewCreated.
     */
    private val presenter = MyIssuesPresenter()
    private lateinit var adapter: IssueListAdapter
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_issues, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyView = view.findViewById(R.id.my_issues_empty)!!
        adapter = IssueListAdapter(null, DependencyInjector.getCoverUrlRetriever()) { issue ->
            DependencyInjector.getNavigator().openIssue(requireActivity(), issue)
        }
        val list = view.findViewById<RecyclerView>(R.id.my_issues_list)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val sort = view.findViewById<RadioGroup>(R.id.my_issues_sort)!!
        // Adds one radio button per SortOrder value, in declaration order. Only A_Z starts
        // checked, and a click asks the presenter to re-sort in that order.
        for (order in MyIssuesPresenter.SortOrder.values()) {
            val button = RadioButton(context)
            button.setText(order.titleResId)
            button.setOnClickListener { presenter.sortIssues(order) }
            sort.addView(button)
            button.isChecked = order == MyIssuesPresenter.SortOrder.A_Z
        }
        // The fragment must be set before loadIssues, so the result can reach showIssues.
        presenter.setFragment(this)
        presenter.loadIssues()
    }

    /** The issues in their order: none shows the empty state, null (a failed load) the error. */
    @JvmOverloads
    fun showIssues(issues: List<IssueModel>? = null) {
        adapter.updateIssues(issues)
        // For example, an empty list shows the empty message, null shows the error message, and a
        // non-empty list hides the message view.
        emptyView.setText(if (issues == null) R.string.sp_my_issues_error else R.string.sp_my_issues_empty)
        emptyView.visibility = if (issues.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
