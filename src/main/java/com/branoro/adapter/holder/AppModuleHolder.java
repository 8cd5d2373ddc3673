/*
 * Caches the views of an app module tile and switches the tile's background when the item-touch
 * helper calls the ItemTouchHelperViewHolder methods.
 */
package com.branoro.adapter.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.widget.SectorProgressView;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

public class AppModuleHolder extends RecyclerView.ViewHolder  implements ItemTouchHelperViewHolder{

    public ImageView icon_iv;    //图标
    public TextView name_tv;     //名称
    public ImageView del_iv;     //删除按钮
    public ImageView update_iv;  //更新提示
    public TextView num_tv;      //排序
    public SectorProgressView progress_bar;   //下载进度
    public AppModuleHolder(View itemView) {
        super(itemView);
        num_tv=itemView.findViewById(R.id.num_tv);
        icon_iv=itemView.findViewById(com.branoro.wrap.R.id.icon_iv);
        name_tv=itemView.findViewById(com.branoro.wrap.R.id.name_tv);
        del_iv=itemView.findViewById(R.id.del_iv);
        progress_bar=itemView.findViewById(R.id.progress_bar);
        update_iv=itemView.findViewById(R.id.update_iv);
    }

    @Override
    public void onItemSelected() {
        // A plain light gray replaces the background while the item is selected, marking it out
        // from its neighbours.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        // Restores the list item selector drawable, undoing the gray set in onItemSelected.
        itemView.setBackgroundResource(com.branoro.R.drawable.selector_list_item);
    }
}
