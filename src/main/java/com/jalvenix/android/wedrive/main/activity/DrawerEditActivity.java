/*
 * Lets the user reorder and switch on or off the drive's drawer entries in a single drag-and-drop
 * column, then saves the result to preferences as a JSON array string. onCreate fills the static
 * name and type arrays once, loadOrderList reads the saved JSON (or the default from
 * buildDefaultOrder) into JSONObjects with icon resource ids attached, and DrawerSettingAdapter
 * binds them as rows. DrawerDragItem copies a pressed row into the floating drag view, using tags
 * the adapter set during binding. Both title-bar buttons serialize the adapter list and compare it
 * with originalOrder: the left one asks before discarding changes, and the right one always saves.
 * The static arrays and activityInstance are shared with the static helpers and the drag item, so
 * onCreate must run before they are used.
 */
package com.jalvenix.android.wedrive.main.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.draglistview.BoardView;
import com.jalvenix.android.wedrive.common.component.view.draglistview.DragItem;
import com.jalvenix.android.wedrive.common.component.view.draglistview.DragListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.Logger;
import debug.DebugLog;
import app.helper.ActivityHelper;
import app.prefs.AppPrefs;
import ui.popup.SelectionPopup;

public class DrawerEditActivity extends DZBaseActivity {


    /**
     * Raw JSON string read from preferences (or the default) in loadOrderList; both buttons detect
     * changes by exact string equality between it and the serialized adapter list.
     */
    String originalOrder;
    /**
     * Drawer icon per entry, matched to drawerNames by index: getUseIconFromName returns
     * useIcons[i] for the name at drawerNames[i], so both arrays must keep the same order.
     */
    public static int[] useIcons = {
            R.drawable.btn_draw_schedule,
            R.drawable.btn_draw_chatting,
            R.drawable.btn_draw_message,
            R.drawable.btn_draw_organ,
            R.drawable.btn_draw_news,
            R.drawable.btn_draw_address,
            R.drawable.btn_draw_customer,
            R.drawable.btn_draw_wedrive,
            R.drawable.btn_draw_card
    };
    /**
     * Setting-row icon per entry, also matched to drawerNames by index; it is shown on the row's
     * drag button and copied to the drag view through that button's tag.
     */
    public static int[] setIcons = {
            R.drawable.ico_service_schedule_96,
            R.drawable.ico_service_chatting_96,
            R.drawable.ico_service_message_96,
            R.drawable.ico_service_organ_96,
            R.drawable.ico_service_news_96,
            R.drawable.ico_service_address_96,
            R.drawable.ico_service_customer_96,
            R.drawable.ico_app_wedrive_96,
            R.drawable.ico_app_card_96
    };

    /**
     * Filled once from a string-array resource when still null and then kept for the life of the
     * process; buildDefaultOrder and both icon lookups read it.
     */
    public static String[] drawerNames;     // 네비게이션 화면 이름
    /**
     * Created as a zero-filled array of the same length, so each default entry gets type 0 and its
     * app badge stays hidden when bound.
     */
    public static int[] drawerTypes;        // 네비게이션 서비스 구분

    BoardView boardView;
    DrawerSettingAdapter adapter;

    /**
     * Holds the most recently created instance until it is destroyed. The static DrawerDragItem and the popups use it as
     * their Activity.
     */
    static Activity activityInstance;
    private static int pendingCount = 0;
    /**
     * Entries loaded in onCreate and handed to the adapter; each JSONObject carries name, id,
     * icon, setIcon, type and an isChecked string.
     */
    ArrayList<JSONObject> items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_edit);
        ActivityHelper.init(this);

        // Set before any popup or drag view is built, because those use this static reference as
        // their Activity.
        activityInstance = this;
        if (drawerNames == null) {   // the drive's drawer entries, in their fixed order; all the app's own (type 0)
            drawerNames = getResources().getStringArray(R.array.drawer_storage_title);
            drawerTypes = new int[drawerNames.length];
        }
        // Must run before initAdapter, which passes this list to the adapter; it also sets the
        // originalOrder that both button handlers compare against.
        items = loadOrderList();
        boardView = findViewById(R.id.board_view);
        boardView.setSnapToColumnsWhenScrolling(true);
        boardView.setSnapToColumnWhenDragging(true);
        boardView.setSnapDragItemToTouch(true);
        // Uses the same row layout as the list, so onBindDragView can find the same view ids in
        // both the pressed row and the drag view.
        boardView.setCustomDragItem(new DrawerDragItem(this, R.layout.view_drawer_setting_row));
        // All callbacks are empty; the new order is read from the adapter when a button is pressed
        // rather than tracked move by move.
        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemMoved(int oldPositionList, int oldPositionItem, int newPositionList, int newPositionItem) {
            }
            @Override
            public void onItemDragStarted(int positionList, int newPositionList) {
            }
            @Override
            public void onListChanged(int oldPositionList, int newPositionList) {
            }
            @Override
            public void onItemDragEnded(int positionList, int newPositionList, int positionItem, int newPositionItem) {
            }
        });

        initAdapter();

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.log(">>", ">>>>>>> 좌측버튼");

                boolean isModified;
                // Serializes the adapter list in its current order; if nothing was moved or
                // toggled the string equals originalOrder and the screen closes without asking.
                String currentOrder = toJsonString(adapter.getItems());
                if(originalOrder.equals(currentOrder)) {
                    DebugLog.log(">>", "### 안변했음");
                    isModified = false;
                } else {
                    DebugLog.log(">>", "#### 변했음");
                    isModified = true;
                }

                if(isModified) {
                    // The confirm button closes the screen without saving anything; the other
                    // button only dismisses the popup, leaving the edits on screen.
                    SelectionPopup popup = new SelectionPopup(100, activityInstance);
                    popup.setMessage("취소하시겠습니까?\n\n취소를 하시면 변경된 내용은 저장되지 않습니다.");
                    popup.addButton("아니오");
                    popup.addConfirmButton("예");
                    popup.setActionListener(new SelectionPopup.ActionListener() {
                        @Override
                        public String confirmSelection(int intentFlags, ArrayList<SelectionPopup.PopupItem> items, EditText input) {
                            DebugLog.log(">>", "00000 OK 눌림");

                            finish();
                            return null;
                        }

                        @Override
                        public void cancelSelection(int intentFlags) {
                            DebugLog.log(">>", "00000 CANCEL 눌림");
                        }
                    });
                    popup.showCentered();
                } else {
                    finish();
                }

            }
        });
        findViewById(R.id.btn_right1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.log(">>", ">>>>>>> 우측버튼");
                // Serialized with toJsonString, the same way as for the change check on the left
                // button, so the saved string is exactly what a later load compares against.
                String currentOrder = toJsonString(adapter.getItems());
                int resultCode;
                if(originalOrder.equals(currentOrder)) {
                    DebugLog.log(">>", "### 안변했음");
                    resultCode = RESULT_CANCELED;
                } else {
                    DebugLog.log(">>", "#### 변했음");
                    resultCode = RESULT_OK;
                }
                DebugLog.log(">>>", ">>>>>>> 저장된 Order = " + currentOrder);

                // Saved even when unchanged; only the result code tells the caller whether
                // anything differs, and the launching intent is returned as the result data.
                AppPrefs.setDrawerSet(activityInstance, currentOrder);

                setResult(resultCode, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    private void initAdapter() {
        // R.id.item_layout is passed as the drag handle with dragging enabled; the single column
        // is added without a header view.
        adapter = new DrawerSettingAdapter(items, R.layout.view_drawer_setting_row, R.id.item_layout, true);
        boardView.addColumnList(adapter, null, false);
    }

    /**
     * Reads the saved string with buildDefaultOrder as the fallback, records it in originalOrder,
     * then parses it and sets both icon ids from each entry's name; on any exception it logs and
     * returns whatever entries were added before the failure, possibly none.
     */
    private ArrayList<JSONObject> loadOrderList() {
        ArrayList<JSONObject> _items = new ArrayList<>();
        JSONArray array = new JSONArray();

        try {
            String toDrawer = AppPrefs.getDrawerSet(getApplicationContext(), DrawerEditActivity.buildDefaultOrder().toString());
            // Set before parsing, so originalOrder keeps the raw string even when the JSON turns
            // out to be invalid.
            originalOrder = toDrawer.toString();
            DebugLog.log(">>", ">>>>> strOrder = " + toDrawer);
            array = new JSONArray(toDrawer);
            for(int i=0; i<array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Any icon ids already in the saved JSON are overwritten with ids looked up from
                // the current arrays by name.
                object.put("icon", getUseIconFromName(object.getString("name")));
                object.put("setIcon", getSetIconFromName(object.getString("name")));
                _items.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return _items;
    }

    /**
     * Linear scan for an exact name match; returns 0 when no entry matches, for example a saved
     * name that no longer appears in drawerNames.
     */
    private static int getSetIconFromName(String name) {
        int i;
        int resID = 0;
        for(i=0; i<drawerNames.length; i++) {
            if(name.equals(drawerNames[i])) {
                resID = setIcons[i];
                break;
            }
        }
        DebugLog.log(">>>", "##### getIconDrawerSetResourceFromName / resID = " + resID);
        return resID;
    }

    /**
     * Same lookup as getSetIconFromName, but reading useIcons.
     */
    private static int getUseIconFromName(String name) {
        int i;
        int resID = 0;
        for(i=0; i<drawerNames.length; i++) {
            if(name.equals(drawerNames[i])) {
                resID = useIcons[i];
                break;
            }
        }
        DebugLog.log(">>>", "##### getIconDrawerUseResourceFromName / resID = " + resID);
        return resID;
    }

    /**
     * Builds one object per drawerNames entry with id equal to its index and type from
     * drawerTypes; with three names the ids are 0, 1 and 2. If drawerNames is still null, the
     * NullPointerException is caught and an empty array is returned.
     */
    public static JSONArray buildDefaultOrder() {
        JSONArray array = new JSONArray();
        try {
            for(int i=0; i<drawerNames.length; i++) {
                JSONObject object = new JSONObject();
                String name = drawerNames[i];

                object.put("name",    name);
                object.put("id",      i);
                object.put("icon",    getUseIconFromName(object.getString("name")));
                object.put("setIcon", getSetIconFromName(object.getString("name")));
                object.put("type",    drawerTypes[i]);
                // These two names start unchecked and every other entry starts checked; isChecked
                // is stored as a string, matching the string comparisons the adapter makes.
                if(name.equals("주식정보") || name.equals("활동정보")) {
                    object.put("isChecked", "false");
                } else {
                    object.put("isChecked", "true");
                }
                array.put(object);
            }
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return array;
    }

    /**
     * Width of the default display in pixels; onMeasureDragView uses it to make the drag view span
     * the whole screen.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Puts the JSONObjects into a new array in list order; a null list is caught and yields an
     * empty array string.
     */
    private String toJsonString(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        try {
            for(int i=0; i<items.size(); i++) {
                array.put(items.get(i));
            }
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return array.toString();
    }

    /**
     * Binds each JSONObject to a row and keeps row clicks and checkbox state in sync with the
     * object's isChecked string.
     */
    class DrawerSettingAdapter extends DragListAdapter<JSONObject, DrawerSettingAdapter.DrawerSettingViewHolder> {
        private int rowLayoutId;
        private int dragHandleId;
        private boolean dragEnabled;

        DrawerSettingAdapter(ArrayList<JSONObject> items, int rowLayoutId, int dragHandleId, boolean dragEnabled) {
            this.rowLayoutId = rowLayoutId;
            this.dragHandleId = dragHandleId;
            this.dragEnabled = dragEnabled;
            // Item ids come from each entry's id field through getItemId, so ids must be unique;
            // toggleChecked finds a row's current position by this id.
            setHasStableIds(true);
            setItems(items);
        }

        @Override
        public void onBindViewHolder(DrawerSettingViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            try {
                DebugLog.log(">>", "#### First = " + items.get(0).toString());
                String text = items.get(position).getString("name");
                holder.nameView.setText(text);

                // Only the exact string "true" counts as checked; any other value shows an empty
                // checkbox.
                boolean isChecked = items.get(position).getString("isChecked").equals("true") ? true : false;
                holder.settingCheckBox.setChecked(isChecked);

                long id = items.get(position).getLong("id");
                // The id is stored on the checkbox so toggleChecked can find the row's current
                // position even after it has been dragged.
                holder.settingCheckBox.setTag(id);

                int iconResourceID = items.get(position).getInt("setIcon");
                holder.dragButton.setImageResource(iconResourceID);
                // The icon id is also stored as a tag because DrawerDragItem reads it back from
                // the pressed row to draw the same icon.
                holder.dragButton.setTag(items.get(position).getInt("setIcon"));

                int typeValue = items.get(position).getInt("type");
                // Type is tagged for the drag view as well; type 0 hides the app badge and any
                // other value shows it.
                holder.iconAppView.setTag(typeValue);
                if(typeValue == 0) {
                    holder.iconAppView.setVisibility(View.GONE);
                } else {
                    holder.iconAppView.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                Logger.info("JSONException");
            } catch (NullPointerException e) {
                Logger.info("NullPointerException");
            } catch (Exception e) {
                Logger.info("Exception");
            }
        }

        @Override
        public DrawerSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(rowLayoutId, parent, false);
            return new DrawerSettingViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // Returns -1 when the position's object has no readable id or the lookup throws.
            long resID = -1;
            try {
                resID = items.get(position).getLong("id");
            } catch (JSONException e) {
                Logger.info("JSONException");
            } catch (NullPointerException e) {
                Logger.info("NullPointerException");
            } catch (Exception e) {
                Logger.info("Exception");
            }
            return resID;
        }

        class DrawerSettingViewHolder extends DragViewHolder {
            TextView nameView;
            TextView iconAppView;
            ImageButton dragButton;
            CheckBox settingCheckBox;

            DrawerSettingViewHolder(final View itemView) {
                super(itemView, dragHandleId, R.id.iv_drag_button, dragEnabled);

                nameView          = itemView.findViewById(R.id.tv_today_name);
                dragButton        = itemView.findViewById(R.id.iv_drag_button);
                iconAppView       = itemView.findViewById(R.id.tv_drawer_icon_app);
                settingCheckBox   = itemView.findViewById(R.id.cb_today_setting);
                // The checkbox click and the row click both go through toggleChecked, so the JSON
                // value and the checkbox never change apart.
                settingCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleChecked();
                    }
                });
            }

            @Override
            public void onItemClick(View itemView) {
                toggleChecked();
            }

            @Override
            public boolean onItemLongClick(View itemView) {
                // Long clicks are consumed and only show a toast.
                Toast.makeText(itemView.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
                return true;
            }


            /**
             * Flips this row's isChecked string, updates the checkbox, then counts checked entries
             * in the whole list; if none remain it sets this entry back to "true" and shows a
             * popup. For example, with one checked entry left, unchecking it gives a count of 0
             * and the change is undone, so at least one entry always stays checked.
             */
            public void toggleChecked() {
                // The tag is the long set in onBindViewHolder; it is parsed through its string
                // form into an int for findPositionById.
                int id = Integer.valueOf(settingCheckBox.getTag().toString());
                int position = DrawerSettingAdapter.this.findPositionById(id);
                try {
                    DebugLog.log(">>", ">> before / arr = " + DrawerSettingAdapter.this.items.toString());

                    JSONObject object = DrawerSettingAdapter.this.items.get(position);
                    DebugLog.log(">>", "# before = " + object.getString("isChecked"));

                    String changedValue = object.getString("isChecked").equals("true") ? "false" : "true";
                    object.put("isChecked", changedValue);
                    DebugLog.log(">>", "# afterr = " + object.getString("isChecked"));
                    DrawerSettingAdapter.this.items.set(position, object);
                    DebugLog.log(">>", ">> afterr / arr = " + DrawerSettingAdapter.this.items.toString());


                    if(changedValue.equals("true")) {
                        settingCheckBox.setChecked(true);
                    } else {
                        settingCheckBox.setChecked(false);
                    }


                    // 속성이 모두 fale인지 확인하기
                    int checkCount = 0;
                    for(int i=0; i<DrawerSettingAdapter.this.items.size(); i++) {
                        JSONObject o1 = DrawerSettingAdapter.this.items.get(i);
                        if(o1.getString("isChecked").equals("true")) {
                            checkCount++;
                        }
                    }
                    DebugLog.log(">>", "########### checkCount = " + checkCount);

                    // Reverting the JSON object alone would leave the checkbox unchecked, so the
                    // checkbox is set again before the popup is shown.
                    if(checkCount == 0) {
                        object.put("isChecked", "true");
                        DebugLog.log(">>", "# afterr = " + object.getString("isChecked"));
                        DrawerSettingAdapter.this.items.set(position, object);
                        settingCheckBox.setChecked(true);

                        SelectionPopup popup = new SelectionPopup(1, activityInstance);
                        popup.setMessage("최소한 하나의 항목은 추가되어야 합니다.");
                        popup.addConfirmButton("확인");
                        popup.showCentered();
                        return;
                    }
                } catch (JSONException e) {
                    Logger.info("JSONException");
                } catch (NullPointerException e) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }
        }
    }

    /**
     * Static class with no reference to the Activity; it reaches the screen width through
     * activityInstance.
     */
    private static class DrawerDragItem extends DragItem {
        public DrawerDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View dragedView, View dragView) {
            // Copies the name, checkbox state, icon and badge visibility from the pressed row to
            // the floating drag view, using the tags set in onBindViewHolder.
            CharSequence text = ((TextView) dragedView.findViewById(R.id.tv_today_name)).getText();
            ((TextView) dragView.findViewById(R.id.tv_today_name)).setText(text);
            DebugLog.log(">>", "1111111111 onBindDragView");

            boolean isChecked = ((CheckBox) dragedView.findViewById(R.id.cb_today_setting)).isChecked();
            ((CheckBox) dragView.findViewById(R.id.cb_today_setting)).setChecked(isChecked);

            int iconID = Integer.valueOf(dragedView.findViewById(R.id.iv_drag_button).getTag().toString());
            ((ImageView) dragView.findViewById(R.id.iv_drag_button)).setImageResource(iconID);

            int typeValue = Integer.valueOf(dragedView.findViewById(R.id.tv_drawer_icon_app).getTag().toString());
            if(typeValue == 0) {
                dragView.findViewById(R.id.tv_drawer_icon_app).setVisibility(View.GONE);
            } else {
                dragView.findViewById(R.id.tv_drawer_icon_app).setVisibility(View.VISIBLE);
            }

            View dragCard = dragView.findViewById(R.id.seetting_row);
            View dropCard = dragedView.findViewById(R.id.seetting_row);
        }

        @Override
        public void onMeasureDragView(View dragedView, View dragView) {
            View dragCard = dragView.findViewById(R.id.seetting_row);
            View dropCard = dragedView.findViewById(R.id.seetting_row);
            // Padding differences between the two rows' card views adjust the size; for example, a
            // measured height of 120 with top padding 8 against 4 and equal bottom padding gives a
            // height of 124.
            int left = dragCard.getPaddingLeft() - dropCard.getPaddingLeft();
            int top = dragCard.getPaddingTop() - dropCard.getPaddingTop();
            int right = dragCard.getPaddingRight() - dropCard.getPaddingRight();
            int bottom = dragCard.getPaddingBottom() - dropCard.getPaddingBottom();

            int width = dragedView.getMeasuredWidth() + left + right;
            int height = dragedView.getMeasuredHeight() + top + bottom;
            // The drag view is forced to the full screen width and the computed height, then
            // measured exactly to those sizes.
            dragView.setLayoutParams(new FrameLayout.LayoutParams(getScreenWidth(activityInstance), height));
            dragView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(activityInstance), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        }

        @Override
        public void onStartDragAnimation(View view) {
            View dragCard = view.findViewById(R.id.seetting_row);
            // ObjectAnimator drives a setCardElevation setter on the seetting_row view, raising it
            // from 1 to 6 over 250 ms when a drag starts.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", 1, 6);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }

        @Override
        public void onEndDragAnimation(View view) {
            View dragCard = view.findViewById(R.id.seetting_row);
            // On drag end the same property runs from 1 to 40 over 250 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", 1, 40);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }

}
