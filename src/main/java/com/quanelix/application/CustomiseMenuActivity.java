/*
 * Lets the user reorder the navigation menu by long-pressing a row and dropping it on another row,
 * then saves the new order as a comma-separated list of indices. loadMenuItems builds a master
 * list of icon and title pairs from theme resource arrays and, when an order has been saved, picks
 * items from that list by index. MenuAdapter shows the result and gives each row a DragListener. A
 * long press starts a drag that carries a DragData, and the listener on the row it is dropped on
 * moves the item within the adapter's backing list. Saving turns each title back into its position
 * in menuKeys, which onCreate fills after initViews.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.NavigationItem;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CustomiseMenuActivity extends GlobalActivity implements View.OnClickListener {
    Activity activity = this;
    ListView menuList;
    LinearLayout containerLayout, backButton;
    RelativeLayout headerLayout, titleBar, saveButton;
    ImageView logoImage;
    /**
     * Backing list of the adapter; drops change it directly, and saving reads it back through the
     * adapter.
     */
    ArrayList<NavigationItem> menuItems;
    MenuAdapter menuAdapter;
    /**
     * Titles in theme order; a title's index here is the number written to the saved menu string.
     * Saved indices are read back as positions in the master list, so the two orders have to match
     * for a saved menu to come back the same.
     */
    ArrayList<String> menuKeys = new ArrayList<>();
    int menuIndex;

    private void loadMenuItems() {

        menuItems = new ArrayList<>();
        final List<NavigationItem> masterMenuItems = new ArrayList<>(); // the master list
        TypedArray menuIconsTypes = getResources().obtainTypedArray(R.array.menu_icons_types);
        TypedArray menuIconsResIndices = getResources().obtainTypedArray(R.array.menu_icons_res_indices);
        TypedArray icons = AgeThemeResources.getIconArray(activity);
        TypedArray menuTitles = AgeThemeResources.getMenuIconArray(activity);
        // Loops over the length of the icon array and reads the title at the same index, so the
        // title array needs at least as many entries.
        for (int i = 0; i < icons.length(); i++) {
            Drawable icon = icons.getDrawable(i);
            String title = menuTitles.getString(i);
            masterMenuItems.add(new NavigationItem(icon, title));
        }
        String menu = UserPreferences.getInstance(activity).getMenu();

        // Example: a saved "2,0,1" gives master items 2, 0 and 1 in that order, while an entry
        // that is not a number or is out of range throws. An empty saved string means no saved
        // order, so the full master list is used.
        if (!menu.equals("")) {
            // you will save a comma between all the menu indices then read them here
            String[] menuIndices = menu.split(",");
            for (int n = 0; n < menuIndices.length; n++) {
                menuItems.add(masterMenuItems.get(Integer.parseInt(menuIndices[n])));
            }
        } else {
            menuItems.addAll(masterMenuItems);
        }
        // Recycled only after every drawable and string has been copied into NavigationItem
        // objects.
        icons.recycle();
        menuTitles.recycle();
    }

    private boolean addItem(final List<NavigationItem> list, NavigationItem item) {
        return list.add(item);
    }

    /**
     * Removes by equals and returns false when the item is absent; the drop handler inserts only
     * after a true result.
     */
    private boolean removeItem(final List<NavigationItem> list, NavigationItem item) {
        return list.remove(item);
    }

    private void initViews() {
        menuList = findViewById(R.id.menu_list);
        containerLayout = findViewById(R.id.container_layout);
        titleBar = findViewById(R.id.title_bar_layout);
        // The title bar background is a drawable resource id stored as a string in preferences.
        titleBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        headerLayout = findViewById(R.id.rootLayout);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_menu_button);
        saveButton.setOnClickListener(this);
        logoImage = findViewById(R.id.logo_image);
        // Items must be loaded before the adapter is built, because the adapter keeps this exact
        // list as its backing list.
        loadMenuItems();
        menuAdapter = new MenuAdapter(this, menuItems);


        menuList.setAdapter(menuAdapter);
        menuList.setOnItemLongClickListener(longClickListener);

        saveButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.save_menu_button:
                String menu = "";
                // The adapter's live list, which already reflects every drop made so far.
                ArrayList<NavigationItem> items = ((MenuAdapter) menuList.getAdapter()).getItems();
                // build a comma-separated list of the chosen indices
                for (NavigationItem navigationItem : items) {
                    // Example: items titled B, A, C with menuKeys [A, B, C] give "1,0,2,", which
                    // is trimmed to "1,0,2" below; a title not found in menuKeys is written as -1.
                    menu = menu + menuKeys.indexOf(navigationItem.title) + ",";
                }
                // Drops the trailing comma; with no items the string is empty and substring(0, -1)
                // throws.
                menu = menu.substring(0, menu.length() - 1);
                UserPreferences.getInstance(activity).saveMenu(menu);
                finish();
                break;
        }
    }

    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The pressed row, its item and its list travel in the drag's local state, so the drop
            // handler can find the source.
            NavigationItem item = (NavigationItem) parent.getItemAtPosition(position);
            ArrayList<NavigationItem> list = ((MenuAdapter) parent.getAdapter()).getItems();
            DragData data = new DragData(view, item, list);
            // The clip data is blank; the payload is carried only by the local state object, which
            // stays inside this activity.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(dragData, shadowBuilder, data, 0);
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costomise_menu);
        initViews();
        String[] keys = getResources().getStringArray(R.array.menu_icons_res_indices);
        String[] menuTitles = AgeThemeResources.getStringArrayForAge(activity);
        // menuKeys is read only when saving, so filling it after initViews still completes before
        // any click.
        for (String s : menuTitles) {
            menuKeys.add(s);
        }
    }


    class DragListener implements View.OnDragListener {

        /**
         * Item the row showed when getView last bound it; each bind attaches a new listener.
         */
        NavigationItem targetItem;

        DragListener(NavigationItem targetItem) {
            this.targetItem = targetItem;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_ENDED:
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_STARTED:
                    // Other events need no action, but returning true for every event keeps this
                    // view receiving them up to the drop.
                    break;
                case DragEvent.ACTION_DROP:
                    DragData data = (DragData) event.getLocalState();
                    View dragView = data.dragView;
                    NavigationItem dragItem = data.dragItem;
                    ArrayList<NavigationItem> dragList = data.dragList;
                    // Each adapter is found through the row's parent ListView; with the single
                    // list here, source and target are the same adapter.
                    MenuAdapter dragAdapter = (MenuAdapter) ((ListView) dragView.getParent()).getAdapter();
                    MenuAdapter targetAdapter = (MenuAdapter) ((ListView) v.getParent()).getAdapter();
                    ArrayList<NavigationItem> targetList = targetAdapter.getItems();
                    // Positions are looked up by equals at drop time, so they reflect every
                    // earlier move.
                    int sourcePos = dragList.indexOf(dragItem);
                    int targetPos = targetList.indexOf(targetItem);
                    // Dropping a row on itself changes nothing, so there is no refresh.
                    if (dragList == targetList && sourcePos == targetPos)
                        break;
                    else {
                        // Example: in [A, B, C, D], dropping A on C gives targetPos 2; removal
                        // leaves [B, C, D] and the insert gives [B, C, A, D]. Dropping D on B
                        // gives [A, D, B, C], so a row moved down lands after its target and a row
                        // moved up lands before it.
                        boolean removed = removeItem(dragList, dragItem);
                        if (removed) {
                            targetList.add(targetPos, dragItem);
                        }
                    }
                    // Both adapters are refreshed; within one list they are the same adapter.
                    dragAdapter.notifyDataSetChanged();
                    targetAdapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }

    }

    /**
     * Local state of one drag: the pressed row, its item and the list that item came from.
     */
    class DragData {

        View dragView;
        ArrayList<NavigationItem> dragList;
        NavigationItem dragItem;

        DragData(View dragView, NavigationItem dragItem, ArrayList<NavigationItem> dragList) {
            this.dragView = dragView;
            this.dragList = dragList;
            this.dragItem = dragItem;
        }

    }

    /**
     * Kept in each row's tag so that recycled rows skip the findViewById lookups.
     */
    public static class MenuItemHolder {

        public ImageView icon;

        public TextView label;

    }

    public class MenuAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<NavigationItem> items;

        MenuAdapter(Context context, ArrayList<NavigationItem> items) {
            this.context = context;
            this.items = items;
        }

        public ArrayList<NavigationItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            MenuItemHolder holder;
            if (itemView == null) {

                itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item_core, null);

                holder = new MenuItemHolder();
                holder.icon = itemView.findViewById(R.id.menu_item_icon);
                holder.label = itemView.findViewById(R.id.menu_item_title);
                itemView.setTag(holder);

            } else {
                holder = (MenuItemHolder) itemView.getTag();
            }

            // Every icon gets the same fixed grey tint before its drawable is set.
            holder.icon.setColorFilter(Color.parseColor("#A8A098"));
            holder.icon.setImageDrawable(items.get(position).icon);
            holder.label.setText(items.get(position).title);
            // A new listener on every bind ties the row to the item it shows now, because recycled
            // rows show different items.
            itemView.setOnDragListener(new DragListener(items.get(position)));
            return itemView;
        }
    }

}
