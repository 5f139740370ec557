/*
 * Renders server-region entries as text rows, always styling the first row as the recommended
 * entry and highlighting at most one other row as the chosen one. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, and refreshList moves the chosen index and asks the
 * list to redraw.
 */
package com.gh.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gh.platform.dto.GHServiceScopeInfo;
import com.gh.platform.holder.GHViewHolder;
import com.gh.sdk.util.ResLoader;

import java.util.List;

/**
 * 服务器区域分类Adapter
 *
 */
public class GHServiceScopeAdapter extends GHBaseAdapter<GHServiceScopeInfo>{

    public class ViewHolder extends GHViewHolder {
        TextView gh_scope_name; //区域名称

        public ViewHolder(View v, Context context) {
            super(v, context);
        }
    }

    /**
     * Index of the chosen row; 0 means no row beyond the recommended one is highlighted, since row
     * 0 never gets the checked drawable.
     */
    private int currentPosition = 0;//当前选中的position

    public GHServiceScopeAdapter(List<GHServiceScopeInfo> list, Context context) {
        super(context, list);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(null == convertView){
            convertView = View.inflate(context,ResLoader.getId(context, "layout", "gh_service_scope_item"), null);
            holder = new ViewHolder(convertView,context);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        GHServiceScopeInfo info = ((GHServiceScopeInfo)getItem(position));
        holder.gh_scope_name.setText(info.getName());

        // Reset to gray on every bind because a recycled view may still carry the white text set
        // for row 0.
        holder.gh_scope_name.setTextColor(ResLoader.getColor(context, "gh_text_title_gray"));
        if(position == 0){ //推荐
            holder.gh_scope_name.setTextColor(ResLoader.getColor(context, "gh_white"));
            holder.gh_scope_name.setBackgroundColor(ResLoader.getColor(context,"gh_server_recommend_bg"));
        } else if(currentPosition != 0 && position == currentPosition) { //区分选中的服务器区域
            holder.gh_scope_name.setBackgroundResource(ResLoader.getDrawableId(context,"gh_service_checked_btn"));
        } else {
            holder.gh_scope_name.setBackgroundResource(ResLoader.getDrawableId(context, "gh_service_unchecked_btn"));
        }
        return convertView;
    }

    /**
     * 刷新服务器区域
     *
     * @param position
     */
    public void refreshList(int position) {
        // An unchanged index returns early, so the visible rows are not redrawn for nothing.
        if(currentPosition == position){
            return;
        }
        this.currentPosition = position;
        notifyDataSetChanged();
    }
}
