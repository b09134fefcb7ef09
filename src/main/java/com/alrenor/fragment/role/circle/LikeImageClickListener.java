/*
 * Opens the role detail page for a tapped liker avatar, using the id that LikeViewHolder.bind
 * stored under the like-image tag.
 */
package com.alrenor.fragment.role.circle;

import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;

class LikeImageClickListener implements View.OnClickListener
{
	final RoleCircleAdapter.LikeViewHolder likeHolder;

	LikeImageClickListener(RoleCircleAdapter.LikeViewHolder likeHolder) {
		this.likeHolder = likeHolder;
	}

	@Override
	public void onClick(View v) {
		int id = (int)v.getTag(R.id.tag_interaction_detail_like_image);
		RoleDetailFragment2.start(id);
	}
}
