/*
 * Grid adapter for a list of CharacterInfo roles that always ends with an add cell, since the list
 * has no upper limit. Each cell view keeps a RoleItemHolder in its tag, which getView rebinds to a
 * position. The holder removes a role and reports it through RoleActionListener, asks the listener
 * to add, or opens a role's detail through RoleDetailFragment2 by profileId. Callers read the
 * current roles back through getItems or getItemIds, both built as new lists.
 */
package com.alrenor.fragment.creation.material.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.community.CharacterInfo;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MaterialRoleAdapter extends BaseAdapter {
    private final List<CharacterInfo> items = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    private final int itemSize;
    private RoleActionListener listener;

    public MaterialRoleAdapter(Context cx) {
        context = cx;
        inflater = LayoutInflater.from(cx);
        // Six columns between two 10dp outer margins with five 7dp gaps: on a 1080px screen where
        // 10dp is 30px and 7dp is 21px, (1080 - 60 - 105) / 6 = 152px after integer division.
        itemSize = (DeviceUtils.getScreenWidth(cx)
                - DeviceUtils.dpToPx(cx, 10.0F) * 2
                - DeviceUtils.dpToPx(cx, 7.0F) * 5) / 6;
    }

    public void addItems(List<CharacterInfo> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getSize() {
        return items.size();
    }

    public void setListener(RoleActionListener listener) {
        this.listener = listener;
    }

    public List<CharacterInfo> getItems() {
        // Returns a copy, so edits by the caller leave the adapter's list as it is.
        return new ArrayList<>(items);
    }

    /**
     * Role ids (profileId) in display order, one per selected role.
     */
    public ArrayList<Integer> getItemIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (CharacterInfo item : items) {
            ids.add(item.profileId);
        }
        return ids;
    }

    /**
     * Unlike the image adapter there is no cap, so the add cell is always present and an empty
     * list still yields one cell.
     */
    @Override
    public int getCount() {
        // one extra slot for the add button
        return items.size() + 1;
    }

    public CharacterInfo getItemAt(int position) {
        List<CharacterInfo> list = items;
        // Any index outside the list gives null, including the add cell at items.size().
        return position >= 0 && position < list.size() ? list.get(position) : null;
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
        final View view;
        // Positions 0 to items.size() inclusive are valid, and the last one is the add cell.
        if (items != null && position >= 0 && position <= items.size()) {
            final RoleItemHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.view_material_role_item, parent, false);

                // Cells are forced square at itemSize, and AbsListView.LayoutParams are created
                // when the inflated view has none.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(itemSize, itemSize);
                } else {
                    params.width = itemSize;
                    params.height = itemSize;
                }
                view.setLayoutParams(params);

                holder = new RoleItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RoleItemHolder) view.getTag();
            }
            holder.bind(position, getItemAt(position));
        } else {
            view = null;
        }
        return view;
    }

    public interface RoleActionListener {
        void onAddClick();

        void onItemRemoved(int position, CharacterInfo item);
    }

    public class RoleItemHolder implements View.OnClickListener {
        View itemView;
        View removeButton;
        ImageView imageView;
        ImageView addButton;
        int position;
        CharacterInfo role;

        public RoleItemHolder(View view) {
            itemView = view;
            imageView = (ImageView) view.findViewById(R.id.image);
            removeButton = view.findViewById(R.id.remove);
            addButton = (ImageView) view.findViewById(R.id.add);
            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        public void bind(int position, CharacterInfo role) {
            this.position = position;
            this.role = role;
            // The add cell hides the avatar and the remove button and loads the rounded add
            // drawable into the add button.
            if (position == items.size()) {
                removeButton.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                ImageLoader.loadResRounded(R.drawable.material_input_button_add, addButton);
            } else if (role != null) {
                removeButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                ImageLoader.loadAdaptiveRounded(role.avatarUrl, imageView);
            }
        }

        @Override
        public void onClick(View v) {
            final int position = this.position;
            final RoleActionListener listener = MaterialRoleAdapter.this.listener;
            // Removal applies only to a real role. The list entry is removed first, then the
            // listener gets the old position and the bound role, and the refresh rebinds later
            // cells to their shifted positions.
            if (v == removeButton && position >= 0 && position < items.size()) {
                items.remove(position);
                listener.onItemRemoved(position, role);
                notifyDataSetChanged();
            } else if (v == itemView && listener != null) {
                // A tap on the add cell asks the listener to add, while a tap on a role opens its
                // detail by profileId without going through the listener.
                if (position == items.size()) {
                    listener.onAddClick();
                } else if (role != null) {
                    RoleDetailFragment2.start(role.profileId);
                }
            }
        }
    }
}
