/*
 * Lists an array of mail addresses in a RecyclerView, one row per entry, each with a letter icon,
 * a display name and the bare address. Each holder is inflated once and filled by position
 * straight from the array, which is kept as passed in and never changed here.
 */
package com.drarezo.mail.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.drarezo.mail.view.AlphabetImageView;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    private Address[] addresses;

    public AddressListAdapter(Address[] addresses) {
        this.addresses = addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address address = addresses[position];
        String name;
        if (TextUtils.isEmpty(address.getPersonal())) {
            name = address.getAddress();
        } else {
            name = address.getPersonal();
        }
        holder.icon.setText(name, ContextCompat.getColor(holder.itemView.getContext(), R.color.mail_button_color));
        holder.name.setText(name);
        holder.address.setText(address.getAddress());
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return addresses == null ? 0 : addresses.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AlphabetImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
