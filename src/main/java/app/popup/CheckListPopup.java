/*
 * Popup that lists checkable entries and hands the tapped entry to a SelectListener. The
 * constructor reads the screen width, converts the shared margins to pixels and builds an empty
 * vertical layout of title, list area and hidden footer. setItems turns each string map into a
 * CheckItem and fills a new ListView through CheckItemAdapter and a RowRenderer. showInternal
 * sizes the popup and installs the content; the overridden show methods then dim the window behind
 * it. Dismissing removes a tagged overlay view, hides the keyboard when a search field exists, and
 * notifies the DismissListener.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import java.util.ArrayList;
import java.util.HashMap;

import debug.DebugLog;
import app.helper.ActivityHelper;

public class CheckListPopup extends PopupWindow {
	private int position;
	private Context context;

	private SelectListener selectListener;
	private DismissListener dismissListener;

	/**
	 * Filled from display metrics in the constructor; showInternal caps the popup width at this
	 * value and uses 70% of it as the usual width.
	 */
	private int screenWidth = 0;								// 팝업 넓이: 가로 화면
	/**
	 * Lower bound applied to the popup width in showInternal.
	 */
	private int minWidth = 0;											// 팝업 최소 넓이

	/**
	 * Static, so shared by every popup; each constructor overwrites it with 24dp in pixels, so a
	 * new popup changes the value seen by the others.
	 */
	public static int outerMargin = 24;											// 메뉴팝업의 외부외백
	public static int innerMargin = 8;											// 메뉴팝업의 내부여백

	LinearLayout.LayoutParams wrapLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams matchWidthLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams wrapRelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams matchRelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams listLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	// 리스트 영역
	LinearLayout.LayoutParams footerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



	private LinearLayout contentLayout;

	
	private RelativeLayout titleContainer;											// 타이틀영역
	private TextView titleView;															// 타이틀 텍스트뷰

	private TextView hintView;

	private EditText searchInput;



	private LinearLayout listContainer;                      // 메뉴이름들 리스트를 담는 영역
	private ListView listView;                                   // 팝업메뉴 리스트
	private CheckItemAdapter adapter;



	private LinearLayout footerContainer;											// 푸터 영역

	private View spacerView;																// 여백설정을 위한 공백(늘이기위해 weight준다.)





	/**
	 * One list entry: name is the displayed text, value is carried through to the listener, and
	 * checked decides the row highlight.
	 */
	public static class CheckItem {
		private String name;
		private String value;
		private boolean checked = false;
		private boolean selectable = false;

		public  CheckItem(){
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public boolean isChecked() {
			return this.checked;
		}

		public String toString(){
			return "name = " + name + ", vlaue = " + value + ", check = " + checked;
		}

		/**
		 * Reads fixed keys from the map; a missing key leaves name or value null, and checked
		 * becomes true only when POPUP_MENU_CHECK is exactly "true".
		 */
		public CheckItem(HashMap<String, String> hashmap){
			name = hashmap.get("POPUP_MENU_NAME");
			value = hashmap.get("POPUP_MENU_VALUE");
			if(hashmap.get("POPUP_MENU_CHECK") != null && hashmap.get("POPUP_MENU_CHECK").equals("true"))
				checked = true;
		}
	}

	/**
	 * Adapter that inflates rowLayoutId for each row and leaves filling the row to the
	 * RowRenderer.
	 */
	public class CheckItemAdapter<U> extends ArrayAdapter<U> {
		private Context context;
		private int rowLayoutId;
		private LayoutInflater inflater;
		private RowRenderer<U> renderer;
		private ArrayList<U> items;
		private boolean dirty = false;

		public CheckItemAdapter(Context context, int row, ArrayList<U> items) {
			// Resource id 0 goes to ArrayAdapter because getView is overridden and inflates
			// rowLayoutId itself.
			super(context, 0, items);
			this.context = context;
			this.rowLayoutId = row;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		public void setRenderer(RowRenderer<U> renderer) {
			this.renderer = renderer;
		}

		@Override
		@NonNull
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only a missing row is inflated, and the renderer
			// must reset every field it sets.
			if (convertView == null) {
				convertView = inflater.inflate(this.rowLayoutId, parent, false);
			}

			// Without a renderer the row is returned exactly as inflated.
			if (renderer != null) {
				renderer.renderRow(position, convertView, items.get(position));
			}
			return convertView;
		}
	}


	public interface RowRenderer<U> {
		View renderRow(int position, View row, U item);
	}
	public static interface SelectListener{
		void onItemSelected(int position, ArrayList<CheckItem> item, EditText searchInput);
	}
	public static interface DismissListener{
		void onDismiss();
	}

	private String selectedValue = null;

	private HashMap<String, CheckItem> itemMap = new HashMap<String, CheckItem>();

	/**
	 * The context must be an Activity, because it is cast to reach the window manager here and the
	 * decor view later.
	 */
	public CheckListPopup(int position, Context context){
		this.position = position;
		this.context = context;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		// Margins are converted before buildLayout, because buildLayout reads them to place the
		// title and footer.
		outerMargin = (int) ActivityHelper.dpToPx(24);
		innerMargin = (int) ActivityHelper.dpToPx(8);

		buildLayout();

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A non-focusable popup leaves input focus with the window underneath.
		setFocusable(false);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_popup_bg, context.getTheme()));
	}

	


	/**
	 * Builds the title, list and footer containers in that order inside contentLayout; the list
	 * container stays empty until setItems adds a ListView.
	 */
	private void buildLayout() {
		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams FillWrap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		contentLayout.setLayoutParams(FillWrap);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(0, 0, 0, 0);
		contentLayout.setMinimumWidth(ActivityHelper.dpToPx(context, 150));


		// 타이틀 영역
		{
			LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			titleParam.setMargins(outerMargin,outerMargin,outerMargin,0);
			titleContainer = new RelativeLayout(context);
			titleContainer.setLayoutParams(titleParam);
		}


		listContainer = new LinearLayout(context);			// 리스트 영역
		listContainer.setLayoutParams(listLayout);
		listContainer.setOrientation(LinearLayout.VERTICAL);


		// This changes the shared footerLayout field, so the margins travel with that params
		// object.
		footerLayout.setMargins(innerMargin, 0, innerMargin, innerMargin);
		footerContainer = new LinearLayout(context);	// 하단 영역
		footerContainer.setLayoutParams(footerLayout);
		footerContainer.setOrientation(LinearLayout.HORIZONTAL);

		// A zero-width view with weight 1 takes all leftover horizontal space in the footer row.
		spacerView = new View(context);
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0,10);
		spaceParams.weight = 1;
		spacerView.setLayoutParams(spaceParams);
		footerContainer.addView(spacerView);

		// The footer starts hidden, so only the title and list take up space.
		footerContainer.setVisibility(View.GONE);
		
		{
			titleView = new TextView(context);

			titleView.setTextSize(18);
			titleView.setTextColor(0xFF333333);
			titleView.setTypeface(null, Typeface.BOLD);
			titleContainer.addView(titleView);
		}
		
		contentLayout.addView(titleContainer);
		contentLayout.addView(listContainer);
		contentLayout.addView(footerContainer);


		// On dismiss, the overlay is removed first, then the keyboard is hidden using the search
		// field's window token, and the external listener is called last.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				removeDimOverlay();
				if(searchInput != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					DebugLog.log("Keypad", ">>>> hideKeypad, imm = " + imm);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				}
				if(dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	// remove the tagged overlay view from the root container
	private void removeDimOverlay() {
		// Looks up the overlay by its view tag on the Activity's root view; when no such view
		// exists, nothing is removed.
		View overlay = getRootContainer().findViewWithTag("12207");
		if (overlay != null) {
			getRootContainer().removeView(overlay);
		}
	}

	// dim the window behind the popup
	private void applyDimBackground() {
		// Runs after the popup is shown, because the window that holds the content view exists
		// only from then on.
		setOutsideTouchable(true);
		View container;
		// Above API 22 the content view sits one extra level below the popup's window view, so the
		// grandparent is taken; otherwise the direct parent is.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			container = (View) this.getContentView().getParent().getParent();
		} else {
			container = (View) this.getContentView().getParent();
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The container is the popup's root view in the window manager, so its params are
		// WindowManager.LayoutParams and can be updated in place.
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
		p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0.5f;
		wm.updateViewLayout(container, p);
	}

	public ViewGroup getRootContainer() {
		return (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
	}

    
    /**
     * Replaces the display data with a new adapter and ListView; each call appends another
     * ListView to listContainer, so repeated calls stack lists. Returns this so calls can be
     * chained.
     */
    public CheckListPopup setItems(ArrayList<HashMap<String, String>> checkItems){
        RowRenderer<CheckItem> renderer = new RowRenderer<CheckItem>() {
            @Override
            public View renderRow(int position, View row, CheckItem item) {
                DzTextView tvView = row.findViewById(R.id.popup_list_check_text);
                ImageView check = row.findViewById(R.id.popup_list_check_icon);

                tvView.setText(item.getName());

                // A checked row gets a light highlight and a visible icon; an unchecked row gets
                // the selector background and an INVISIBLE icon, which keeps the icon's space and
                // so keeps text aligned.
                if(item.isChecked()) {
					row.setBackgroundColor(Color.parseColor("#e9f5ff"));
					check.setVisibility(View.VISIBLE);
				}
                else {
					row.setBackgroundResource(R.drawable.selector_list_bg);
					check.setVisibility(View.INVISIBLE);
                }
                // The click handler reads the item back from this tag, so a row must be rendered
                // before its click can report anything.
                row.setTag(item);
                return row;
            }
        };

        ArrayList<CheckItem> dataList = new ArrayList<CheckItem>();
        for(HashMap<String, String> name : checkItems)
            dataList.add(new CheckItem(name));

        adapter = new CheckItemAdapter<CheckItem>(context, R.layout.dz_popup_list_check_row, dataList);
        adapter.setRenderer(renderer);
        
        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setDivider(null);
        listView.setLayoutParams(matchWidthLayout);
        listView.setAdapter(adapter);
        // Blocking descendant focus keeps row children from taking focus, so taps reach the
        // ListView's item click listener.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<CheckItem> result = new ArrayList<CheckItem>();

				// The entry comes from the row's tag, not from the adapter by position, and it is
				// wrapped in a one-element list for the listener.
				CheckItem item = (CheckItem) view.getTag();
				result.add(item);
				// reports the popup's own position, not the clicked row
				selectListener.onItemSelected(CheckListPopup.this.position, result, searchInput);
				CheckListPopup.this.dismiss();
            }
        });
        listContainer.addView(listView);
		listContainer.setPadding(0, (int)ActivityHelper.dpToPx(8), 0, (int)ActivityHelper.dpToPx(8));
        return this;
    }

    public void setSelectListener(SelectListener listener){
        selectListener = listener;
    }
    
	/**
	 * Must run before the popup is shown: it sets the width and height and installs contentLayout
	 * as the content view.
	 */
	public void showInternal(View anchor) {
		if (selectedValue == null) {
			titleContainer.setVisibility(View.GONE);
			if(hintView != null) {
				hintView.setTextColor(0xFF505050);
			}
		} else {
			if(hintView != null)
				hintView.setTextColor(0xFF8C8C8C);
		}


		// Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the measured width is the
		// content's natural width.
		contentLayout.measure(0, 0);

		// set dropdown width
		if(contentLayout.getMeasuredWidth() < minWidth)
			setWidth(minWidth);
		else{
			if(contentLayout.getMeasuredWidth() > screenWidth)
				setWidth(screenWidth);
			else
				setWidth((int)(screenWidth * 0.7));
		}


		// The height follows the content, so the list's row count decides how tall the popup is.
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(contentLayout);


		// The search field is stretched to full width and focused only when one exists.
		if(searchInput != null){
			LinearLayout.LayoutParams searchParam = new LinearLayout.LayoutParams(matchWidthLayout);
			searchInput.setLayoutParams(searchParam);
			searchInput.requestFocus();
		}
	}

	/**
	 * Sizes the content first, then centres the popup on the Activity's root view; the override of
	 * showAtLocation adds the dim.
	 */
	public void showCentered() {
		showInternal(null);
		showAtLocation(getRootContainer(), Gravity.CENTER, 0, 0);
	}

	// show dropdown below anchor
	@Override
	public void showAsDropDown(View anchor) {
		// The dim is applied after the super call, once the popup window exists.
		super.showAsDropDown(anchor);
		applyDimBackground();
	}

	// show popup at the given location
	@Override
	public void showAtLocation(View anchor, int gravity, int x, int y) {
		// As in showAsDropDown, the dim follows the show, because it changes the new window's
		// params.
		super.showAtLocation(anchor, gravity, x, y);
		applyDimBackground();
	}
}
