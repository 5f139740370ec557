/*
 * Binds each friend row to a layout found by name at run time, showing the friend's name and a
 * checkbox. Selection is kept in two places: the item's checked flag, which getView shows, and
 * checkedStateMap, keyed by row position, which the activity reads to build the invite list.
 * setCheckBox updates both on row taps, while a direct checkbox change updates only the map.
 */
package com.gh.platform.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gh.sdk.dto.GHFBFriend;

import java.util.HashMap;
import java.util.List;

class TestFbAdapter extends BaseAdapter {

    /**
     * Static, so the constructor of each new adapter replaces it.
     */
    private static LayoutInflater inflater = null;
    private int mPosition;
    private List<TestFbActivity.ItemDataSourse> mItemDataSourses;
    private ViewHolder viewHolder;
    private Context mContext;
    /**
     * Holds only true values. A row is unselected by removing its key, so the presence of a key
     * alone means selected.
     */
    HashMap<Integer, Boolean> checkedStateMap = new HashMap<Integer, Boolean>();  //用于保存checkBox的选择状态

    TestFbAdapter(Context mContext, List<TestFbActivity.ItemDataSourse> mItemDataSourses) {
        this.mContext = mContext;
        this.mItemDataSourses = mItemDataSourses;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemDataSourses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records the position being bound; the lookup on the next line uses it.
        mPosition = position;
        final GHFBFriend mGDFBFriends = mItemDataSourses.get(mPosition).getGDFBFriends();

        if (convertView == null) {
            // Layout and view ids are looked up by name with this package name through
            // getIdentifier, so these resources must exist under exactly these names.
            int ghId = mContext.getResources().getIdentifier("test_fb_adapter_layout", "layout", mContext.getPackageName());
            convertView = inflater.inflate(ghId, null);

            viewHolder = new ViewHolder();

            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(mContext.getResources().getIdentifier("gd_fb_adapter_checkbox", "id", mContext.getPackageName()));

            viewHolder.mTextView = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("gd_fb_adapter_textview", "id", mContext.getPackageName()));

            // The holder is stored on the view as its tag, so a recycled row skips the id lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText(mGDFBFriends.getName());
        // A recycled row's checkbox still holds the listener of the row it showed before.
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        // Shows the item's flag, which setCheckBox keeps, rather than the map.
        viewHolder.mCheckBox.setChecked(mItemDataSourses.get(position).isChecked());

        viewHolder.mCheckBox.
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 保存该CheckBox的选择状态
                        if (isChecked) {
                            // position is final, so each listener records the row it was bound
                            // for.
                            checkedStateMap.put(position, true);
                        } else {
                            checkedStateMap.remove(position);
                        }
                    }
                });


        return convertView;
    }

    public class ViewHolder {
        CheckBox mCheckBox;
        TextView mTextView;
    }


    /**
     * Flips the row's entry in checkedStateMap and its flag, then refreshes so the list is bound
     * again and its checkbox shows the flag.
     */
    void setCheckBox(int position) {
        TestFbActivity.ItemDataSourse m = mItemDataSourses.get(position);
        if (m.isChecked()) {
            checkedStateMap.remove(position);
        } else {
            checkedStateMap.put(position, true);
        }

        // The flag is then read from the map, so both agree after a tap. For example, tapping an
        // unchecked row 3 puts 3 in the map and sets the flag to true.
        m.setChecked(checkedStateMap.containsKey(position));


        this.notifyDataSetChanged();
    }
}
