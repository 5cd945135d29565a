/*
 * A base fragment that, when its view is created, stores the host activity as context and returns
 * the nestedScrollView field as its view. nestedScrollView is never assigned here, so the view
 * returned is null unless a subclass sets it first.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import debug.DebugLog;

public class CommonFragment extends Fragment {
	protected Context context;
	/**
	 * -1 is MATCH_PARENT, used for both width and height.
	 */
	protected LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
    protected NestedScrollView nestedScrollView;

	public CommonFragment() {
		DebugLog.log(">>", ">>>>> MainCommonFragment!!!!!!!!!!!!!!");
	}

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// context is set only here, so it stays null until onCreateView runs.
		context = getActivity();
		return nestedScrollView;
	}
}
