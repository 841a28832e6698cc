/*
 * Hosts a search screen: a keyword box and a search button above a container that first shows a
 * KeywordFragment. A search copies the keyword into this fragment's arguments under "strContent"
 * and replaces the container with a SearchResultFragment on the back stack. The fragment listens
 * on EventBus from onCreate to onDestroy. A KEY_WORD event fills the box and runs a search. A
 * SEARCH_COUNT event shows the hit count. A SEARCH_RESULT event resets the description text.
 */
package com.zalvidex.fingertv.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.event.StringEvent;
import com.zalvidex.fingertv.util.StringUtils;

import de.greenrobot.event.EventBus;

public class SearchFragment extends BaseFragment {
	private EditText keywordInput;
	private TextView searchButton;
	private TextView resultDescView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the onEvent handlers below stay live for the
		// whole fragment lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_searchlesson, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		keywordInput = view.findViewById(R.id.et_searchKeyword);
		searchButton = view.findViewById(R.id.tv_searchAction);
		resultDescView = view.findViewById(R.id.tv_searchDesc);
		keywordInput.setTag(R.id.canUpToTopNav,
				TuoApplication.instance.getString(R.string.canUpToTopNav));
		searchButton.setTag(R.id.canUpToTopNav,
				TuoApplication.instance.getString(R.string.canUpToTopNav));

		KeywordFragment keywordFragment = new KeywordFragment();
		// The keyword list gets the same arguments, so values such as the category "id" reach it
		// unchanged.
		keywordFragment.setArguments(getArguments());
		getActivity().getFragmentManager().beginTransaction()
				.replace(R.id.fl_searchContainer, keywordFragment).commit();

		setupSearchClick();
	}

	private void setupSearchClick() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// When StringUtils.isBlankOrNull reports the typed text, the click does nothing
				// and the container is left as it is.
				if (!StringUtils.isBlankOrNull(keywordInput.getText()
						.toString())) {
					SearchResultFragment fragment = new SearchResultFragment();
					// getArguments returns this fragment's own bundle, so the keyword is written
					// into it. Each search overwrites the previous "strContent", and arguments
					// must have been set before the first search.
					Bundle bundle = getArguments();
					bundle.putString("strContent", keywordInput.getText()
							.toString());
					fragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity()
							.getFragmentManager().beginTransaction();
					// Adding to the back stack lets Back restore the keyword list, or the earlier
					// result, in the container.
					transaction.addToBackStack(null);
					transaction.replace(R.id.fl_searchContainer, fragment)
							.commit();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(StringEvent event) {
		if (event.getType() == StringEvent.EventType.KEY_WORD) {
			keywordInput.setText(event.getValue());
			// performClick runs the same path as a user press, including the blank check.
			searchButton.performClick();
		} else if (event.getType() == StringEvent.EventType.SEARCH_COUNT) {
			// Formats searchCountResult with the count string sent by SearchResultFragment.
			resultDescView.setText(TuoApplication.instance.getString(
					R.string.searchCountResult, event.getValue()));
		}
	}

	public void onEvent(CommonEvent commonEvent) {
		if (commonEvent.getType() == CommonEvent.CommonEventType.SEARCH_RESULT) {
			resultDescView.setText(TuoApplication.instance
					.getString(R.string.searchDesc));
		}
	}

}
