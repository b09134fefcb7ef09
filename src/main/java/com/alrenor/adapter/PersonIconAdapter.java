/*
 * Shows an array of user profiles as circular avatar icons in an AdapterView. getView inflates one
 * holder per new row view, stores it as the view's tag and rebinds it when the view is reused. A
 * tap on the row or on the icon opens that user's homepage by uid.
 */
package com.alrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.model.UserProfile;
import com.alrenor.fragment.profile.HomepageFragment;

public class PersonIconAdapter extends BaseAdapter {


    /**
     * Owns one inflated row and remembers the profile last bound to it, so click handling needs no
     * position lookup.
     */
    public class PersonIconHolder implements View.OnClickListener {
        public final View itemView;
        private final PlaceHolderImageView icon;
        private UserProfile person;

        public PersonIconHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_person_icon_line_view, null);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
            icon = (PlaceHolderImageView) itemView.findViewById(R.id.icon);
            // The icon gets its own listener as well, so a tap that lands on the icon still opens
            // the homepage.
            icon.setOnClickListener(this);
        }

        public void bind(UserProfile person) {
            this.person = person;
            ImageLoader.loadAdaptiveCircle(person.getAvatarUrl2(), icon);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive before the first bind.
            if (person != null) {
                HomepageFragment.open(person.getUid());
            }
        }
    }

    private final UserProfile[] items;

    public PersonIconAdapter(UserProfile[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    public UserProfile getItemAt(int position) {
        return items[position];
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows build a holder; a recycled convertView already carries its holder in the
        // tag set by the holder's constructor.
        if (convertView == null) {
            PersonIconHolder holder = new PersonIconHolder(parent.getContext());
            convertView = holder.itemView;
        }

        PersonIconHolder holder = (PersonIconHolder) convertView.getTag();
        holder.bind(getItemAt(position));

        return convertView;
    }
}
