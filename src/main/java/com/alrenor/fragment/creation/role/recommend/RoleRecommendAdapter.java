/*
 * Feeds the role carousel an effectively endless row: it reports Integer.MAX_VALUE items and maps
 * each position onto the role list by remainder, so scrolling repeats the roles in order. Each
 * cell is one rounded avatar whose holder sizes itself and opens the role detail on tap.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.model.community.CharacterInfo;

import java.util.List;

public class RoleRecommendAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<CharacterInfo> roles;

    public RoleRecommendAdapter(Context context, List<CharacterInfo> roles) {
        inflater = LayoutInflater.from(context);
        this.roles = roles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RoleViewHolder) holder, position);
    }

    // Endless list: positions wrap around the role list in bindItem
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public RoleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_role_recommend_new_role, parent, false);
        return new RoleViewHolder(itemView);
    }

    public void bindItem(RoleViewHolder holder, int position) {
        // With 7 roles, position 1073741824 leaves remainder 1 and shows roles.get(1); an empty
        // list makes the remainder divide by zero, so at least one role is needed.
        CharacterInfo role = roles.get(position % roles.size());
        holder.bindRole(role);
    }

    public static class RoleViewHolder extends RecyclerView.ViewHolder {
        private PlaceHolderImageView roleImage;

        public RoleViewHolder(View itemView) {
            super(itemView);
            roleImage = (PlaceHolderImageView) this.itemView.findViewById(R.id.iv_role);
            // A sixth of the screen width per cell puts about six avatars across a full-width
            // carousel, and the height is fixed at 50 dp.
            int width = DeviceUtils.getScreenWidth(this.itemView.getContext()) / 6;
            this.itemView.getLayoutParams().width = width;
            this.itemView.getLayoutParams().height = DeviceUtils.dpToPx(this.itemView.getContext(), 50.0F);
            this.itemView.requestLayout();
            this.itemView.setOnClickListener(new RoleItemClickListener(this));
        }

        public void bindRole(CharacterInfo role) {
            // RoleItemClickListener reads this tag, so it has to be set again on every bind.
            itemView.setTag(role);
            ImageLoader.loadAdaptiveRounded(role.avatarUrl, roleImage);
        }
    }
}
