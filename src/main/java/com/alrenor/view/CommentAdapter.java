/*
 * Feeds a list of comments to a RecyclerView through FooterAdapter, which calls getDataCount,
 * createItem and bindItem to build the rows. Each row shows the author, plus the parent author
 * when the comment is a reply, along with the message, a friendly time and a round avatar. A tap
 * on the avatar opens that user's homepage, and a tap anywhere else on the row goes to the
 * listener set on the adapter. setComments replaces the whole list and redraws every row.
 */
package com.alrenor.view;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.common.DateUtils;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.community.Comment2;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends FooterAdapter<CommentAdapter.CommentViewHolder> {
    /**
     * Holds a private copy made by setComments; it stays null until setComments is first called,
     * and the count and bind guards treat that as an empty list.
     */
    private List<Comment2> comments;

    private OnCommentClickListener clickListener;

    public CommentAdapter(RecyclerView recyclerView, int visibleThreshold){
        super(recyclerView, visibleThreshold);
    }

    public void setComments(List<Comment2> comments){
        // Copies the list so later changes to the caller's list do not reach the adapter until
        // setComments is called again; a null argument makes the ArrayList constructor throw.
        this.comments = new ArrayList<>(comments);
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder createItem(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void bindItem(CommentViewHolder viewHolder, int position) {
        List<Comment2> stubs = comments;

        // Guards against a null list and out-of-range positions, such as footer positions, so
        // those rows are left unbound rather than failing.
        if(stubs != null && !stubs.isEmpty() && position >= 0 && position < stubs.size()){
            viewHolder.bind(stubs.get(position));
        }
    }

    @Override
    public int getDataCount() {
        List<Comment2> stubs = comments;
        if(stubs != null && !stubs.isEmpty()){
            return stubs.size();
        }
        return 0;
    }

    @Override
    public int getItemType(int position) {
        // Every comment row uses the same view type, 0.
        return 0;
    }

    public void setOnCommentClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface  OnCommentClickListener{
        void onCommentClick(@android.support.annotation.NonNull Comment2 comment);
    }

    /**
     * Non-static inner class, so onClick reads the adapter's current clickListener at tap time; a
     * listener set after binding still receives taps.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Label used in place of any null nickname, loaded once for each holder.
         */
        final String anonymousName;

        private Comment2 comment;
        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView timeView;
        public final TextView messageView;

        public final int highlightColor;

        public CommentViewHolder(View root) {
            super(root);

            Resources res = root.getResources();

            avatarView = (ImageView) root.findViewById(R.id.image);
            nameView = (TextView) root.findViewById(R.id.name);
            timeView = (TextView) root.findViewById(R.id.time);
            messageView = (TextView) root.findViewById(R.id.message);

            root.setOnClickListener(this);
            avatarView.setOnClickListener(this);

            highlightColor = res.getColor(R.color.color_primary);
            anonymousName = res.getString(R.string.profile_name_none);
        }

        public void bind(Comment2 comment){
            Resources res = itemView.getResources();

            this.comment = comment;

            SpannableStringBuilder sb = new SpannableStringBuilder();

            // A null nickName becomes anonymousName; the span that follows colours this first name
            // across its whole length.
            sb.append(StringUtils.defaultIfNull(comment.nickName, anonymousName));
            try {
                sb.setSpan(new ForegroundColorSpan(highlightColor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Replies (parentId above 0) get the reply string and then the parent's name, and
                // only the parent's name is coloured. With nickName "A" and a null parentNickName,
                // the text reads A, then the reply string, then anonymousName.
                if(comment.parentId > 0){
                    sb.append(res.getString(R.string.comment_reply));
                    int start = sb.length();
                    sb.append(StringUtils.defaultIfNull(comment.parentNickName, anonymousName));
                    sb.setSpan(new ForegroundColorSpan(highlightColor), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e){
                Logger.error(e);
            }

            nameView.setText(sb);
            messageView.setText(comment.message);

            // createTime goes through DateUtils.friendlyTime, and the avatar URL is loaded into a
            // circular image.
            timeView.setText(DateUtils.friendlyTime(comment.createTime));
            ImageLoader.loadAdaptiveCircle(comment.avatarUrl, avatarView);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before any bind find comment null and are ignored.
            Comment2 comment = this.comment;
            if(comment != null){
                // The avatar has its own click listener, so an avatar tap opens the homepage by
                // uid and does not also fire onCommentClick.
                if(v == avatarView){
                    HomepageFragment.open(comment.uid);
                }else if(v == itemView){
                    if(clickListener != null){
                        clickListener.onCommentClick(comment);
                    }
                }
            }
        }
    }
}
