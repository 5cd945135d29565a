/*
 * Builds a PopupWindow entirely in code that lists named items taken from key/value maps, with a
 * title row and a hidden bottom row, and dims the activity behind it. The constructor reads the
 * screen width, converts the margins to pixels and builds the layout tree. setItems turns each map
 * into a PopupItem and adds a ListView. configureLayout, called by showWithOffset, sets the width
 * and installs the content, and each show method then applies the dim. Tapping a row passes that
 * single item to the SelectionHandler and dismisses the popup. The dismiss handler removes a
 * tagged overlay, hides the keyboard and notifies the DismissListener. The context must be an
 * Activity, because the constructor and getRootContainer cast it.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import app.helper.ActivityHelper;
import app.media.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description   ListPopup
 */
public class ListPopup extends PopupWindow {
    private SelectionHandler selectionListener;
    private DismissListener dismissListener;
    private Context context;

    /** 메뉴 아이디 */
    private int menuId;

    /** 화면 목록 옵션 */
    private static int edgeMargin = 24;         // 엣지 마진 (pixel)
    /**
     * Static, so the pixel value set by each constructor (8dp) is shared by all instances, like
     * edgeMargin (24dp).
     */
    private static int itemMargin = 8;          // 아이템 마진 (pixel)
    /**
     * Device width in pixels; it caps the popup width in configureLayout.
     */
    private int screenWidth = 0;
    /**
     * Lower bound on the popup width in configureLayout. At 0 that branch cannot trigger, because
     * measured widths are not negative.
     */
    private int minWidth = 0;
    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /** 메인 레이아웃 */
    private LinearLayout rootLayout;            // 루트 레이아웃
    private RelativeLayout titleLayout;         // 타이틀 레이아웃
    /**
     * Template copied onto inputText in configureLayout so the field spans the full width.
     */
    LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams relativeWrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams relativeMatchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    /** 리스트 레이아웃 */
    private LinearLayout listLayout;            // 리스트 레이아웃
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /** 바텀 레이아웃 */
    private LinearLayout bottomLayout;
    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private View spacerView;

    /** 타이틀 등 */
    private TextView titleView;
    private EditText inputText;
    private TextView hintView;

    /** 리스트 뷰 */
    private ListView listView;

    /** 리스트 아이템 */
    public static class PopupItem {
        private String name;                    // 이름
        private String value;
        /**
         * Set only by the map constructor, when the check entry is exactly "true".
         */
        private boolean checked = false;        // 체크 여부

        public PopupItem() {

        }

        public String getName() { return name; }
        public String getValue() { return value; }

        /**
         * Reads three fixed keys. A missing name or value key leaves that field null, and the
         * check flag is true only for the exact string "true".
         */
        public PopupItem(HashMap<String, String> map) {
            this.name = (String)map.get("POPUP_MENU_NAME");
            this.value = (String)map.get("POPUP_MENU_VALUE");
            if (map.get("POPUP_MENU_CHECK") != null && ((String)map.get("POPUP_MENU_CHECK")).equals("true"))
                this.checked = true;
        }

        @Override
        public String toString() {
            return "name = " + name + ", vlaue = " + value + ", check = " + checked;
        }
    }

    /** 아이템 렌더러 */
    public static interface ItemRenderer<U> {
        /**
         * Fills a row view, either freshly inflated or recycled, with the data at the given index.
         */
        public View render(int index, View convertView, U data);
    }

    /** 아이템 선택시 처리 */
    public static interface SelectionHandler {
        /**
         * The popup's click handler ignores the returned String; the EditText argument is null
         * unless an input field exists.
         */
        public String onSelected(int menuId, ArrayList<PopupItem> selectedItems, EditText inputText);
    }

    /** 팝업 닫힘 이벤트 */
    public static interface DismissListener {
        public void onDismiss();
    }

    /** 내부 아이템 어댑터 */
    public class ItemAdapter<U> extends ArrayAdapter<U> {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<U> items;
        private boolean selectable = false;
        private ItemRenderer renderer;
        private int itemLayoutId;

        public ItemAdapter(Context context, int itemLayoutId, ArrayList<U> objects) {
            // Passes 0 as the base resource because getView inflates itemLayoutId itself.
            super(context, 0, objects);
            this.context = context;
            this.itemLayoutId = itemLayoutId;
            this.items = objects;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setRenderer(ItemRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view, so the renderer must overwrite every
            // field of a reused row.
            if (convertView == null) {
                convertView = inflater.inflate(this.itemLayoutId, parent, false);
            }

            if (this.renderer != null) {
                // items is the same list given to super, so positions match the adapter's count.
                this.renderer.render(position, convertView, this.items.get(position));
            }

            return convertView;
        }
    }


    /** 메뉴 아이템 */
    private ItemAdapter<PopupItem> adapter;
    private HashMap<String, PopupItem> itemMap = new HashMap<>();

    /** 현재 선택된 아이템 키 */
    private String selectedKey = null;

    /**
     * 생성자
     * @param menuId
     * @param context
     */
    public ListPopup(int menuId, Context context) {
        this.menuId = menuId;
        this.context = context;

        // 디스플레이 사이즈 가져오기
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixel width of the default display, read through the Activity's WindowManager.
        this.screenWidth = metrics.widthPixels;

        // 엣지 마진 재설정 24dp -> pixel
        this.edgeMargin = (int) ActivityHelper.dpToPx(24);
        // 리스트 아이템 마진 8dp -> pixel
        this.itemMargin = (int) ActivityHelper.dpToPx(8);

        // 레이아웃 생성
        this.buildLayout();
        // ADJUST_RESIZE resizes the popup when the keyboard opens, and setFocusable(false) keeps
        // key and input focus with the window behind it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(false);

        // 배경지정
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_popup_bg, this.context.getTheme()));
    }

    /**
     * 레이아웃 생성
     */
    private void buildLayout() {
        // 최외곽 레이아웃
        this.rootLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(0, 0, 0, 0);

        // 타이틀
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 24dp margins on the top and sides, with no bottom margin, so the list follows the title
        // directly.
        titleParams.setMargins(this.edgeMargin, this.edgeMargin, this.edgeMargin, 0);
        this.titleLayout = new RelativeLayout(context);
        this.titleLayout.setLayoutParams(titleParams);

        // 리스트 레이아웃
        this.listLayout = new LinearLayout(this.context);
        this.listLayout.setLayoutParams(this.listParams);
        this.listLayout.setOrientation(LinearLayout.VERTICAL);

        // 바텀 레이아웃
        this.bottomParams.setMargins(this.itemMargin, 0, this.itemMargin, this.itemMargin);
        this.bottomLayout = new LinearLayout(this.context);
        this.bottomLayout.setLayoutParams(this.bottomParams);
        this.bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 여백용 뷰
        this.spacerView = new View(this.context);
        // Zero width with weight 1 lets this 10-pixel-high spacer take the free horizontal space,
        // pushing any later views in the bottom row to the right.
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(0, 10);
        lastParams.weight = 1.0f;
        this.spacerView.setLayoutParams(lastParams);
        this.bottomLayout.addView(this.spacerView);

        // The bottom row starts hidden; nothing in this file shows it again.
        this.bottomLayout.setVisibility(View.GONE);

        this.titleView = new TextView(this.context);
        this.titleView.setTextSize(18);
        this.titleView.setTextColor(0xff333333);
        this.titleView.setTypeface(null, Typeface.BOLD);
        this.titleLayout.addView(this.titleView);

        this.rootLayout.addView(this.titleLayout);
        this.rootLayout.addView(this.listLayout);
        this.rootLayout.addView(this.bottomLayout);

        // Runs on every dismissal, including the one triggered by an item tap, so cleanup and the
        // caller's callback happen in one place.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes the overlay first, before the keyboard is hidden and the caller is
                // notified.
                removeOverlayView();

                if (inputText != null) {
                    // Hides the keyboard only when an input field exists, using that field's
                    // window token.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

    }



    private void removeOverlayView() {
        // Looks up the overlay by the tag "12207" in the activity's root view; nothing is removed
        // if no view carries it.
        View overlay = getRootContainer().findViewWithTag("12207");
        if (overlay != null) {
            getRootContainer().removeView(overlay);
        }
    }

    /**
     * Must run after the popup is shown, because it walks the content view's parents to reach the
     * popup's window root.
     */
    private void applyDimBackground() {
        this.setOutsideTouchable(true);

        View param;
        // On API levels above 22 the code takes the content view's grandparent, and on older
        // levels its parent, as the view whose layout params belong to the popup window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            param = (View) this.getContentView().getParent().getParent();
        } else {
            param = (View) this.getContentView().getParent();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast relies on that view being the window root, whose params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) param.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the flags already set on the popup window.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        // Pushes the added FLAG_DIM_BEHIND and the 0.5 dim amount to the live window.
        windowManager.updateViewLayout(param, layoutParams);
    }

    public ViewGroup getRootContainer() {
        // The root of the activity's decor view, used as the container for the overlay lookup.
        View view = ((Activity)context).getWindow().getDecorView();
        return (ViewGroup) view.getRootView();
    }


    /**
     * 목록 데이터 생성
     * @param rawData
     * @return
     */
    public ListPopup setItems(ArrayList<HashMap<String, String>> rawData) {
        // 렌더러
        ItemRenderer<PopupItem> renderer = new ItemRenderer<PopupItem>() {
            @Override
            public View render(int index, View convertView, PopupItem data) {
                DzTextView infoText = convertView.findViewById(R.id.popup_list_text);
                infoText.setText(data.getName());

                convertView.setTag(data);

                return convertView;
            }
        };
        PopupItem item1;
        ArrayList<PopupItem> newData = new ArrayList<>();
        // Converts each map to a PopupItem in order; an empty rawData gives an empty list.
        for ( HashMap<String, String> map1 : rawData) {
            item1 = new PopupItem(map1);
            newData.add(item1);
        }

        // Each call creates a new adapter and ListView and adds the ListView to listLayout.
        this.adapter = new ItemAdapter<PopupItem>(this.context, R.layout.view_talk_popup_list_item, newData);
        this.adapter.setSelectable(true);
        this.adapter.setRenderer(renderer);

        this.listView = new ListView(this.context);
        this.listView.setClickable(true);
        this.listView.setFocusable(true);
        this.listView.setDivider(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.listView.setLayoutParams(params);
        this.listView.setAdapter(this.adapter);
        // Blocking descendant focus lets row taps reach the item click listener instead of the
        // row's children.
        this.listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 선택된 아이템 목록
                ArrayList<PopupItem> selectedList = new ArrayList<>();
                // The row's tag is the PopupItem set by the renderer, so the handler receives
                // exactly one item.
                selectedList.add((PopupItem)view.getTag());
                if (selectionListener != null) {
                    selectionListener.onSelected(menuId, selectedList, inputText);
                }

                // Dismissing here also fires the dismiss handler built in buildLayout.
                dismiss();
            }
        });

        this.listLayout.addView(this.listView);

        // Adds 8dp of padding above and below the list.
        this.listLayout.setPadding(0, (int) ActivityHelper.dpToPx(8), 0, (int) ActivityHelper.dpToPx(8));

        return this;
    }

    /**
     * selection listener 설정
     * @param listener
     */
    public void setSelectionListener(SelectionHandler listener) {
        this.selectionListener = listener;
    }

    /**
     * 레이아웃 구성 with 너비 비율
     * @param anchor
     * @param percent
     */
    public void configureLayout(View anchor, float percent) {
        // With no selected key the title row is hidden; hintView, when present, gets a darker
        // colour without a key and a lighter one with it.
        if (this.selectedKey == null) {
            this.titleLayout.setVisibility(View.GONE);
            if (hintView != null)
                hintView.setTextColor(0xff505050);
        }
        else {
            if (hintView != null)
                hintView.setTextColor(0xff8c8c8c);
        }

        // 제약 없이 측정
        rootLayout.measure(0, 0);
        // measure(0, 0) passes unspecified specs, giving the layout's natural width. For example,
        // on a 1080px screen with percent 0.8, a natural width of 500 gives 864, while 1200 is
        // capped to 1080.
        if (rootLayout.getMeasuredWidth() < this.minWidth) {
            this.setWidth(this.minWidth);
        } else if(rootLayout.getMeasuredWidth() > this.screenWidth) {
            this.setWidth(this.screenWidth);
        } else {
            this.setWidth((int)(this.screenWidth * percent));
        }

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view is set only here, so configureLayout must run before any show method.
        this.setContentView(rootLayout);

        // Stretches the input field to full width and gives it focus.
        if (inputText != null) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(matchParams);
            inputText.setLayoutParams(param);
            inputText.requestFocus();
        }
    }

    /**
     * 위치지정후 보여주기
     * @param context
     * @param anchor
     * @param percent
     * @param dpX
     * @param dpY
     */
    public void showWithOffset(Context context, View anchor, float percent, int dpX, int dpY) {
        this.configureLayout(anchor, percent);
        // Converts the dp offsets to pixels; with Gravity.RIGHT the popup's right edge lines up
        // with the anchor's right edge.
        this.showAsDropDown(anchor, MediaUtils.dpToPx(context, dpX), MediaUtils.dpToPx(context, dpY), Gravity.RIGHT);

        // Applied after showing, because the popup window exists only once it is shown.
        applyDimBackground();
    }

    /**
     * 위치지정후 보여주기
     * @param anchor
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Shows the popup without calling configureLayout, then applies the dim.
        super.showAsDropDown(anchor);

        applyDimBackground();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Like showAsDropDown, adds the dim only after the window is on screen.
        super.showAtLocation(parent, gravity, x, y);
        applyDimBackground();
    }
}
