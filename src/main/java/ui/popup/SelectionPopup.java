/*
 * Builds and shows a popup window with a bold title, a list area and a button row, all assembled
 * in code. The list area can hold a company list, a check list, a text-only single-choice list or
 * a message. The caller configures the popup through the chained setters, then calls showCentered
 * or showBelowAnchor. Both show methods run prepareAndShow to size the window and then dim the
 * screen behind it. Row taps, the cancel and confirm buttons, and dismissal report back through
 * the ActionListener, CompanySelector and DismissListener set on the popup, and every path ends in
 * dismiss.
 */
package ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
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
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzButton;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;

import java.util.ArrayList;
import java.util.HashMap;

import app.helper.ActivityHelper;

/**
 * A PopupWindow whose content view is built in code rather than inflated. The context passed in
 * must be an Activity, because the constructor and getRootContainer cast it.
 */
public class SelectionPopup extends PopupWindow {
    /**
     * Template layout params. addButton and addConfirmButton copy buttonParams, so each button
     * gets its own object, while matchWrapParams is one shared instance passed to several views.
     */
    LinearLayout.LayoutParams buttonParams;
    LinearLayout.LayoutParams buttonRowParams;
    RelativeLayout.LayoutParams relativeMatchParams;
    LinearLayout.LayoutParams listParams;
    private ActionListener actionListener;
    private CompanySelector selectListener;
    private DismissListener dismissListener;
    private final Context context;
    private LinearLayout contentLayout;
    private RelativeLayout titleContainer;
    private ListView listView;
    private PopupAdapter adapter;
    private LinearLayout listContainer;
    LinearLayout.LayoutParams matchWrapParams;
    private String selectedKey;
    private TextView titleView;
    private TextView messageView;
    private final int popupType;
    private PopupCallback callback;
    private EditText searchEditText;
    RelativeLayout.LayoutParams relativeWrapParams;
    /**
     * The display width in pixels, read once in the constructor, which prepareAndShow uses to size
     * the popup.
     */
    private int screenWidth = 0;
    /**
     * The lower bound on popup width, set only by setCompanyList. It stays 0 otherwise, so the
     * minWidth branch in prepareAndShow never applies.
     */
    private int minWidth = 0;

    /**
     * Read by onConfirmClicked, which passes all of its values to the ActionListener.
     */
    private final HashMap<String, PopupItem> itemsByKey = new HashMap<>();

    public static int smallPadding = 8;

    private LinearLayout buttonContainer;
    public static int padding = 24;

    // --------------------------------------------------
    // [ Constructor ]
    // --------------------------------------------------

    public SelectionPopup(int popupType, Context context) {
        // Each params field is created here, before initViews runs, because initViews sets margins
        // on buttonRowParams and attaches listParams.
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeWrapParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeMatchParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        selectedKey = null;
        this.popupType = popupType;
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A ClassCastException is thrown here if the context is not an Activity.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // These are static, so every new popup overwrites them for all instances. They hold the
        // raw 24 and 8 until the first popup is built, then the ActivityHelper.dpToPx results. They
        // must be set before initViews, which reads them for margins.
        padding = (int) ActivityHelper.dpToPx(24.0f);
        smallPadding = (int) ActivityHelper.dpToPx(8.0f);
        initViews();
        // The window resizes for the soft keyboard. setFocusable(false) is applied after the views
        // exist, and the popup background comes from a drawable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(false);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_popup_bg));
    }

    /**
     * Creates the view tree in a fixed order. contentLayout is a vertical stack of titleContainer,
     * listContainer and buttonContainer. The list and button areas start empty and are filled
     * later by the public setters.
     */
    private void initViews() {
        // Root content layout
        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(rootParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 0, 0, 0);

        // Title container setup
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title gets the outer padding on the left, top and right but none at the bottom, so
        // the list sits directly below it.
        titleParams.setMargins(padding, padding, padding, 0);
        titleContainer = new RelativeLayout(context);
        titleContainer.setLayoutParams(titleParams);

        // List container
        listContainer = new LinearLayout(context);
        listContainer.setLayoutParams(listParams);
        listContainer.setOrientation(LinearLayout.VERTICAL);

        // Button container
        buttonRowParams.setMargins(smallPadding, 0, smallPadding, smallPadding);
        // The button row has smallPadding margins on the left, right and bottom.
        buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(buttonRowParams);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Spacer
        View spacer = new View(context);
        // The spacer has 0 width and weight 1, so it takes all spare width in the horizontal row.
        // Buttons added after it are pushed to the right edge.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 10);
        spacerParams.weight = 1.0f;
        spacer.setLayoutParams(spacerParams);
        buttonContainer.addView(spacer);
        // The button row stays hidden until addButton or addConfirmButton makes it visible.
        buttonContainer.setVisibility(View.GONE);

        // Title text
        titleView = new TextView(context);
        titleView.setTextSize(18.0f);
        titleView.setTextColor(-13421773); // Dark gray
        titleView.setTypeface(null, Typeface.BOLD);

        // Assemble title
        titleContainer.addView(titleView);

        // Assemble content
        contentLayout.addView(titleContainer);
        // The order of these addView calls sets the vertical order on screen: title, then list,
        // then buttons.
        contentLayout.addView(listContainer);
        contentLayout.addView(buttonContainer);

        // Every way of closing the popup (buttons, row taps, outside touches) runs
        // onPopupDismissed.
        setOnDismissListener(this::onPopupDismissed);
    }

    /**
     * Cleans up in a set order: the tagged overlay is removed from the activity root, the keyboard
     * is hidden if a search field exists, and only then is the caller's DismissListener told.
     */
    private void onPopupDismissed() {
        removeTaggedOverlay();
        if (searchEditText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search field's window token is used so the keyboard closes for the window that
            // holds the field.
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        if (dismissListener != null) dismissListener.onDismiss();
    }

    /**
     * Handles every button created by addButton. It reports a cancel for this popupType when an
     * ActionListener is set, then closes the popup.
     */
    private void onCancelClicked(View view) {
        if (actionListener != null) {
            actionListener.cancelSelection(popupType);
        }
        dismiss();
    }

    /**
     * Row binder for setCompanyList. It sets the company name, then picks the name color and the
     * text and visibility of the flag label from company_state, employee_status and step, and
     * stores the item in the row's tag. All three fields must be non-null, because equals and a
     * String switch on null throw NullPointerException.
     */
    private View bindCompanyRow(int rowIndex, View view, DeployedCompanyState item) {
        DzTextView nameText = view.findViewById(R.id.popup_list_text_name);
        DzTextView loginFlagText = view.findViewById(R.id.popup_list_text_name_alert);
        nameText.setText(item.company_name_kr);

        String state = item.company_state;
        String status = item.employee_status;
        String step = item.step;

        // Any company_state other than "0" falls to the else branch and shows the company_stop
        // label.
        if (state.equals("0")) {
            int number = -1;

            // Maps employee_status to a code: "0" gives 0, "1" gives 1, "3" gives 2, "2" gives 4,
            // and anything else keeps -1. Only code 4 has its own case below.
            switch (status) {
                case "0":
                    number = 0; break;
                case "1":
                    number = 1; break;
                case "3":
                    number = 2; break;
                case "2":
                    number = 4; break;
            }

            switch(number) {
                // Codes 0, 1, 2 and -1 all end up here. For example, status "1" gives code 1,
                // which shows the company_stop label in textcol3.
                default:
                    nameText.setTextColor(context.getResources().getColor(R.color.textcol3));
                    loginFlagText.setText(context.getString(R.string.company_stop));
                    loginFlagText.setVisibility(View.VISIBLE); break;

                case 4:
                    // With status "2", a step of "-1" or "6" gives textcol4 and no label. A step
                    // of "7" shows company_stand_by. Any other step, for example "3", shows
                    // company_initial.
                    if(step.equals("-1") || step.equals("6")) {
                        nameText.setTextColor(context.getResources().getColor(R.color.textcol4));
                        loginFlagText.setVisibility(View.GONE);
                    } else if(step.equals("7")) {
                        nameText.setTextColor(context.getResources().getColor(R.color.textcol3));
                        loginFlagText.setText(context.getString(R.string.company_stand_by));
                        loginFlagText.setVisibility(View.VISIBLE);
                    } else {
                        nameText.setTextColor(context.getResources().getColor(R.color.textcol3));
                        loginFlagText.setText(context.getString(R.string.company_initial));
                        loginFlagText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            nameText.setTextColor(context.getResources().getColor(R.color.textcol3));
            loginFlagText.setText(context.getString(R.string.company_stop));
            loginFlagText.setVisibility(View.VISIBLE);
        }

        // The row view is recycled by the adapter, so the tag is rebound on every call.
        view.setTag(item);
        return view;
    }

    // 회사 항목 클릭 시 선택 처리
    private void onCompanyItemClicked(ArrayList<DeployedCompanyState> checkList, AdapterView<?> parent, View view, int position, long id) {
        // Picks the item by position from the list passed to setCompanyList, not from the row tag.
        // selectListener must be set before a row is tapped, because it is called without a null
        // check.
        selectListener.selectCompany(checkList.get(position));
        dismiss();
    }

    /**
     * 체크 리스트 행을 초기화하고 반환한다.
     */
    private static View bindCheckRow(int position, View convertView, PopupItem item) {
        // Static binder for setCheckList rows. The text view is cast to DzTextView before use.
        TextView checkText = (DzTextView) convertView.findViewById(R.id.popup_list_check_text);
        ImageView checkIcon = convertView.findViewById(R.id.popup_list_check_icon);
        checkText.setText(item.getName());

        // 선택된 항목은 하이라이트 처리
        if (item.isChecked()) {
            // Both branches set the background and the icon visibility. A recycled convertView may
            // still show the other state from its previous row. INVISIBLE keeps the icon's space,
            // so the text is aligned the same in checked and unchecked rows.
            convertView.setBackgroundColor(Color.parseColor("#e9f5ff"));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_list_bg);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        // The tag holds the PopupItem that onCheckRowClicked reads back when the row is tapped.
        convertView.setTag(item);
        return convertView;
    }

    /**
     * 체크 리스트 항목 클릭
     */
    private void onCheckRowClicked(AdapterView<?> parent, View view, int position, long id) {
        // Sends a one-item list holding the tapped row's PopupItem, taken from the view tag set by
        // the binder. actionListener is called without a null check, so it must be set before the
        // list is shown.
        ArrayList<PopupItem> selectedItems = new ArrayList<>();
        PopupItem selectedItem = (PopupItem) view.getTag();
        selectedItems.add(selectedItem);
        actionListener.confirmSelection(popupType, selectedItems, searchEditText);
        dismiss();
    }

    /**
     * 단일 선택 리스트 항목 클릭 처리
     */
    private void onSingleRowClicked(AdapterView<?> parent, View view, int position, long id) {
        // Same flow as the check-list tap. The single row's PopupItem, read from the tag the
        // setItemList binder stores, goes to confirmSelection, and the popup closes.
        ArrayList<PopupItem> selectedItems = new ArrayList<>();
        PopupItem selectedItem = (PopupItem) view.getTag();
        selectedItems.add(selectedItem);
        actionListener.confirmSelection(popupType, selectedItems, searchEditText);
        dismiss();
    }

    /**
     * 확인 버튼 클릭 시 선택 항목들을 콜백에 전달한다.
     */
    private void onConfirmClicked(View view) {
        // Without an ActionListener, nothing is reported and the popup simply goes on to close.
        if (actionListener != null) {
            // 선택된 항목 수집
            if (itemsByKey != null) {
                ArrayList<PopupItem> selectedItems = new ArrayList<>();

                // Collects the map's values in HashMap iteration order, which is not the order
                // they were added. An empty map sends an empty list.
                for (String key : itemsByKey.keySet()) {
                    PopupItem item = itemsByKey.get(key);
                    selectedItems.add(item);
                }

                actionListener.confirmSelection(popupType, selectedItems, searchEditText);
            }
        }

        if (callback != null) {
            throw null;
        }

        // dismiss runs onPopupDismissed through the listener installed in initViews.
        dismiss();
    }

    /**
     * 고정 태그가 붙은 오버레이 뷰를 제거한다.
     */
    private void removeTaggedOverlay() {
        // Looks for a view with this fixed string tag anywhere under the activity's root view and
        // removes it from the root if found. Nothing happens if no view has the tag.
        View overlay = getRootContainer().findViewWithTag("12207");
        if (overlay != null) {
            getRootContainer().removeView(overlay);
        }
    }

    /**
     * 팝업이 보이는 동안 배경을 반투명 처리한다.
     * API 수준에 따라 팝업 루트 뷰 계층이 달라 분기 처리.
     */
    private void dimBackground() {
        // Must run after the popup is shown. It walks up from the content view to the popup
        // window's root view and rewrites that view's window params, which requires the popup to
        // be attached. Outside touches are enabled so a tap on the dimmed area can close the
        // popup.
        setOutsideTouchable(true);
        View containerView;

        // On API levels above 22 the window root is the content view's grandparent. On older
        // levels it is the direct parent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            containerView = (View) getContentView().getParent().getParent();
        } else {
            containerView = (View) getContentView().getParent();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast relies on the popup root being a top-level window view, whose params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) containerView.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the popup window's existing flags.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A dimAmount of 0.5 darkens the screen behind to half. updateViewLayout applies the new
        // flag and amount to the popup window that is already showing.
        params.dimAmount = 0.5f;
        windowManager.updateViewLayout(containerView, params);
    }

    public void setSelectListener(CompanySelector listener) {
        selectListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Runs after the popup's own dismiss handling (overlay removed, keyboard hidden).
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 팝업 표시 직전 크기를 계산하고 레이아웃을 적용한다.
     */
    public void prepareAndShow(View anchorView) {
        // Applies the title and message styling, sizes the window and sets the content view. It
        // runs before every show. anchorView is accepted but not read here. A null selectedKey
        // hides the whole title row.
        if (selectedKey == null) {
            titleContainer.setVisibility(View.GONE);
            if (messageView != null) {
                messageView.setTextColor(-11513776);  // Dark gray
            }
        } else {
            if (messageView != null) {
                messageView.setTextColor(-7566196);   // Gray
            }
        }

        // Passing MeasureSpec.UNSPECIFIED for both axes measures the content at its natural size
        // with no limit, which gives the width compared below.
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Example with screenWidth 1080 and minWidth 600. A natural width of 400 sets 600. A
        // natural width of 900 or 1200 sets (int)(1080 * 0.7) = 756.
        if (contentLayout.getMeasuredWidth() < minWidth) {
            setWidth(minWidth);
        } else if (contentLayout.getMeasuredWidth() > screenWidth) {
            setWidth((int) (screenWidth * 0.7));
        } else {
            setWidth((int) (screenWidth * 0.7));
        }

        // The height follows the content.
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // setContentView is called on each show, after the width is chosen.
        setContentView(contentLayout);

        if (searchEditText != null) {
            // The field gets its own copy of matchWrapParams, so the shared instance is not tied
            // to it.
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(matchWrapParams);
            searchEditText.setLayoutParams(inputParams);
            searchEditText.requestFocus();
        }
    }

    public void showCentered() {
        // A null anchor is passed because centered placement does not use it. The popup is placed
        // at the center of the activity's root view.
        prepareAndShow(null);
        showAtLocation(getRootContainer(), Gravity.CENTER, 0, 0);
    }

    public void showBelowAnchor(View anchorView) {
        // anchorView must be attached, because showAsDropDown positions the popup below it.
        prepareAndShow(anchorView);
        showAsDropDown(anchorView);
    }

    public ViewGroup getRootContainer() {
        // The activity window's decor root. It is used both as the parent for centered placement
        // and as the place the tagged overlay is removed from.
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Both show overrides call super first, so dimBackground finds the popup already attached.
        super.showAsDropDown(anchor);
        dimBackground();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    public SelectionPopup addButton(String label) {
        // Inflates a button from dz_popup_button with a copy of buttonParams. Each call appends
        // one more button after the spacer and reveals the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonParams);
        DzButton button = (DzButton) LayoutInflater.from(context).inflate(R.layout.dz_popup_button, null);
        button.setText(label);
        button.setLayoutParams(params);
        // Every button added here acts as cancel, whatever its label.
        button.setOnClickListener(this::onCancelClicked);
        buttonContainer.setVisibility(View.VISIBLE);
        buttonContainer.addView(button);
        return this;
    }

    /**
     * 회사 목록을 설정하고 어댑터에 바인딩한다.
     */
    public SelectionPopup setCompanyList(ArrayList<DeployedCompanyState> checkList, int minWidth) {
        // Only this setter stores a minimum width for prepareAndShow. Rows use
        // dz_popup_list_alert_row and bindCompanyRow through the RowBinder slot.
        this.minWidth = minWidth;
        RowBinder<DeployedCompanyState> binder = this::bindCompanyRow;
        adapter = new PopupAdapter<>(context, R.layout.dz_popup_list_alert_row, checkList);
        adapter.setRowBinder(binder);
        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setDivider(null);
        listView.setLayoutParams(matchWrapParams);
        listView.setAdapter(adapter);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The lambda captures checkList, so a tap selects from the list given here.
        listView.setOnItemClickListener((parent, view, position, id) -> onCompanyItemClicked(checkList, parent, view, position, id));

        if (listContainer != null) {
            // Clears listContainer first, so a message added by an earlier setMessage call is
            // removed. A setMessage call made after this one is kept, below the list.
            listContainer.removeAllViews();
            listContainer.addView(listView);
            listContainer.setPadding(0, (int) ActivityHelper.dpToPx(8.0f), 0, (int) ActivityHelper.dpToPx(8.0f));
        }

        return this;
    }


    /**
     * 체크박스 목록을 설정하고 어댑터에 바인딩한다.
     */
    public void setCheckList(ArrayList<HashMap<String, String>> checkList) {
        // Converts each map into a PopupItem and shows the items with dz_popup_list_check_row
        // through the CheckRowBinder slot. Unlike setCompanyList, it appends to listContainer
        // without clearing it and does not return this.
        CheckRowBinder<PopupItem> binder = SelectionPopup::bindCheckRow;
        ArrayList<PopupItem> items = new ArrayList<>();

        for (HashMap<String, String> map : checkList) {
            items.add(new PopupItem(map));
        }

        adapter = new PopupAdapter<>(context, R.layout.dz_popup_list_check_row, items);
        adapter.setCheckRowBinder(binder);
        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setDivider(null);
        listView.setLayoutParams(matchWrapParams);
        listView.setAdapter(adapter);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setOnItemClickListener((parent, view, position, id) -> onCheckRowClicked(parent, view, position, id));

        // Appended after any message or earlier list already in the container.
        listContainer.addView(listView);
        listContainer.setPadding(0, (int) ActivityHelper.dpToPx(8.0f), 0, (int) ActivityHelper.dpToPx(8.0f));
    }

    /**
     * 텍스트 전용 행으로 구성된 단일 선택 리스트를 설정한다.
     */
    public SelectionPopup setItemList(ArrayList<HashMap<String, String>> listData) {
        // The binder for single-choice rows sets only the text from dz_popup_list_row and stores
        // the item in the tag for onSingleRowClicked. It does no highlight or icon work.
        CheckRowBinder<PopupItem> binder = new CheckRowBinder<PopupItem>() {
            @Override
            public View bind(int position, View convertView, SelectionPopup.PopupItem item) {
                DzTextView textView = convertView.findViewById(R.id.popup_list_text);
                textView.setText(item.getName());
                convertView.setTag(item);
                return convertView;
            }
        };

        ArrayList<PopupItem> items = new ArrayList<>();

        for (HashMap<String, String> data : listData) {
            items.add(new PopupItem(data));
        }

        adapter = new PopupAdapter<>(context, R.layout.dz_popup_list_row, items);
        adapter.setCheckRowBinder(binder);
        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setDivider(null);
        // The list gets a new params object here instead of the listParams field, which this local
        // variable hides.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listParams);
        listView.setAdapter(adapter);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setOnItemClickListener((parent, view, position, id) -> onSingleRowClicked(parent, view, position, id));

        listContainer.addView(listView);
        listContainer.setPadding(0, (int) ActivityHelper.dpToPx(8.0f), 0, (int) ActivityHelper.dpToPx(8.0f));
        return this;
    }

    public SelectionPopup setMessage(String message) {
        // Each call creates a new messageView and adds it to the list area. prepareAndShow only
        // recolors the latest one.
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setLayoutParams(matchWrapParams);
        messageView.setPadding(padding, padding, padding, padding);
        listContainer.addView(messageView);
        messageView.setTextSize(15.0f);
        return this;
    }

    public SelectionPopup addConfirmButton(String label) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonParams);
        DzButton button = (DzButton) LayoutInflater.from(context).inflate(R.layout.dz_popup_button, null);
        // The confirm button carries a fixed string tag. Its handler is onConfirmClicked, which
        // reports the items in itemsByKey.
        button.setTag("12208");
        button.setText(label);
        button.setLayoutParams(params);
        button.setOnClickListener(this::onConfirmClicked);
        buttonContainer.setVisibility(View.VISIBLE);
        buttonContainer.addView(button);
        return this;
    }

    public interface PopupCallback {
    }

    /**
     * RowBinder and CheckRowBinder have the same shape. PopupAdapter keeps one of each and calls
     * whichever is set.
     */
    public interface RowBinder<U> {
        View bind(int i, View view, U u);
    }

    public interface CheckRowBinder<U> {
        View bind(int i, View view, U u);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface ActionListener {
        String confirmSelection(int popupType, ArrayList<PopupItem> checkList, EditText searchText);

        void cancelSelection(int popupType);
    }

    public interface CompanySelector {
        String selectCompany(DeployedCompanyState company);
    }

    /**
     * One row of a check or single-choice list, built from a string map.
     */
    public static class PopupItem {
        private String name;
        private String value;
        private boolean checked;
        private boolean enabled;

        /**
         * An item made this way has null name and value and both flags false.
         */
        public PopupItem() {
            checked = false;
            enabled = false;
        }

        /**
         * Keys read are "name", "value", "check" and "setting". Example: {"name": "A", "value":
         * "1", "check": "true", "setting": "6"} gives checked true and enabled false. A missing
         * "check" key, or any value other than "true", leaves checked false.
         */
        public PopupItem(HashMap<String, String> data) {
            checked = false;
            enabled = false;
            name = data.get("name");
            value = data.get("value");

            String checkFlag = data.get("check");
            if (checkFlag != null && checkFlag.equals("true")) {
                checked = true;
            }

            String settingFlag = data.get("setting");
            // enabled is true only when "setting" is present and not "6". A missing key leaves it
            // false.
            if (settingFlag != null && !settingFlag.equals("6")) {
                enabled = true;
            }
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        @NonNull
        public String toString() {
            // The text includes name, value and the checked flag, but not enabled.
            return "name = " + name + ", value = " + value + ", check = " + checked;
        }
    }

    /**
     * A non-static inner class, so an instance exists only through a SelectionPopup. It inflates
     * layoutRes for rows and hands each row to the binders. It holds the same list object it
     * passes to ArrayAdapter.
     */
    public class PopupAdapter<U> extends ArrayAdapter<U> {
        private final LayoutInflater inflater;
        private final int layoutRes;
        private CheckRowBinder checkRowBinder;
        private RowBinder rowBinder;
        private ArrayList<U> items;

        public PopupAdapter(Context context, int layoutRes, ArrayList<U> items) {
            // The 0 resource is never used, because getView is overridden and inflates layoutRes
            // itself.
            super(context, 0, items);
            this.layoutRes = layoutRes;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public void setRowBinder(RowBinder binder) {
            rowBinder = binder;
        }

        public void setCheckRowBinder(CheckRowBinder binder) {
            checkRowBinder = binder;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when ListView offers none to reuse. Otherwise the
            // recycled view is rebound below.
            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, parent, false);
            }

            // If both binders are set, the check binder runs first and the row binder second, each
            // on the same view and item.
            if (checkRowBinder != null) {
                checkRowBinder.bind(position, convertView, items.get(position));
            }

            if (rowBinder != null) {
                rowBinder.bind(position, convertView, items.get(position));
            }

            return convertView;
        }
    }
}
